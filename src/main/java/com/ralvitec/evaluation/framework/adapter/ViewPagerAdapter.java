/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem attaches the page to
 * the container and returns the view itself as its key, so isViewFromObject compares by identity.
 * destroyItem detaches the same view, and pages are only attached and detached here, never
 * created.
 */
package com.ralvitec.evaluation.framework.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager页的适配器
 * 
 *
 */
public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * 页面列表
	 */
	private List<View> pages;

	/**
	 * 构造函数
	 * 
	 * @param pages
	 */
	public ViewPagerAdapter(List<View> pages) {
		super();
		this.pages = pages;
	}

	// ---------------------------------------------------------- Override
	// methods
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}
}
