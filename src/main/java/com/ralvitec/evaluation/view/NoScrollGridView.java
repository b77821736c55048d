/*
 * A FullGridView with the three standard view constructors whose measuring is passed straight to
 * FullGridView, so its sizing behavior comes from that parent class.
 */
package com.ralvitec.evaluation.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvitec.evaluation.framework.view.FullGridView;

public class NoScrollGridView extends FullGridView {



	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);//重新计算控件的宽高
		getNumColumns();
	}

}
