package com.ralvitec.evaluation.desk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;

/**
 * 课时表: opened from WorkActivity. The desk keeps nothing, so the screen shows its title, an
 * empty note and closes on back. The desk's other plain pages (报销, 业绩) give their own texts.
 */
public class ScheduleActivity extends Activity implements OnClickListener {

	TextView titleText;
	ImageView backImageView;

	private void initViews() {
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(pageTitle());
		((TextView) findViewById(R.id.tv_empty)).setText(emptyNote());
		backImageView = (ImageView) findViewById(R.id.llBack);
		backImageView.setOnClickListener(this);
	}

	protected String pageTitle() {
		return "课时表";
	}

	protected String emptyNote() {
		return "暂无课时安排";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llBack) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_desk_page);
		initViews();
	}
}
