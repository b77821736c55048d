package com.ralvitec.evaluation.desk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;

/**
 * 审批: opened from WorkActivity; shows ApproveFragment in fl_content under the title bar.
 */
public class ShenPiActivity extends Activity implements OnClickListener {

	TextView titleText;
	ImageView backImageView;

	private void initViews() {
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("审批");
		backImageView = (ImageView) findViewById(R.id.llBack);
		backImageView.setOnClickListener(this);
		getFragmentManager().beginTransaction()
				.replace(R.id.fl_content, new ApproveFragment()).commit();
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
		setContentView(R.layout.activity_shen_pi);
		initViews();
	}
}
