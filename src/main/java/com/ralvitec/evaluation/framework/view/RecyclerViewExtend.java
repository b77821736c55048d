package com.ralvitec.evaluation.framework.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewExtend extends RecyclerView {
  private final static String TAG = RecyclerViewExtend.class.getSimpleName();

  public RecyclerViewExtend(Context context) {
    super(context);
  }

  public RecyclerViewExtend(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RecyclerViewExtend(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Before handing the velocities to super.fling, passes the same values to onFlingStarted when the
   * layout manager is a LinearLayoutManagerExtend. Other layout managers get no extra call.
   */
  @Override
  public boolean fling(int velocityX, int velocityY) {
    if (getLayoutManager() instanceof LinearLayoutManagerExtend) {
      ((LinearLayoutManagerExtend) getLayoutManager()).onFlingStarted(velocityX, velocityY);
    }
    return super.fling(velocityX, velocityY);
  }
}
