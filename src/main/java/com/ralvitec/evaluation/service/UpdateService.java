package com.ralvitec.evaluation.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.UpdateInfo;
import com.ralvitec.evaluation.common.util.FileUriUtils;
import com.ralvitec.evaluation.helper2.StorageUtils;
import com.ralvitec.evaluation.service.network.request.DownloadListener;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.TimingConfig;
import com.ralvitec.evaluation.service.schedulers.TaskScheduler;
import com.ralvitec.evaluation.service.util.FileMd5;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Update service that downloads a new apk of the app.
 * It uses a notification to show the state.
 * Task:
 * 1. Download the update.
 * 2. Deal with download responses.
 * 3. Show download state (percent) by notification.
 * 4. Clean up after a failed download.
 * 5. Start activity to install new apk file. 
 */
public class UpdateService extends Service implements DownloadListener {
	public static final String TAG = UpdateService.class.getSimpleName();
	
	private final Object lock = new Object();

	private File apkFile;
	private String apkMd5;
	/**
	 * alive blocks notifications and new downloads after onDestroy; downloading blocks a second
	 * download while one is in progress.
	 */
	private boolean alive = true;
	private boolean downloading = false;

	/*
	 * Create install intent.
	 * Every activity that can handle it is granted read and write access to the file uri.
	 *
	 * @param file the temp apk file
	 * @return the intent of install, or null if it could not be created
	 */
	private Intent createInstallIntent(File file) {
		Intent intent = null;

		try {
			Uri fileUri = FileUriUtils.getUri(getApplicationContext(), file);

			intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
			intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			// Counts handling activities; more than one wraps the intent in a chooser.
			int permissionTimes = 0;
			List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager()
					.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				// Each handler package is granted access to the uri before launch, so whichever
				// installer is picked can open the file.
				getApplicationContext().grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				permissionTimes++;
			}
			if (permissionTimes > 1) {
				intent = Intent.createChooser(intent, "请选择安装程序");
			}

			// Set again because the chooser is a new intent; starting an activity from a service
			// context requires FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (Exception e) {
			showNotice("安装失败，请稍后重试或从应用市场安装更新~");
			e.printStackTrace();
			intent = null;
		}

		return intent;
	}

	/*
	 * Start download process and set downloading flag.
	 * If the destination file exists and its md5 matches, show it as complete.
	 * Otherwise delete it and send the download request.
	 *
	 * @param info the info of apk to update.
	 */
	private void startDownload(UpdateInfo info) {
		// A start request during a download or after destroy is ignored.
		if (alive && !downloading) {
			downloading = true;
			
			File dir = StorageUtils.getTmpDir();
			// Example: versionName "2.1" and channel "web" give "Lexiang_2.1_web.apk"; the same
			// version reuses a previously downloaded file.
			String fileName = "Lexiang_" + info.versionName + "_" + info.channel + ".apk";
			apkFile = new File(dir, fileName);
			apkMd5 = info.md5sum;
			if (apkFile.exists()) {
				String md5 = FileMd5.getMd5(apkFile);
				// Compared without case so upper and lower case hex digests match.
				if (md5.equalsIgnoreCase(info.md5sum)) {
					showDownloadState(apkFile, 100);
					return;
				} else {
					deleteApkFile();
				}
			}

			// Request code 1 is what onProgress and onFailure filter on.
			RequestManager.getInstance().download(info.updateUrl, null, null, 1, lock, this, dir.getAbsolutePath(),
					fileName);
		}
	}

	/*
	 * Show the percent of download result by notification manager.
	 * If download is complete and the md5 of the file matches, use file uri to install now.
	 *
	 * @param file Download temp apk file
	 * @param percent Percent of download
	 */
	@SuppressWarnings("deprecation")
	private void showDownloadState(File file, int percent) {
		if (alive && file != null) {
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_ralvitec_launcher);
			if (percent >= 100) { // Download Success.
				// Cleared before the checks so a new download can start whatever the outcome.
				downloading = false;
				if (!isApkMd5Matched(file)) {
					showNotice("Lexiang下载失败，请重试或者通过应用市场更新");
					deleteApkFile();
					return;
				}
				builder.setContentTitle("Lexiang下载完成，点此更新。");

				final Intent installIntent = createInstallIntent(file);
				if(installIntent == null){
					showNotice("安装失败，请稍后重试或从应用市场安装更新~");
					return;
				}
				// FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any earlier
				// install pending intent.
				PendingIntent pending = PendingIntent.getActivity(this, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pending);
				
				// Posted with this service as token so onDestroy's cancel drops a launch not yet
				// run.
				TaskScheduler.getInstance().postWithToken(new Runnable() {
					@Override
					public void run() {
						startActivity(installIntent); // Install activity.
					}
				}, this);
			} else { // Update percent progress.
				builder.setContentTitle("Lexiang正在下载" + percent + "%");
			}

			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Same id 1000 as showNotice, so progress, completion and errors replace one
			// notification instead of stacking.
			manager.notify(1000, builder.build());
		}
	}

	/*
	 * Show any notice, use it when error.
	 *
	 * @param content show any notice.
	 */
	@SuppressWarnings("deprecation")
	private void showNotice(String content) {
		if (alive) {
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_ralvitec_launcher).setContentTitle(content);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(1000, builder.build());
		}
	}

	/*
	 * Check the md5 of the apk file against the md5 of the update info.
	 */
	private boolean isApkMd5Matched(File file) {
		if (!file.exists()) {
			return false;
		}
		String md5 = FileMd5.getMd5(file);
		// A missing file or null digest counts as a mismatch.
		return md5 != null && md5.equalsIgnoreCase(apkMd5);
	}

	/*
	 * Delete the temp apk file.
	 */
	private void deleteApkFile() {
		try {
			if (apkFile != null) {
				apkFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		alive = true;
	}

	@Override
	public void onDestroy() {
		// Mark dead and cancel before deleting, so late callbacks show nothing and no write
		// follows the delete.
		TaskScheduler.getInstance().cancel(this);
		alive = false;
		RequestManager.getInstance().cancel(lock);
		// Only an unfinished download is deleted; a completed file is kept for reuse by
		// startDownload.
		if (downloading) {
			downloading = false;
			deleteApkFile();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Serializable data = intent.getSerializableExtra("extra-args-intent-data");
			if (data instanceof UpdateInfo) {
				try {
					startDownload((UpdateInfo) data);
				} catch (Exception e) {
					e.printStackTrace();
					showNotice("Lexiang下载失败，请重试或者通过应用市场更新");
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(final TimingConfig timing) {
		if (timing.getCode() == 1) { // Only the download request.
			TaskScheduler.getInstance().submitWithTag(new Runnable() {
				@Override
				public void run() {
					// Example: priority 0.425 gives (int) 42.5 = 42; the cast truncates, so 100
					// comes only from a priority of 1.0 or more.
					showDownloadState(apkFile, (int) (timing.getPriority() * 100));
				}
			}, this);
		}
	}

	@Override
	public void onSuccess(Response2 response) {
	}

	@Override
	public void onFailure(Response2 response) {
		// Only failures of the download request (code 1) clean up.
		if (response.getCode() == 1) {
			TaskScheduler.getInstance().submitWithTag(new Runnable() {
				@Override
				public void run() {
					showNotice("Lexiang下载失败，请重试或者通过应用市场更新");
					downloading = false;
					deleteApkFile();
				}
			}, this);
		}
	}

	@Override
	public void onNotify(Response2 response) {
	}
}
