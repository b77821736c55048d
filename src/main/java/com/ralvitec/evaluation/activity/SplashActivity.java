/*
 * Shows a full-screen splash for a fixed delay, then moves on to LoginActivity. onCreate sets up
 * the window, then binds the image views, scales them to the screen height, records a launch
 * statistic, and starts a background thread. That thread sleeps for splashDelayMs and then posts
 * to exitHandler, which opens the login screen and closes the splash on the main thread.
 */
package com.ralvitec.evaluation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvitec.evaluation.LoginActivity;
import com.ralvitec.evaluation.common.BaseApplication;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.helper.ParamMapBuilder;
import com.ralvitec.evaluation.helper.StatRecorder;

public class SplashActivity extends Activity {

	private double designWidth = 640;
	private int designTopMargin = 60;
	private int designHeight = 350;
	private int designIconTop = 30;
	private int designBottomMargin = 30;
	private int iconSize = 79;

	/**
	 * Used only for the alternate target image, as a fraction of screen height: 1280 px gives
	 * width 298 and height 16.
	 */
	private double widthRatio = 140.0 / 600; 
	private double heightRatio = 3.0 / 240;

	ImageView objectImage, splashIcon;
	ImageView splashTarget, splashTargetAlt;

	public final long splashDelayMs = 2000;

        private void bindViews() {
		objectImage = (ImageView) findViewById(com.ralvitec.evaluation.R.id.iv_object_name);
		splashIcon = (ImageView) findViewById(com.ralvitec.evaluation.R.id.iv_splash_icon);
		splashTarget = (ImageView) findViewById(com.ralvitec.evaluation.R.id.iv_splash_target);
		splashTargetAlt = (ImageView) findViewById(com.ralvitec.evaluation.R.id.iv_splash_target);

	}

	private void applyLayoutScale() {
		int screenHeight;
		screenHeight = ScreenUtil.getScreenHeight(getApplicationContext());

		// Each size is design value × screenHeight / designWidth. For a 1280 px screen the object
		// image gets topMargin 120, height 700 and width 700*3/50 = 42.
		double temp = designTopMargin / designWidth;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) objectImage.getLayoutParams();
		lp.topMargin = (int) (temp * screenHeight);
		lp.height = (int) (designHeight * screenHeight / designWidth);
		lp.width = (int) (designHeight * screenHeight / designWidth) * 3 / 50;
		objectImage.setLayoutParams(lp);

		temp = designIconTop / designWidth;
		RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) splashIcon
				.getLayoutParams();
		iconLayoutParams.topMargin = (int) (temp * screenHeight);
		// Integer arithmetic truncates: with 1280 px, 79*1280/350 gives 288, not 288.9.
		iconLayoutParams.height = iconSize * screenHeight / designHeight;
		splashIcon.setLayoutParams(iconLayoutParams);

		RelativeLayout.LayoutParams tg = (RelativeLayout.LayoutParams) splashTarget.getLayoutParams();
		// 30 × 1280 / 640 = 60 px on a 1280 px screen.
		tg.bottomMargin = (int) (designBottomMargin * screenHeight / designWidth);
		splashTarget.setLayoutParams(tg);

		RelativeLayout.LayoutParams tg_alt = (RelativeLayout.LayoutParams) splashTargetAlt.getLayoutParams();
		tg_alt.width = (int)(screenHeight*widthRatio);
		tg_alt.height = (int)(screenHeight*heightRatio);

		splashTargetAlt.setLayoutParams(tg_alt);

	}

	private void reportLaunch() {
		// The stored count is read before it is incremented, so "times" reports earlier launches
		// and "first_flag" is true only when nothing was stored yet. On a third launch 2 is read,
		// 3 is written and "times" is "2".
		int start_times = PreferenceUtil.getInt(this,
				"key_app_start_times", 0);
		PreferenceUtil.putValue(this, "key_app_start_times",
				start_times + 1);
		ParamMapBuilder<String, String> paramBuilder = new ParamMapBuilder<String, String>();
		paramBuilder
				.put("pkg", BaseApplication.getInstance().getPackageName())
				.put("channel", BaseApplication.getInstance().getChannelName())
				.put("vCode",
						String.valueOf(BaseApplication.getInstance().getVersionCode()))
				.put("first_flag",
						(start_times == 0) ? String.valueOf(true) : String
								.valueOf(false))
				.put("times", String.valueOf(start_times))
				.put("platform", "android");
		StatRecorder.getInstance().record(paramBuilder.getMap());
	}

        @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window changes come before setContentView, because requestWindowFeature is rejected
		// once content has been set.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// When the splash is not the root of its task but was started by a launcher MAIN intent,
		// it finishes at once without showing anything or recording a launch.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				boolean flag = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
				boolean mainFlag = Intent.ACTION_MAIN.equals(intent.getAction());
				if (flag && mainFlag) {
					finish();
					return;
				}
			}
		}

		setContentView(com.ralvitec.evaluation.R.layout.activity_ralvitec_splash);

		bindViews();
		applyLayoutScale();
		reportLaunch();
		// The delay runs off the main thread so the UI stays responsive. An interrupted sleep
		// still falls through and sends the message.
		new Thread() {

			@Override
			public void run() {


				try {
					Thread.sleep(splashDelayMs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				exitHandler.sendEmptyMessage(0);
			}

		}.start();

	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates it. This field is
	 * initialized while the activity is constructed on the main thread, so handleMessage can start
	 * an activity safely.
	 */
	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Intent intent = new Intent(SplashActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		}
	};


}
