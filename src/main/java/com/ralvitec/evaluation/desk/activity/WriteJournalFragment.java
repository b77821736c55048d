/*
 * Fragment offering three journal types. onCreateView inflates the layout, then initViews looks up
 * the day, week and month rows and registers the fragment as their click listener. The lookups
 * need rootView, so initViews must run after inflation.
 */
package com.ralvitec.evaluation.desk.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvitec.evaluation.desk.R;

/**
 * 开始写日志
 */
public class WriteJournalFragment extends Fragment implements OnClickListener {
	View rootView;
	LinearLayout ll_day;
	LinearLayout ll_week;
	LinearLayout ll_month;
	
	private void initViews() {
		ll_day = (LinearLayout) rootView.findViewById(R.id.ll_day);
		ll_week = (LinearLayout) rootView.findViewById(R.id.ll_week);
		ll_month = (LinearLayout) rootView.findViewById(R.id.ll_month);
		
		ll_day.setOnClickListener(this);
		ll_week.setOnClickListener(this);
		ll_month.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each row is matched by its view id and opens DayActivity, WeekActivity or MonthActivity;
		// any other id does nothing.
		if (id==R.id.ll_day) {
			Intent intent = new Intent(getActivity(), DayActivity.class);
			startActivity(intent);
		} else if (id==R.id.ll_week) {
			Intent intent = new Intent(getActivity(), WeekActivity.class);
			startActivity(intent);
		} else if (id==R.id.ll_month) {
			Intent intent = new Intent(getActivity(), MonthActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_write_journal, container, false);
		initViews();
		return rootView;
	}
}
