/*
 * Runs an image ViewPager with one indicator point per page and an optional label. The constructor
 * binds the views, builds the points, then attaches the adapter and page listener. When a page is
 * selected, only its point stays enabled and the PositionListener, if set, receives the position.
 * goToPage jumps without animation and reports the current page directly when that page is already
 * shown.
 */
package com.ralvitec.evaluation.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.adapter.ViewPagerAdapter;
import com.ralvitec.evaluation.framework.listener.PositionListener;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerController {
	private Context context;
	private View rootView;
	private PositionListener callback;
	private TextView labelView;
	private ViewPager pager;
	private LinearLayout pointsLayout;
	private List<View> pages;
	/**
	 * Runs parallel to pages, so point i belongs to page i; onPageSelected relies on this when it
	 * indexes by position.
	 */
	private List<ImageView> pointViews = new ArrayList();
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Every point is disabled first and then only the selected one is enabled.
			for (ImageView view : pointViews) {
				view.setEnabled(false);
			}
			pointViews.get(position).setEnabled(true);
			if (callback != null) {
				callback.onPositionChanged(position);
			}
		}
	};

	public ImagePagerController(Context context, View rootView,
			List<View> pages) {
		this.context = context;
		this.rootView = rootView;
		this.pages = pages;
		bindViews();
		createPoints();
		pager.setAdapter(new ViewPagerAdapter(pages));
		pager.setOnPageChangeListener(pageChangeListener);
	}

	private void bindViews() {
		labelView = (TextView) rootView
				.findViewById(R.id.sport_vp_label);
		pager = (ViewPager) rootView.findViewById(R.id.sport_vp);
		pointsLayout = (LinearLayout) rootView
				.findViewById(R.id.sport_vp_points);
	}

	private void createPoints() {
		// Null or empty pages create no points. Each point wraps its width, fills the layout
		// height and has a 10 dp right margin, and only the first point starts enabled, matching
		// the pager's initial page 0.
		if (pages != null && pages.size() > 0) {
			for (int i = 0; i < pages.size(); i++) {
				ImageView pointView = new ImageView(context);
				pointView
						.setImageResource(R.drawable.point_selector);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						-2, -1);
				params.rightMargin = DensityUtil.dip2px(context, 10.0F);
				pointView.setLayoutParams(params);
				pointsLayout.addView(pointView);
				if (i == 0) {
					pointView.setEnabled(true);
				} else {
					pointView.setEnabled(false);
				}
				pointViews.add(pointView);
			}
		}
	}

	public void goToPage(int index) {
		// Selecting the page already shown would not trigger onPageSelected, so the callback is
		// invoked directly here.
		if (index == pager.getCurrentItem()) {
			if (callback != null) {
				callback.onPositionChanged(index);
			}
		} else if (index >= 0) {
			if (index < this.pages.size()) {
				pager.setCurrentItem(index, false);
			}
		}
	}

	public void setOnPageSelectedListener(PositionListener listener) {
		callback = listener;
	}

	public void setLabel(String label) {
		if (TextUtils.isEmpty(label)) {
			labelView.setText("");
		} else {
			labelView.setText(label.trim());
		}
	}
}
