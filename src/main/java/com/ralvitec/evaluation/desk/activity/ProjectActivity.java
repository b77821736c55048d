/*
 * Hosts three journal-related fragments behind radio buttons and replaces the content of
 * fl_content with the fragment for the tapped button. The three fragments are created once in
 * initViews and reused on every switch. The write fragment is committed first, so the screen opens
 * with it, and the back button finishes the activity.
 */
package com.ralvitec.evaluation.desk.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;

public class ProjectActivity extends Activity implements OnClickListener {

	WriteJournalFragment writeJournalFragment;
	ReadJournalFragment readJournalFragment;
	ManageFragment manageFragment;

	RadioButton writeJournalRadio;
	RadioButton readJournalRadio;
	RadioButton manageRadio;

	TextView titleText;
	ImageView backImageView;

	private void initViews() {
		writeJournalFragment = new WriteJournalFragment();
		readJournalFragment = new ReadJournalFragment();
		manageFragment = new ManageFragment();

		writeJournalRadio = (RadioButton) findViewById(R.id.w_journal);
		readJournalRadio = (RadioButton) findViewById(R.id.r_journal);
		manageRadio = (RadioButton) findViewById(R.id.manage);
		writeJournalRadio.setOnClickListener(this);
		readJournalRadio.setOnClickListener(this);
		manageRadio.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("工作计划");
		backImageView = (ImageView) findViewById(R.id.llBack);
		backImageView.setOnClickListener(this);
		// Committed inside initViews, so fl_content already has content before any radio button is
		// tapped.
		getFragmentManager().beginTransaction()
				.replace(R.id.fl_content, writeJournalFragment).commit();
	}

	@Override
	public void onClick(View v) {
		// Every click commits a transaction, and a back click commits an empty one after finish.
		// Replace removes the fragment currently in fl_content, so a fragment that is switched out
		// rebuilds its view when it returns.
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		int id = v.getId();
		if (id == R.id.w_journal) {
			fragmentTransaction.replace(R.id.fl_content,
					writeJournalFragment);
		} else if (id == R.id.r_journal) {
			fragmentTransaction.replace(R.id.fl_content,
					readJournalFragment);
		} else if (id == R.id.manage) {
			fragmentTransaction.replace(R.id.fl_content, manageFragment);
		} else if (id == R.id.llBack) {
			finish();
		}
		fragmentTransaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project);
		initViews();
	}
}
