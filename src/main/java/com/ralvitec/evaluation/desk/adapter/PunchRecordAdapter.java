/*
 * Lists items as punch records. Each row shows the item's title as the time and its trimmed
 * content as the location. The enabled flag picks the punch label.
 */
package com.ralvitec.evaluation.desk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;
import com.ralvitec.evaluation.desk.activity.IntroActivity;
import com.ralvitec.evaluation.desk.model.Item;

public class PunchRecordAdapter extends ItemListAdapter<Item> {
	Context activityContext;
	public PunchRecordAdapter(Context context){
		super(context);
		this.activityContext=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PunchViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new PunchViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.punch_time_clock_listview_item, null);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_punch_time);
			viewHolder.locationView = (TextView) convertView.findViewById(R.id.tv_punch_location);
			viewHolder.punchView = (TextView) convertView.findViewById(R.id.tv_punch);
			viewHolder.introView = (TextView) convertView.findViewById(R.id.tv_intro);
			// Attached once when a row view is inflated; every row's intro link opens
			// IntroActivity, and only when the adapter was built with an Activity context.
			viewHolder.introView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (activityContext instanceof Activity) {
						Intent intent = new Intent(activityContext, IntroActivity.class);
						activityContext.startActivity(intent);
					}
				}
			});

			viewHolder.bottomView=convertView.findViewById(R.id.bottom_view);
			// The bottom divider's visibility is decided only when a row view is first inflated,
			// so a recycled view keeps the setting from the position it was created for.
			if(position==items.size()-1) {
				viewHolder.bottomView.setVisibility(View.INVISIBLE);
			}else {
				viewHolder.bottomView.setVisibility(View.VISIBLE);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PunchViewHolder) convertView.getTag();
		}

		Item item = items.get(position);
		// An enabled item is shown as a check-in and any other item as a check-out; the title is
		// shown the same way in both cases.
		if (item.enabled) {
			viewHolder.timeView.setText(item.title);
			viewHolder.punchView.setText("签到");
		} else {
			viewHolder.timeView.setText(item.title);
			viewHolder.punchView.setText("签退");
		}
		// content must be non-null, because trim is called on it directly.
		viewHolder.locationView.setText(item.content.trim());

		return convertView;
	}

	class PunchViewHolder  {

		public TextView timeView;
		public TextView locationView;
		public TextView punchView;
		public TextView  introView;
		public View bottomView;

	}
}
