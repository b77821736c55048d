/*
 * Fills a list of risk warnings, one WarningItem per row, reusing row views through a holder kept
 * in each view's tag so view lookups happen once per inflated row.
 */
package com.ralvitec.evaluation.nutritionreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.nutrition.R;
import com.ralvitec.evaluation.nutritionreport.warning.WarningItem;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;

/**
 * 风险预警列表适配器
 * @see com.ralvitec.evaluation.nutritionreport.warning
 */
public class RiskWarningAdapter extends BaseListAdapter2<WarningItem> {

	public RiskWarningAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RiskItemHolder holder;
		// A fresh row inflates the layout and caches its three views in the tag; a recycled row
		// reads them back.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.risk_warning_item, null);
			holder = new RiskItemHolder();
			holder.icon = (ImageView) view.findViewById(R.id.risk_item_icon);
			holder.title = (TextView) view.findViewById(R.id.risk_item_title);
			holder.notice = (TextView) view.findViewById(R.id.risk_item_notice);
			view.setTag(holder);
		} else {
			holder = (RiskItemHolder) view.getTag();
		}

		int icon_res;
		// Levels 0, 1 and 2 pick an icon; any other level leaves the icon unchanged, which on a
		// recycled view is the previous row's.
		switch (items.get(position).level) {
			case 0:
				icon_res = R.drawable.ic_sad;
				break;
			case 1:
				icon_res = R.drawable.ic_happy;
				break;
			case 2:
				icon_res = R.drawable.ic_cry;
				break;
				default:
					icon_res = -1;
		}

		if (icon_res != -1) {
			holder.icon.setImageResource(icon_res);
		}
		// Title and description must be non-null; surrounding whitespace is trimmed before
		// display.
		holder.title.setText(items.get(position).title.trim());
		holder.notice.setText(items.get(position).description.trim());

		// Each item supplies its own background drawable, set on every call so recycled rows do
		// not keep an old one.
		view.setBackground(items.get(position).background);

		return view;
	}

	class RiskItemHolder {
		ImageView icon;
		TextView title;
		TextView notice;
	}
}
