/*
 * Binds a list of evaluation rows. Each row shows an icon, a title, and promote/excellent counts
 * and percentages, plus an expandable section holding two avatar grids, each fed by its own
 * FormChildAdapter. getView builds or reuses a ViewHolder, then decides whether the row is
 * expanded from the row's moreIsOpen flag and whether either child list has entries. The adapter
 * itself listens for clicks on every row's more button. onClick reads the row index from the
 * button tag, toggles that row, closes all other rows and rebinds, so only the tapped row can end
 * up open.
 */
package com.ralvitec.evaluation.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.evaluationFormBean.EvaluateFormItemInfo;
import com.ralvitec.evaluation.framework.R;

import java.util.List;

/**
 * 评估表格适配器
 * 
 */
public class EvaluateFormAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * 上下文
	 */
	protected Context context;

	/**
	 * 数据集
	 */
	protected List<EvaluateFormItemInfo> items;

	/**
	 * The list is kept by reference, not copied, and onClick writes moreIsOpen into these same
	 * items, so the caller's objects carry the open state.
	 */
	public EvaluateFormAdapter(Context context, List<EvaluateFormItemInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once, caches its subviews and creates its two child
		// adapters. A recycled row reuses all of them, so the grids keep their adapters and only
		// their data changes.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.evaluate_form_item, null);
			holder.headIcon = (ImageView) convertView
					.findViewById(R.id.evaluate_form_item_intelligent_head);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.evaluate_form_item_intelligent_title);
			holder.promoteNumView = (TextView) convertView
					.findViewById(R.id.evaluate_form_item_promote_num);
			holder.promotePercentView = (TextView) convertView
					.findViewById(R.id.evaluate_form_item_promote_percent);
			holder.excellentNumView = (TextView) convertView
					.findViewById(R.id.evaluate_form_item_excellent_num);
			holder.excellentPercentView = (TextView) convertView
					.findViewById(R.id.evaluate_form_item_excellent_percent);
			holder.moreButton = (ImageView) convertView
					.findViewById(R.id.evaluate_form_item_more);
			holder.promoteGrid = (GridView) convertView
					.findViewById(R.id.evaluate_form_item_content_promote_gv);
			holder.excellentGrid = (GridView) convertView
					.findViewById(R.id.evaluate_form_item_content_excellent_gv);
			holder.contentRoot = convertView
					.findViewById(R.id.evaluate_form_item_content_root);
			holder.promoteTitle = convertView
					.findViewById(R.id.evaluate_form_item_content_promote_title);
			holder.excellentTitle = convertView
					.findViewById(R.id.evaluate_form_item_content_excellent_title);
			holder.promoteAdapter = new FormChildAdapter(context);
			holder.excellentAdapter = new FormChildAdapter(context);
			holder.promoteGrid.setAdapter(holder.promoteAdapter);
			holder.excellentGrid.setAdapter(holder.excellentAdapter);
			// One listener serves every row, and it reads the row index back from the button tag
			// set below.
			holder.moreButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is set on every bind, not only on creation, because a recycled row may now stand
		// for another position; a stale tag would make onClick toggle the wrong item.
		holder.moreButton.setTag(position);
		EvaluateFormItemInfo item = items.get(position);
		// A row is drawn open only if its flag is set and at least one child list is non-empty.
		// For example, moreIsOpen true with both lists null or empty still collapses, hides the
		// content and keeps the white background.
		if (item.moreIsOpen
				&& ((item.excellentList != null && item.excellentList.size() > 0) || (item.promoteList != null && item.promoteList
						.size() > 0))) {
			holder.moreButton
					.setImageResource(R.drawable.more_open);
			holder.contentRoot.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.evaluate_form_light_blue));
		} else {
			holder.moreButton.setImageResource(R.drawable.more);
			holder.contentRoot.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.WHITE);
		}
		holder.headIcon.setImageResource(item.headIconId);
		holder.titleView.setText(item.title.trim());

		// The count is followed by the localized person string, so a promoteNum of 3 shows as 3
		// plus that suffix.
		holder.promoteNumView.setText(item.promoteNum
				+ context.getString(R.string.evaluate_form_person));
		holder.promotePercentView.setText(item.promotePercent.trim());

		holder.excellentNumView
				.setText(item.excellentNum
						+ context
								.getString(R.string.evaluate_form_person));

		holder.excellentPercentView.setText(item.excellentPercent.trim());

		// Each section title depends only on its own list, so an open row with only excellent
		// entries hides the promote title.
		if (item.promoteList != null && item.promoteList.size() > 0) {
			holder.promoteTitle.setVisibility(View.VISIBLE);
		} else {
			holder.promoteTitle.setVisibility(View.GONE);
		}

		if (item.excellentList != null && item.excellentList.size() > 0) {
			holder.excellentTitle.setVisibility(View.VISIBLE);
		} else {
			holder.excellentTitle.setVisibility(View.GONE);
		}

		// updateChildren accepts null and empties the child adapter, so a recycled row never keeps
		// the previous row's avatars.
		holder.promoteAdapter.updateChildren(item.promoteList);
		holder.excellentAdapter.updateChildren(item.excellentList);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Toggles this row, then forces every other row closed. With row 1 open, tapping row 3
		// opens 3 and closes 1; tapping row 1 again closes it and leaves none open.
		items.get(position).moreIsOpen = !items.get(position).moreIsOpen;
		for (int i = 0; i < items.size(); i++) {
			if (position != i) {
				items.get(i).moreIsOpen = false;
			}
		}
		// Rebinding the visible rows lets getView apply the new flags.
		notifyDataSetChanged();
	}

	/**
	 * Caches the subviews and child adapters of one inflated row and is stored as that row's tag.
	 */
	class ViewHolder {
		ImageView headIcon;
		TextView titleView;

		TextView promoteNumView;
		TextView promotePercentView;

		TextView excellentNumView;
		TextView excellentPercentView;

		ImageView moreButton;

		GridView promoteGrid;
		GridView excellentGrid;

		FormChildAdapter promoteAdapter;
		FormChildAdapter excellentAdapter;

		View contentRoot;
		View promoteTitle;
		View excellentTitle;
	}

}
