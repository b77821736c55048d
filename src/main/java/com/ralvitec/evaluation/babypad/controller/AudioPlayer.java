package com.ralvitec.evaluation.babypad.controller;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public MediaPlayer player = null;

	private Thread playThread = null;

	public AudioPlayer() {
		if (player == null) {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
		}
	}

	/**
	 * 释放资源
	 * 
	 * @Title: release
	 * @return void 返回类型
	 */
	synchronized public void release() {
		if (player != null) {
			if (playThread != null && playThread.isAlive()) {
				playThread.interrupt();
				playThread = null;
			}

			if (player.isPlaying()) {
				player.pause();
				player.stop();
			}
			player.reset();
			player.release();
			player = null;
		}
	}

	/**
	 * 
	 * 
	 * @Title: play
	 * @Description: 播放
	 * @param path
	 *            音频路径
	 */
	synchronized public void play(final String path) {
		if (TextUtils.isEmpty(path) || player == null || player.isPlaying()) {
			return;
		}
		
		playThread = new Thread(){
			@Override
			public void run() {
				// The player is taken once; the lock is not held while it prepares, so release()
				// on the main thread never waits for a download.
				MediaPlayer mp;
				synchronized (AudioPlayer.this) {
					mp = player;
				}
				try {
					if (TextUtils.isEmpty(path) || mp == null) {
						return;
					}
					mp.reset();
					mp.setDataSource(path);
					mp.prepare();
					synchronized (AudioPlayer.this) {
						// A player released while preparing is not started.
						if (player == mp) {
							mp.start();
						}
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Log.e("error", "-------error="+e.getMessage());
					e.printStackTrace();
				}
			}
		};
		
	
		playThread.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		release();
		return false;
	}
}
