/*
 * Form for an outing request with start and finish time pickers and a submit row. Tapping a time
 * row or its text opens a weekday date picker. The date it returns triggers a time picker through
 * messageHandler, and the combined "date time" string is shown. Submit shows a toast and opens
 * WorkActivity with currIndex 5. initViews must run after rootView is inflated.
 */
package com.ralvitec.evaluation.desk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.evaluation.desk.R;
import com.ralvitec.evaluation.desk.activity.WorkActivity;
import com.ralvitec.evaluation.desk.image.DateTimePicker;

/**
 * 
 * 功能：外出Fragment
 *
 */
public class WaiChuFragment extends Fragment implements View.OnClickListener{
	
	
	View rootView;
	RelativeLayout startTimeLayout,finishTimeLayout;
	TextView startTimeText,finishTimeText;
	private DateTimePicker dateTimePicker;
	/**
	 * Message codes passed between the pickers and messageHandler. A date code (1 or 3) leads to
	 * the matching time code (2 or 4).
	 */
	protected final int  startDateMsg = 1;
	protected final int startTimeMsg = 2;
	protected final  int finishDateMsg = 3;
	protected final int finishTimeMsg = 4;
	/**
	 * Text gathered so far for each time. After the date step it holds only the date, and after
	 * the time step it holds "date time".
	 */
	protected String startTimeValue = "";
	protected String finishTimeValue = "";
	
	/**
	 * Example: the start date answers with startDateMsg carrying D. The value becomes D and a time
	 * picker opens tagged startTimeMsg. Its answer T makes startTimeValue "D T", trimmed into
	 * startTimeText. dateTimePicker must already exist, so the chain works only after onClick has
	 * created it.
	 */
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case startDateMsg:
				startTimeValue = msg.obj.toString().trim();
				dateTimePicker.showTimePicker(getActivity(), messageHandler.obtainMessage(startTimeMsg));
				break;
			case startTimeMsg:
				startTimeValue = startTimeValue +" " + msg.obj.toString().trim();
				startTimeText.setText(startTimeValue.trim());
				break;
			case finishDateMsg:
				finishTimeValue = msg.obj.toString().trim();
				dateTimePicker.showTimePicker(getActivity(), messageHandler.obtainMessage(finishTimeMsg));
				break;
			case finishTimeMsg:
				finishTimeValue = finishTimeValue + " "+ msg.obj.toString().trim();
				finishTimeText.setText(finishTimeValue.trim());
				break;
			}
		}
	};



	private void initViews(){
		RelativeLayout rl_submit = (RelativeLayout) rootView.findViewById(R.id.rl_submit);
		startTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_start_time);
		finishTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_finish_time);
		startTimeText = (TextView) rootView.findViewById(R.id.tv_startTime_select);
		finishTimeText = (TextView) rootView.findViewById(R.id.tv_finishTime_select);
		
		// Both the row and its text view are clickable, and onClick treats them the same.
		startTimeLayout.setOnClickListener(this);
		finishTimeLayout.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		finishTimeText.setOnClickListener(this);
		// Submit does not read the chosen times. It only confirms and switches to WorkActivity.
		rl_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), WorkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currIndex", 5);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A new picker helper is created on every click, so messageHandler always uses the one
		// from the latest click.
		dateTimePicker = new DateTimePicker();
		int id = v.getId();
		if (id == R.id.rl_start_time || id == R.id.tv_startTime_select) {
			// Starts the start-time chain; the chosen date comes back as startDateMsg.
			dateTimePicker.showWeekdayDatePicker(getActivity(), messageHandler.obtainMessage(startDateMsg));
			Log.d("pat","rl_start_time...");
		} else if (id == R.id.rl_finish_time || id == R.id.tv_finishTime_select) {
			dateTimePicker.showWeekdayDatePicker(getActivity(), messageHandler.obtainMessage(finishDateMsg));
			Log.d("pat","rl_finish_time...");
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_wai_chu, container, false);	
		initViews();
		return rootView;
	}
}
