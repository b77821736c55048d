/*
 * Shows one image, loaded by ImageLoader from the "path" extra, and closes when it is tapped or
 * Back is pressed. initView also reads the close animations from the theme's window animation
 * style. onBackPressed then applies them, so this screen exits with the theme's normal close
 * transition. onStart empties the image cache's memory each time the screen becomes visible.
 */
package com.ralvitec.evaluation.practiceplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralvitec.evaluation.practiceplan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PictureStatusActivity extends Activity {
	private ImageView iv;
	private String path;
	private int animIn;
	private int animOut;
	private void initView() {
		iv=(ImageView)findViewById(R.id.iv);
		Intent intent = getIntent();
		path=intent.getStringExtra("path");
		ImageLoader.getInstance().displayImage(path,iv);
		// Looks up the theme's windowAnimationStyle resource, then reads that style's close
		// enter/exit animations; each missing value falls back to 0, and overridePendingTransition
		// treats 0 as no animation.
		TypedArray attr=getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
		int arrId=attr.getResourceId(0,0);
		// Each TypedArray is recycled as soon as its values are read, as TypedArray requires.
		attr.recycle();
		TypedArray arr=getTheme().obtainStyledAttributes(arrId,new int[]{android.R.attr.activityCloseEnterAnimation,android.R.attr.activityCloseExitAnimation});
		animIn = arr.getResourceId(0,0);
		animOut = arr.getResourceId(1,0);
		arr.recycle();
	}

	private void initAdapter() {
		// Tapping anywhere on the image acts like Back and reports RESULT_CANCELED.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		// finish之后执行退出动画 不然会无效
		finish();
		overridePendingTransition(animIn,animOut);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_picture_status);
		initView();
		initAdapter();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImageLoader.getInstance().clearMemoryCache();
	}
}
