/*
 * Attendance screen. A list with a header row shows punch records, and two image buttons add
 * clock-in and clock-out entries. Each click builds an Item stamped with the current time
 * formatted by DateTimePicker and appends it to the adapter's own list, then notifies the adapter.
 */
package com.ralvitec.evaluation.desk.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvitec.evaluation.desk.R;
import com.ralvitec.evaluation.desk.adapter.PunchRecordAdapter;
import com.ralvitec.evaluation.desk.model.Item;
import com.ralvitec.evaluation.desk.image.DateTimePicker;

import java.util.Date;
import java.util.List;

/**
 * 
 * 功能：考勤管理
 *
 */
public class PunchTimeClockFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private ListView listView;
	private Context context;
	private PunchRecordAdapter punchAdapter;
	private ImageView clockout, clockin;

	
	/**
	 * Message code 1 is accepted but does nothing, and no shown code posts to this handler.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				break;
			}
		}
	};
	private DateTimePicker timeHelper;
	/**
	 * The same list object the adapter returns from getItems, so appending here changes what the
	 * list view shows after notifyDataSetChanged.
	 */
	private List<Item> records;
	

	
	private void initViews(){
		timeHelper = new DateTimePicker();
		listView = (ListView) rootView .findViewById(R.id.punch_time_clock_listview);
		listView.setDivider(new ColorDrawable(Color.WHITE));
		listView.setDividerHeight(0);
		punchAdapter = new PunchRecordAdapter(context);
		records = punchAdapter.getItems();
		
		View head = LayoutInflater.from(context).inflate(R.layout.punch_time_clock_listview_head, null);
		// The header is added before setAdapter, as ListView requires on older platform versions.
		// It also shifts every row's list position down by one.
		listView.addHeaderView(head);
		listView.setAdapter(punchAdapter);
		clockin = (ImageView) rootView.findViewById(R.id.iv_qiandao);
		clockout = (ImageView) rootView.findViewById(R.id.iv_qiantui);
		clockin.setOnClickListener(this);
		clockout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_qiandao) {
			Item item = new Item();
			// Clock-in entries are marked enabled and clock-out entries are not. Both get the same
			// fixed content text and the current time as title.
			item.enabled = true;
			item.content = "管城商鼎路郑州文森特国际酒店";
			item.title=timeHelper.formatTime(new Date());
			records.add(item);
			punchAdapter.notifyDataSetChanged();
		} else if (id == R.id.iv_qiantui) {
			Item item1 = new Item();
			item1.enabled = false;
			item1.content = "管城商鼎路郑州文森特国际酒店";
			item1.title=timeHelper.formatTime(new Date());
			records.add(item1);
			punchAdapter.notifyDataSetChanged();
		} else if (id == R.id.llBack) {
			getActivity().finish();
		}
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is stored before initViews, because the adapter and header inflater are built
		// from it.
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_punch_time_clock, container, false);
		initViews();
		return rootView;
	}



}
