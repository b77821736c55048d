/*
 * Pages through a ready-made list of fragments, taking the page count and each tab title from a
 * parallel list of months. Index i in both lists describes the same page.
 */
package com.ralvitec.evaluation.framework.adapter.material;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralvitec.evaluation.bean.servicebean.Month;

import java.util.List;

public class MaterialPagerAdapter extends FragmentPagerAdapter {
	private String title;
	private List<Fragment> fragments;
	private List<Month> months;

	public MaterialPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<Month> mlist, String title) {
		super(fm);
		this.fragments = fragments;
		this.months = mlist;
		this.title = title;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		// The count comes from months, so fragments must have at least as many entries, or getItem
		// throws IndexOutOfBoundsException.
		return months.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title is age_name, which already carries its months, e.g. "1岁(12个月-23个月)".
		return months.get(position).age_name;
	}
}
