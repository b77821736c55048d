/*
 * Presents a notice screen with two tabs that swap a receive fragment and a send fragment into
 * fl_journal, plus a publish link and a back button. Both fragments are created once in initViews
 * and reused. Each tab click replaces the container content and flips the selected state and text
 * colour of the two tabs. The receive tab is shown first.
 */
package com.ralvitec.evaluation.desk.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;

public class NoticeActivity extends Activity implements OnClickListener {

	MyReceiveFragment unReadNoticeFragment;
	MySendFragment readNoticeFragment;

	TextView receiveTab;
	TextView sendTab;
	TextView publishText;

	ImageView backImageView;

	private void initViews() {
		unReadNoticeFragment = new MyReceiveFragment();
		readNoticeFragment = new MySendFragment();

		receiveTab = (TextView) findViewById(R.id.tab_receive);
		sendTab = (TextView) findViewById(R.id.tab_send);
		receiveTab.setOnClickListener(this);
		sendTab.setOnClickListener(this);
		publishText = (TextView) findViewById(R.id.right_name);
		publishText.setVisibility(View.VISIBLE);
		publishText.setText("发公告");
		publishText.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("公告");
		// The first fragment is committed here, without any click, so the screen never opens with
		// an empty container.
		getFragmentManager().beginTransaction()
				.replace(R.id.fl_journal, unReadNoticeFragment).commit();
		receiveTab.setSelected(true);
		sendTab.setSelected(false);

		// The selected tab gets white text and the other gets #00b9fc; onClick keeps the same
		// pairing whenever the tabs switch.
		receiveTab.setTextColor(Color.WHITE);
		sendTab.setTextColor(android.graphics.Color.parseColor("#00b9fc"));
		backImageView = (ImageView) findViewById(R.id.llBack);
		backImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A transaction is started for every click and committed at the end; for the publish and
		// back ids it holds no operations.
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		int id = v.getId();
		if (id == R.id.tab_receive) {
			fragmentTransaction.replace(R.id.fl_journal,
					unReadNoticeFragment);
			receiveTab.setSelected(true);
			sendTab.setSelected(false);

			receiveTab.setTextColor(Color.WHITE);
			sendTab.setTextColor(android.graphics.Color.parseColor("#00b9fc"));
		} else if (id == R.id.tab_send) {
			fragmentTransaction.replace(R.id.fl_journal,
					readNoticeFragment);
			receiveTab.setSelected(false);
			sendTab.setSelected(true);

			receiveTab.setTextColor(android.graphics.Color.parseColor("#00b9fc"));
			sendTab.setTextColor(Color.WHITE);
		} else if (id == R.id.right_name) {
			// Publishing opens PublishActivity on top of this screen, which stays in place
			// underneath.
			Intent intent = new Intent(this, PublishActivity.class);
			startActivity(intent);
		} else if (id == R.id.llBack) {
			finish();
		}
		fragmentTransaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initViews();
	}
}
