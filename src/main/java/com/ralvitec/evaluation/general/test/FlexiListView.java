/*
 * A ListView whose vertical overscroll can travel up to a fixed 100 dp, whatever limit the
 * platform passes in. Both constructors work out that distance from the screen density, and
 * overScrollBy swaps it in for the vertical limit on every call.
 */
package com.ralvitec.evaluation.general.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FlexiListView extends ListView {
	private int overScrollDistance; // 回弹距离，100dp
	private Context context;

	public FlexiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initOverScrollDistance();
	}

	public FlexiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initOverScrollDistance();
	}

	// 设置回弹距离为100dp
	private void initOverScrollDistance() {
		final float density = this.context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels and truncates: at density 2.0 this gives 200 px, and at 1.5 it
		// gives 150 px.
		this.overScrollDistance = (int) (100 * density);
	}
	

	// 重写View的overScrollBy方法，用回弹距离替换纵向最大越界距离
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only maxOverScrollY is replaced; the horizontal limit and all other arguments pass
		// through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, overScrollDistance, isTouchEvent);
	}
}
