/*
 * A ListView that measures to the combined height of all its items, ignoring the parent's height
 * limit. This lets it sit inside a scrolling container as one tall view.
 */
package com.ralvitec.evaluation.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 *  scroll listview
 */
public class ScrollListView extends ListView {
	public ScrollListView(Context context) {
		super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置不滚动
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size inside the 30 bits a MeasureSpec allows; AT_MOST
		// makes ListView measure every child.
		int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec1);
	}

	
}
