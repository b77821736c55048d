package com.ralvitec.evaluation.desk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;

/**
 * 报销: opened from WorkActivity. The desk keeps nothing, so the screen shows its title, an
 * empty note and closes on back.
 */
public class BaoXiaoActivity extends Activity implements OnClickListener {

	TextView titleText;
	ImageView backImageView;

	private void initViews() {
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("报销");
		((TextView) findViewById(R.id.tv_empty)).setText("暂无报销记录");
		backImageView = (ImageView) findViewById(R.id.llBack);
		backImageView.setOnClickListener(this);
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
