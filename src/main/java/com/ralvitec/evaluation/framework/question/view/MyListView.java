/*
 * A ListView that can be told to stop taking over vertical drag gestures, and that reports each
 * programmatic scrollTo to one listener. setAllowScroll flips the flag read by
 * onInterceptTouchEvent, and setScrollToFinishListener stores the listener that scrollTo calls.
 */
package com.ralvitec.evaluation.framework.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 复写ListView，添加一个Boolean变量标示是否允许上下滑动，在onInterceptTouchEvent中进行判断。
 */
public class MyListView extends ListView {

	private ScrollToFinishListener scrollListener;
	/**
	 * 是否允许主listview滑动
	 */
	private boolean allowScroll = true;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 
	 * 重写onInterceptTouchEvent阻止上下滑动事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// && binds tighter than ||, so this reads allowScroll || (not MOVE and not SCROLL). With
		// scrolling blocked, move and scroll events are never intercepted and stay with the child,
		// while down and up still reach the base logic.
		return allowScroll || ev.getAction() != MotionEvent.ACTION_MOVE && ev.getAction() != MotionEvent.ACTION_SCROLL? super.onInterceptTouchEvent(ev) :false;

		}

	/**
	 * scrollTo运行完毕后回调监听器
	 */
		@Override
	public void scrollTo(int x, int y) {
		long start = System.currentTimeMillis();
		super.scrollTo(x, y);
		// The listener runs synchronously right after the base scroll, on the same thread; with no
		// listener set nothing is called.
		if (scrollListener != null) {
			scrollListener.onScrollToFinish();
		}
		long finish = System.currentTimeMillis();
	}

	/**
	 * 
	 * 设置是否允许上下滑动。
	 * 
	 */
	public void setAllowScroll(boolean allowScroll) {
		this.allowScroll = allowScroll;
	}

	/**
	 * scrollTo完成时的回调
	 */
	public interface ScrollToFinishListener {
		void onScrollToFinish();
	}

	public void setScrollToFinishListener(ScrollToFinishListener listener) {
		scrollListener = listener;
	}

}
