package com.ralvitec.evaluation.service.view.pullview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Layout whose content can be pulled past its top or bottom edge and springs back on release.
 * offsetY is the layout's vertical scroll: below 0 the content is pulled down (a header above it
 * shows), above 0 it is pulled up (a footer below it shows). Children that implement
 * FlingLayoutCallback are told every offset change.
 * A content view that does nested scrolling is pulled by NestedFlingLayout; any other content
 * (a ListView, a plain view) is pulled by the touch handling here.
 */
public class FlingLayout extends FrameLayout {

    public interface FlingLayoutCallback {
        void onPull(FlingLayout parent, int offset);
    }

    private static final int SPRING_DURATION = 300;

    protected int offsetY;

    private ValueAnimator springAnimator;
    private int touchSlop;
    private float lastY;
    private float pullDistance;
    private boolean dragging;

    public FlingLayout(Context context) {
        super(context);
        init(context);
    }

    public FlingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The pulled content: the first child that is not a header or footer.
     */
    protected View getTargetView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof FlingLayoutCallback)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Pulling down is possible while the content is at its top.
     */
    protected boolean canPullDown() {
        View target = getTargetView();
        return isEnabled() && target != null && !ScrollUtil.canScrollUp(target);
    }

    /**
     * Pulling up is possible while the content is at its bottom.
     */
    protected boolean canPullUp() {
        View target = getTargetView();
        return isEnabled() && target != null && !ScrollUtil.canScrollDown(target);
    }

    /**
     * Moves the content to offset and tells the callbacks.
     */
    protected void updateOffset(int offset) {
        offsetY = offset;
        scrollTo(0, offset);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FlingLayoutCallback) {
                ((FlingLayoutCallback) child).onPull(this, offset);
            }
        }
    }

    /**
     * The pull ended at offset. By default the content springs back to 0.
     */
    protected void onRelease(int offset) {
        startScrollTo(0);
    }

    /**
     * Animates the offset to y.
     */
    protected void startScrollTo(int y) {
        stopSpring();
        if (y == offsetY) {
            return;
        }
        springAnimator = ValueAnimator.ofInt(offsetY, y);
        springAnimator.setDuration(SPRING_DURATION);
        springAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateOffset((Integer) animation.getAnimatedValue());
            }
        });
        springAnimator.start();
    }

    private void stopSpring() {
        if (springAnimator != null) {
            springAnimator.cancel();
            springAnimator = null;
        }
    }

    private boolean handlesTouch() {
        View target = getTargetView();
        return isEnabled() && target != null && !ViewCompat.isNestedScrollingEnabled(target);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!handlesTouch()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop
                        && (offsetY != 0 || (dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    private void startDrag(float y) {
        stopSpring();
        dragging = true;
        lastY = y;
        // Back from the current offset to the finger distance that gives it.
        pullDistance = Math.signum(offsetY) * ScrollUtil.getSpringOffset(1.0f, offsetY, getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!handlesTouch()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev.getY());
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                pullDistance -= dy;
                // A pull in a direction that is not allowed stops at 0.
                if ((pullDistance < 0 && !canPullDown()) || (pullDistance > 0 && !canPullUp())) {
                    pullDistance = 0;
                }
                int offset = ScrollUtil.getOverScrollOffset(1.0f, pullDistance, getHeight());
                updateOffset(pullDistance < 0 ? -offset : offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease(offsetY);
                }
                return true;
        }
        return true;
    }
}
