package com.ralvitec.evaluation.desk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvitec.evaluation.desk.R;
import com.ralvitec.evaluation.desk.image.ImageOptions;

/**
 * 查看图片: shows the local picture whose absolute file path comes in the extra "path"; a tap on
 * the picture closes the screen.
 */
public class ShowPictureActivity extends Activity {

	ImageView pictureView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_picture);
		pictureView = (ImageView) findViewById(R.id.iv_picture);
		String path = getIntent().getStringExtra("path");
		ImageLoader.getInstance().displayImage("file://" + path, pictureView, ImageOptions.plainOptions);
		pictureView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
