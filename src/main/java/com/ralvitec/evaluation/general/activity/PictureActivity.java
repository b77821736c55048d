/*
 * Shows one image full screen from the "path" intent extra, loaded through the Universal Image
 * Loader singleton. Tapping the image closes the screen, and tapping the download icon saves the
 * same path. initViews also reads the theme's default activity close animations, so that
 * onBackPressed can play them when the screen finishes.
 */
package com.ralvitec.evaluation.general.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.framework.util.ImageShareHelper;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示图片的Activity
 */
public class PictureActivity extends Activity {
	private ImageView imageView,downloadView;
	private int closeEnterAnimation;
	private int closeExitAnimation;
	private String imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_metral_picture);
		initViews();
		bindListeners();
	}

	private void initViews() {
		imageView = ((ImageView) findViewById(R.id.iv));
		downloadView = ((ImageView) findViewById(R.id.iv_download));
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("path");
		ImageLoader.getInstance().displayImage(imagePath,imageView);
		// 获取默认的关闭动画
		TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
		// rid is the theme's window animation style, and the close animations are read from that
		// style. Each TypedArray is recycled once it has been read, which the platform requires
		// before the array can be reused.
		int rid = a.getResourceId(0, 0);
		a.recycle();
		a = getTheme().obtainStyledAttributes(rid, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
		// 获取关闭时的进入和退出动画
		closeEnterAnimation = a.getResourceId(0, 0);
		closeExitAnimation = a.getResourceId(1, 0);
		a.recycle();
	}

	private void bindListeners() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		downloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The loading dialog is shown just before saveImage is called with the same path
				// that was displayed.
				LoadingDialogManager.show(PictureActivity.this);
				ImageShareHelper.saveImage(PictureActivity.this,imagePath);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The result is always RESULT_CANCELED. overridePendingTransition has to follow finish()
		// so that the animations read in initViews apply to this exit.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(closeEnterAnimation,closeExitAnimation);
	}
}
