/*
 * ViewPager whose touch dispatch reports false when the pager is disabled or when dispatch throws.
 */
package com.ralvitec.evaluation.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that swallows exceptions thrown while dispatching touch events.
 */
public class HackyViewPager extends ViewPager {
    
	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatched = false;

		try {
			// A disabled pager drops the event and returns false.
			if (isEnabled()) {
				dispatched = super.dispatchTouchEvent(ev);
			}

		} catch (Exception e) {
			// The trace is printed and false is returned, so the event counts as unhandled.
			e.printStackTrace();
		}

		return dispatched;
	}

}
