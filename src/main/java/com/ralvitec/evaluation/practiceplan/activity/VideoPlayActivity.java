/*
 * Plays the video at the "video_path" extra full screen and closes when playback ends or when
 * there is no path. is_playing tracks the state chosen by the user: each touch-down toggles pause
 * and play and shows or hides the play icon. wasPlaying covers lifecycle pauses: onPause pauses
 * only a playing video and onResume restarts only that one, so a video the user paused stays
 * paused.
 */
package com.ralvitec.evaluation.practiceplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.service.util.ToastHelper;

/**
 * 播放视频
 */
public class VideoPlayActivity extends Activity {

	private VideoView vv;
	private ImageView iv_play;
	private String path;
	private boolean wasPlaying = false;
	/**
	 * Starts true because playVideo starts playback as soon as the view is set up.
	 */
	private boolean is_playing = true;

	private void initVideoView() {
		vv = (VideoView) findViewById(R.id.vv);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		// Fills the width, wraps the height and is centred in the parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		vv.setLayoutParams(params);
		playVideo(path);
		// The screen closes as soon as the video finishes.
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				VideoPlayActivity.this.finish();
			}
		});
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

			}
		});
		vv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (vv != null) {
					// Only ACTION_DOWN toggles playback; returning true consumes every touch
					// event.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (is_playing) {
								is_playing = false;
								iv_play.setVisibility(View.VISIBLE);
								iv_play.setImageResource(R.drawable.ic_video_play);
								vv.pause();
							} else {
								is_playing = true;
								iv_play.setVisibility(View.GONE);
								vv.start();
							}
					}
				}
				return true;
			}
		});
	}

	private void playVideo(String path) {
		if (path != null) {
			vv.setVideoPath(path);
			vv.requestFocus();
			vv.start();
		} else {
			// A null path shows a toast and closes the screen.
			ToastHelper.showText(this, "视频链接不合法,请检查!");
			this.finish();
		}
	}


	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features and flags are set before setContentView, because requestWindowFeature
		// must come before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			// On KitKat and later the navigation bar is also made translucent.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_video_player);
		final Intent intent = getIntent();
		path = intent.getStringExtra("video_path");
		if (path == null) {
			finish();
		} else {
			initVideoView();
		}
	}

	@Override
	protected void onDestroy() {
		if (vv != null) {
			// Stops playback when the screen is destroyed.
			vv.stopPlayback();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (vv.isPlaying()) {
			vv.pause();
			// Records that the pause came from the lifecycle, so onResume knows to restart the
			// video.
			wasPlaying = true;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (wasPlaying) {
			wasPlaying = false;
			vv.start();
		}
		super.onResume();
	}
}
