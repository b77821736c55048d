/*
 * Row adapter for a form whose rows each carry one grid of child entries. It adds a GridView with
 * its own FormChildAdapter on top of the row views supplied by FormListAdapter. A row expands only
 * when its moreIsOpen flag is set and its grid list is non-empty.
 */
package com.ralvitec.evaluation.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralvitec.evaluation.bean.form.Form1Bean;
import com.ralvitec.evaluation.framework.R;

import java.util.List;

/**
 * 身体模块的-健康/运动/注意力等表格
 *
 */
public class Form1Adapter extends FormListAdapter<Form1Bean> {

	public Form1Adapter(Context context, int layoutId, int[] ids,
			List<Form1Bean> dataList) {
		super(context, layoutId, ids, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Form1ViewHolder holder;
		if (null == convertView) {
			holder = new Form1ViewHolder();
			// The grid is looked up inside the view returned by bindHolderViews, so that call must
			// come first.
			convertView = bindHolderViews(holder);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.sport_form_item_gv);
			holder.gridAdapter = new FormChildAdapter(context);
			holder.gridView.setAdapter(holder.gridAdapter);
			convertView.setTag(holder);
		} else {
			holder = (Form1ViewHolder) convertView.getTag();
		}

		Form1Bean item = dataList.get(position);
		fillRow(holder, item);
		holder.gridAdapter.updateChildren(item.gridDatas);

		// The tag is rebound on every call so a recycled row carries its current position.
		holder.moreButton.setTag(position);
		if (item.moreIsOpen && null != item.gridDatas
				&& item.gridDatas.size() > 0) {
			expandRow(convertView, holder);
		} else {
			collapseRow(convertView, holder);
		}
		return convertView;
	}

	class Form1ViewHolder extends FormListAdapter<Form1Bean>.FormViewHolder {
		GridView gridView;
		FormChildAdapter gridAdapter;
	}
}
