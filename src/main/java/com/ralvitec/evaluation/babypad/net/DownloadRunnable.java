/*
 * Runs on a worker thread to download an APK to a target path while the shared update dialog shows
 * progress, then dismisses the dialog and starts installation.
 */
package com.ralvitec.evaluation.babypad.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ralvitec.evaluation.babypad.helper.ApkInstaller;
import com.ralvitec.evaluation.babypad.helper.DialogUtils;

import java.io.File;

public class DownloadRunnable implements Runnable {

	private Message message = null;
	private Handler handler = null;
	private String url;
	private String filePath;
	private Activity activity;
	
	
	public DownloadRunnable(String url, String filePath, Handler handler,Activity activity) {
		super();
		this.url = url;
		this.filePath = filePath;
		this.handler = handler;
		// The single Message is taken at construction and sent in the finally block on every path;
		// what is set to 3 only after an exception.
		this.message = handler.obtainMessage();
		this.activity=activity;
	}

	@Override
	public void run() {
	
		try {

			
			File file = FileDownloader.downloadFile(url, filePath, DialogUtils.updateDialog);
			
	
			DialogUtils.updateDialog.dismiss();
			ApkInstaller.install(file, activity);
			
		} catch (Exception e) {
			e.printStackTrace();

			message.what = 3;
		} finally {
			
			handler.sendMessage(message);
		}
	}
}
