/*
 * Shows a list of audio attachments, each row with a speaker icon and a duration text. Tapping the
 * icon plays the item through AudioPlayerManager. It uses the local file when the item is a local
 * cache, otherwise a copy already downloaded into AudioPaths.audioDir, and otherwise downloads the
 * file first. Playback state lives in the static isPlaying and playingPath plus the per-item
 * audioIsPlaying flag. Stopping always goes through callback.stopAllAudio, both before a new clip
 * starts and when playback completes. One looping AnimationDrawable is shared by all rows, and
 * getView attaches it to whichever item is marked playing.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.common.config.AudioPaths;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.common.util.AnimationUtils2;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.action.BaseAction;
import com.ralvitec.evaluation.practiceplan.bean.ClassZoneInfo;
import com.ralvitec.evaluation.practiceplan.bean.FileItemInfo;
import com.ralvitec.evaluation.practiceplan.manager.AudioPlayerManager;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends BaseListAdapter2<FileItemInfo> {
	private List<ClassZoneInfo> zoneInfos;
	private ClassZoneAdapter callback;
	/**
	 * A single instance is used for every row. getView moves it onto the playing row and puts a
	 * static icon on the others.
	 */
	private AnimationDrawable playingAnimation = null;
	/**
	 * Static, so it is shared by all instances of this adapter. This class sets it to true when
	 * playback starts but never sets it back to false.
	 */
	public static boolean isPlaying = false;
	/**
	 * Holds the trimmed file string of the playing item: the local path for cached items, the
	 * remote path otherwise. A tap compares it with item.file.trim() to detect a tap on the item
	 * that is already playing.
	 */
	public static String playingPath = "";

	public AudioListAdapter(Context context, ClassZoneAdapter callback,
			List<ClassZoneInfo> infos) {
		super(context);
		zoneInfos = infos;
		this.callback = callback;
		playingAnimation = createPlayAnimation();
	}

	private AnimationDrawable createPlayAnimation() {
		List<Drawable> drawList = new ArrayList<Drawable>();
		drawList.add(context.getResources().getDrawable(
				R.drawable.ic_audio1));
		drawList.add(context.getResources().getDrawable(
				R.drawable.ic_audio2));
		drawList.add(context.getResources().getDrawable(
				R.drawable.ic_audio3));
		drawList.add(context.getResources().getDrawable(
				R.drawable.ic_audio4));

		// Four frames with a frame interval argument of 500. Because it is not one-shot, it loops
		// until stop is called.
		AnimationDrawable ad = AnimationUtils2.createAnimation(drawList, 500);
		ad.setOneShot(false);
		return ad;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AudioViewHolder holder = null;
		if (convertView == null) {
			holder = new AudioViewHolder();
			convertView = inflater.inflate(R.layout.audio_item, null);
			holder.animationView = (ImageView) convertView
					.findViewById(R.id.audio_item_animation);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.audio_item_duration);
			convertView.setTag(holder);
			holder.animationView.setOnClickListener(playClickListener);
		} else {
			holder = (AudioViewHolder) convertView.getTag();
		}

		// Duration is a count of seconds split into minutes and seconds. For example, "75" gives
		// 75/60=1 and 75%60=15, shown as 1'15". "60" shows only 1', and "0" shows an empty text. A
		// value that cannot be parsed is shown trimmed as is.
		if (TextUtils.isEmpty(items.get(position).duration)) {
			holder.durationView.setText("");
		} else {
			try {
				int audioDuration = Integer.parseInt(items.get(position).duration);
				String minuteString = (audioDuration / 60) == 0 ? "" : (audioDuration / 60) + "'";
				String secondString = (audioDuration % 60) == 0 ? "" : (audioDuration % 60) + "\"";
				holder.durationView.setText(minuteString + secondString);
			} catch (NumberFormatException e) {
				holder.durationView.setText(items.get(position).duration.trim());
			}
		}

		// The row position is stored on the icon so the shared playClickListener can find the
		// item.
		holder.animationView.setTag(position);
		// Resetting to frame 0 and stopping before starting makes the animation restart from its
		// first frame on every rebind.
		if (items.get(position).audioIsPlaying) {
			playingAnimation.selectDrawable(0);
			playingAnimation.stop();
			holder.animationView
					.setImageResource(R.drawable.ic_audio4);
			holder.animationView.setImageDrawable(playingAnimation);
			playingAnimation.start();
		} else {
			// A recycled row may still hold the shared animation. It is swapped for the static
			// icon, but the animation is stopped only when nothing is playing, because another row
			// may be showing it.
			if (holder.animationView.getDrawable() instanceof AnimationDrawable) {
				if (!isPlaying) {
					playingAnimation.selectDrawable(0);
					playingAnimation.stop();
				}
				holder.animationView
						.setImageResource(R.drawable.ic_audio4);
			}
		}
		return convertView;
	}

	
	
	
	/**
	 * 播放音频操作类
	 */
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// If something is playing and the same file is tapped again, playback only stops.
			// Otherwise the current clip is stopped and the tapped one starts.
			final int position = (Integer) v.getTag();
			if (isPlaying) {
				if (!TextUtils.isEmpty(items.get(position).file)
						&& playingPath.equals(items.get(position).file.trim())) {
					callback.stopAllAudio();
					return;
				}
				callback.stopAllAudio();
			}
			FileItemInfo fileItem = items.get(position);
			if (!TextUtils.isEmpty(fileItem.file)) {
				// For a local cache, playback begins only if the file exists. A missing file does
				// nothing.
				if (fileItem.isLocalCache
						&& !TextUtils.isEmpty(fileItem.file)) {
					String tempPath = fileItem.file.trim();
					File file = new File(tempPath);
					if (file.exists()) {
						AudioPlayerManager.getInstance();
						AudioPlayerManager.play(file.getAbsolutePath(),
								completionListener);
						isPlaying = true;
						playingPath = tempPath;
						fileItem.audioIsPlaying = true;
						notifyDataSetChanged();
					}
				} else {
					// The cache name is the part of the remote path from its last slash. An
					// existing cached copy is played directly, and otherwise the file is
					// downloaded.
					File dirPath = new File(AudioPaths.audioDir);
					if (!dirPath.exists()) {
						dirPath.mkdirs();
					}
					String downPath = fileItem.file.trim();
					String newFileName = downPath.substring(downPath.lastIndexOf("/"));
					File newFile = new File(dirPath.getAbsolutePath() + File.separator + newFileName);
					if (newFile.exists()) {
						AudioPlayerManager.getInstance();
						AudioPlayerManager.play(newFile.getAbsolutePath(),
								completionListener);
						isPlaying = true;
						// The remote path, not the local one, is recorded, so the same-file check
						// in the next tap matches item.file.
						playingPath = downPath;
						fileItem.audioIsPlaying = true;
						notifyDataSetChanged();
					} else {
						downloadAndPlay(downPath, dirPath.getAbsolutePath(), newFileName, position);// 下载文件并播放该音频
					}
				}

			}
		}
	};

	/**
	 * 播放器回调类
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {
			// Completion goes through the same stop path as a manual stop.
			callback.stopAllAudio();
		}
	};

	/**
	 * 下载文件并且播放
	 */
	private void downloadAndPlay(String downloadUrl, String fileDir, String fileName, int kind) {
		if (!NetworkUtils.isNetworkAvailable(context
				.getApplicationContext())) {
			ToastHelper.showText(context,
					context.getString(
							R.string.network_unconnection).trim());
			return;
		}
		
		BaseAction httpAction = new BaseAction(context, fileDir + File.separator + fileName, kind) {

			@Override
			public void onSuccess(Response2 response) {
				LoadingDialogManager.dismiss();

				// An empty name from the action is treated as a missing resource. A non-empty name
				// is played as the file path.
				if (TextUtils.isEmpty(name)) {
					ToastUtils.showToast(context, AudioListAdapter.this.context.getString(
							R.string.resource_no_exit));
				} else {

					AudioPlayerManager.getInstance();
					AudioPlayerManager.play(name,
							completionListener);
					isPlaying = true;
					playingPath = items.get(kind).file.trim();
					items.get(kind).audioIsPlaying = true;
					notifyDataSetChanged();
				}
				
			}

		};
		RequestManager.getInstance().download(downloadUrl, null,
				null, 1, null, httpAction, fileDir, fileName);
	}

	class AudioViewHolder {
		ImageView animationView;
		TextView durationView;
	}

}
