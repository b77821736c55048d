/*
 * A GridView that consumes every ACTION_MOVE touch event before dispatch, so dragging never
 * scrolls the grid or reaches its children, while down, up and other actions still pass through
 * and taps keep working.
 */
package com.ralvitec.evaluation.desk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoMyGridView extends GridView {
	public NoMyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public NoMyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NoMyGridView(Context context) {
		super(context);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_MOVE) {
            return true;//禁止Grid滑动
        }
		return super.dispatchTouchEvent(ev);
	}
}
