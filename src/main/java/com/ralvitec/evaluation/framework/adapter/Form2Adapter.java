/*
 * Row adapter for a form whose rows carry two labelled grids, top and bottom, each with its own
 * FormChildAdapter, on top of the row views from FormListAdapter. Each label-and-grid pair is
 * hidden when its list is null or empty. A row expands only when moreIsOpen is set and at least
 * one of the two lists has entries.
 */
package com.ralvitec.evaluation.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.form.Form2Bean;
import com.ralvitec.evaluation.framework.R;

import java.util.List;

/**
 * 学习模块的表格
 * 
 *
 */
public class Form2Adapter extends FormListAdapter<Form2Bean> {

	public Form2Adapter(Context context, int layoutId, int[] ids,
			List<Form2Bean> dataList) {
		super(context, layoutId, ids, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Form2ViewHolder holder;
		if (null == convertView) {
			holder = new Form2ViewHolder();
			convertView = bindHolderViews(holder);
			holder.topLabelView = (TextView) convertView
					.findViewById(R.id.sport_form2_top_label);
			holder.bottomLabelView = (TextView) convertView
					.findViewById(R.id.sport_form2_bottom_label);
			holder.topGrid = (GridView) convertView
					.findViewById(R.id.sport_form2_top_gv);
			holder.bottomGrid = (GridView) convertView
					.findViewById(R.id.sport_form2_bottom_gv);
			holder.topAdapter = new FormChildAdapter(context);
			holder.bottomAdapter = new FormChildAdapter(context);
			holder.topGrid.setAdapter(holder.topAdapter);
			holder.bottomGrid.setAdapter(holder.bottomAdapter);
			convertView.setTag(holder);
		} else {
			holder = (Form2ViewHolder) convertView.getTag();
		}
		Form2Bean item = dataList.get(position);
		fillRow(holder, item);
		// A color of -1 counts as unset and is replaced with the black color resource. The value
		// is written back into the bean, and it is a resource id passed to getColor below, not a
		// color value.
		if (item.topLabelColor == -1) {
			item.topLabelColor = R.color.black;
		}
		if (item.bottomLabelColor == -1) {
			item.bottomLabelColor = R.color.black;
		}

		// The top label and grid are hidden together. For example, a null top list with two bottom
		// entries shows only the bottom pair.
		if (null == item.topGridDatas || item.topGridDatas.size() <= 0) {
			holder.topLabelView.setVisibility(View.GONE);
			holder.topGrid.setVisibility(View.GONE);
		} else {
			holder.topLabelView.setVisibility(View.VISIBLE);
			holder.topGrid.setVisibility(View.VISIBLE);
		}

		if (null == item.bottomGridDatas || item.bottomGridDatas.size() <= 0) {
			holder.bottomLabelView.setVisibility(View.GONE);
			holder.bottomGrid.setVisibility(View.GONE);
		} else {
			holder.bottomLabelView.setVisibility(View.VISIBLE);
			holder.bottomGrid.setVisibility(View.VISIBLE);
		}
		holder.topLabelView.setTextColor(context.getResources().getColor(
				item.topLabelColor));
		holder.bottomLabelView.setTextColor(context.getResources().getColor(
				item.bottomLabelColor));
		holder.topLabelView.setText(item.topLabel.trim());
		holder.bottomLabelView.setText(item.bottomLabel.trim());
		// Null lists empty the child adapters, so recycled rows don't keep the previous item's
		// entries.
		holder.topAdapter.updateChildren(item.topGridDatas);
		holder.bottomAdapter.updateChildren(item.bottomGridDatas);
		holder.moreButton.setTag(position);
		// For example, the open flag set with an empty top list and a non-empty bottom list still
		// expands the row.
		if (item.moreIsOpen
				&& ((null != item.topGridDatas && item.topGridDatas.size() > 0) || (null != item.bottomGridDatas && item.bottomGridDatas
						.size() > 0))) {
			expandRow(convertView, holder);
		} else {
			collapseRow(convertView, holder);
		}
		return convertView;
	}

	/**
	 * Adds two label views and two grids to the shared row holder, each grid with its own adapter.
	 */
	class Form2ViewHolder extends FormListAdapter<Form2Bean>.FormViewHolder {
		TextView topLabelView;
		TextView bottomLabelView;
		GridView topGrid;
		GridView bottomGrid;
		FormChildAdapter topAdapter;
		FormChildAdapter bottomAdapter;
	}
}
