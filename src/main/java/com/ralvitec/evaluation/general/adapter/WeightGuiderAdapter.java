/*
 * Supplies three fixed guide pages to a ViewPager, inflating each page when it is instantiated and
 * removing it on destroy, with no recycling.
 */
package com.ralvitec.evaluation.general.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.general.R;

public class WeightGuiderAdapter extends PagerAdapter {
	private Context			context;

	public WeightGuiderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView;
		// The page order is guider_1, guider_3, guider_2; any position above 1 gets guider_2.
		if (position == 0) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weight_guider_1, container, false);
		} else if (position == 1) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weight_guider_3, container, false);
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weight_guider_2, container, false);
		}
		container.addView(convertView);

		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}
}
