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
	public void release() {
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
				try {
					if (TextUtils.isEmpty(path) || player == null) {
						return;
					}
					player.reset();
					player.setDataSource(path);
					if (TextUtils.isEmpty(path) || player == null) {
						return;
					}
					player.prepare();
					player.start();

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
