/*
 * FlingLayout that takes part in Android nested scrolling both as parent of a scrolling child and
 * as child of an outer scrolling parent, moving the inherited offsetY so the header or footer
 * shows. Vertical scrolls from the inner view first shrink any existing offset back toward 0, and
 * the rest is offered to the outer parent. Distance the inner view could not use becomes new
 * offset when pulling is allowed. When the nested scroll stops, onRelease gets the final offset if
 * any nested callback ran.
 */
package com.ralvitec.evaluation.service.view.pullview;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NestedFlingLayout extends FlingLayout implements NestedScrollingChild, NestedScrollingParent{
    private static final String TAG = NestedFlingLayout.class.getSimpleName();

    private NestedScrollingParentHelper parentHelper;
    private NestedScrollingChildHelper childHelper;
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];

    /**
     * Set by every nested scroll or fling callback and cleared on stop, so onRelease runs only
     * after a gesture that actually reached this layout.
     */
    protected boolean nestedActive = false;

    public NestedFlingLayout(Context context) {
        super(context);
    }

    public NestedFlingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedFlingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        // Enables this view as a nested scrolling child so it can forward scrolls to its own
        // parent.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        nestedActive = true;
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        nestedActive = true;
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Negative offsetY means the header is pulled; here the inner view's upward scroll first takes
     * that offset back toward 0. Example: offsetY -30 and dy 50 consume 30 and set offsetY to 0,
     * leaving 20 for the parent; dy 10 would give offsetY -20 and consume all 10.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        nestedActive = true;
        if (dy > 0 && offsetY < 0) {
            if (offsetY + dy > 0) {
                consumed[1] = -offsetY;
                offsetY = 0;
            } else {
                offsetY += dy;
                consumed[1] = dy;
            }
            // update UI
            updateOffset(offsetY);
        }

        // Mirror case for a pulled footer (positive offset) while scrolling down, never taking the
        // offset past 0.
        if (dy < 0 && offsetY > 0) {
            if (offsetY + dy < 0) {
                consumed[1] = -offsetY;
                offsetY = 0;
            } else {
                offsetY += dy;
                consumed[1] = dy;
            }
            updateOffset(offsetY);
        }

        // Whatever this layout left unused goes to the outer parent, whose share is added to
        // consumed so the inner view scrolls only the remainder; the reused array avoids
        // allocating on every event.
        final int[] parentConsumed = scrollConsumed;
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null)) {
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        nestedActive = true;
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, scrollOffset); // 处理nested中内层view dispatch向上传递的事件

        // Distance the inner view could not scroll, plus how far the outer parent moved this view
        // in the window, becomes new offset: dy -20 with canPullDown true lowers offsetY by 20.
        int dy = scrollOffset[1] + dyUnconsumed;

        if (dy < 0 && canPullDown()) {
            offsetY = offsetY + dy;
            this.updateOffset(offsetY);
        }

        if (dy > 0 && canPullUp()) {
            offsetY = offsetY + dy;
            this.updateOffset(offsetY);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        // Only the vertical axis is passed on, so this layout's own nested scroll with its parent
        // covers vertical movement alone.
        startNestedScroll(axes & View.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Vertical scrolls are accepted only while the view is enabled; horizontal-only scrolls
        // are declined.
        return isEnabled() && (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);

        // onRelease gets the accumulated offset so the layout can settle it; the flag is then
        // cleared for the next gesture and the upward nested scroll is ended.
        if (nestedActive) {
            onRelease(offsetY);
        }
        nestedActive = false;

        stopNestedScroll();
    }


    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }
}
