package com.ralvitec.evaluation.framework.adapter.material;

import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.app.t;
import android.view.ViewGroup;

import com.ralvitec.evaluation.bean.servicebean.Month;

import java.util.List;

/**
 * Pages are driven by months; fragments and months are expected to share order, one fragment per
 * month.
 */
public class MaterialPagerAdapter extends t {
	private String title;
	private List<Fragment> fragments;
	private List<Month> months;

	public MaterialPagerAdapter(q fm, List<Fragment> fragments, List<Month> mlist, String title) {
		super(fm);
		this.fragments = fragments;
		this.months = mlist;
		this.title = title;
	}

	@Override
	public Fragment a(int position) {
		return fragments.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		// The count follows months, so fragments needs at least as many entries as months for
		// every shown page.
		return months.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title is age_name with the "个月" suffix, e.g. "6" gives "6个月".
		return months.get(position).age_name + "个月";
	}
}
