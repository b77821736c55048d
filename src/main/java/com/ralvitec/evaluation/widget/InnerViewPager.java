/*
 * Decides, one gesture at a time, whether the parent may intercept. Each touch-down blocks the
 * parent, and a horizontal drag beyond the first or last page allows it again.
 */
package com.ralvitec.evaluation.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌套在可滑动父控件中的ViewPager，滑到首页或末页时交由父控件处理
 */
public class InnerViewPager extends ViewPager {

    private static final String TAG = InnerViewPager.class.getSimpleName();

    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These hold the touch-down position, and every move is measured against it, not against the
     * previous move.
     */
    private float downX;
    private float downY;

    /**
     * 按下时记录坐标并禁止父控件拦截；
     * 左右滑动到第一页或最后一页时，让父控件拦截事件。
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);//别让爸父拦截事件
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = event.getX();
            float moveY = event.getY();
            PagerAdapter adapter = getAdapter();

            // A mostly vertical drag is dispatched normally, and the parent is not allowed back
            // in.
            if (Math.abs(moveY - downY) > Math.abs(moveX - downX)) {
                return super.dispatchTouchEvent(event);
            }

            // Example: touching down at x=300 and moving to x=200 drags toward the next page. With
            // 5 pages and item 4 showing, 4 >= 5 - 1 holds and the parent takes over.
            if (downX > moveX) {
                if (adapter != null && getCurrentItem() >= adapter.getCount() - 1) {
                    getParent().requestDisallowInterceptTouchEvent(false);//让爸父拦截事件
                    return false;
                }
            } else if (downX < moveX) {
                if (adapter != null && getCurrentItem() == 0) {
                    //第一页让父View拦截到
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
