/*
 * Shows a titled screen for publishing a notice; its only wired control is the back button, which
 * finishes the activity.
 */
package com.ralvitec.evaluation.desk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;

public class PublishActivity extends Activity implements OnClickListener {

	TextView titleText;
	ImageView backImageView;

	/**
	 * Sets the title and registers this activity as the back button's listener; onClick reacts
	 * only to llBack.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("发公告");
		backImageView = (ImageView) findViewById(R.id.llBack);
		backImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.llBack) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		initViews();
	}
}
