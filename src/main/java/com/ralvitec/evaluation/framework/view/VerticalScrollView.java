/*
 * Vertical scroll view that declines to intercept moves going more sideways than up or down, so
 * child views can handle horizontal swipes.
 */
package com.ralvitec.evaluation.framework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 修复嵌套滚动失效问题
 */

public class VerticalScrollView extends ScrollView {

  /**
   * Where the current gesture went down, in this view's coordinates.
   */
  private float downX = 0;
  private float downY = 0;

  public VerticalScrollView(Context context) {
    super(context);
  }

  public VerticalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    float moveX;
    float moveY;

    float x = ev.getX();
    float y = ev.getY();
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        this.downX = x;
        this.downY = y;
        break;
      case MotionEvent.ACTION_MOVE:
        moveX = Math.abs(x - downX);
        moveY = Math.abs(y - downY);
        // For example, a down at (100,100) and a move to (140,110) give 40 > 10, so the move is
        // left to the child. Equal distances still go to ScrollView.
        if (moveX > moveY) {
          return false;
        }
    }
    return super.onInterceptTouchEvent(ev);
  }
}
