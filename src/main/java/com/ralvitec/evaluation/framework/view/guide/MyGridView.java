/*
 * Makes a GridView report the full height of all its rows instead of a bounded, scrolling height.
 * The size is Integer.MAX_VALUE shifted right by two so that it stays clear of the two mode bits a
 * MeasureSpec keeps at the top.
 */
package com.ralvitec.evaluation.framework.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
	

	public MyGridView(Context context) {
		super(context);
	
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，展开显示全部条目
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}
}
