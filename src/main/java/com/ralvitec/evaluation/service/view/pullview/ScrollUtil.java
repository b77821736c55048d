/*
 * Static helpers for pull-to-refresh gestures. The two offset methods are inverses of each other.
 * getOverScrollOffset turns a finger drag into a damped view offset, and getSpringOffset turns a
 * view offset back into the drag distance that would have produced it. The canScroll methods
 * report whether the wrapped content still has room to scroll, so a pull layout can decide whether
 * to take over a gesture. All measures are expressed as fractions of a screen height passed in by
 * the caller.
 */
package com.ralvitec.evaluation.service.view.pullview;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;

public class ScrollUtil {
    private static final String TAG = ScrollUtil.class.getSimpleName();

    /**
     * 作用: 计算释放回弹的偏移量
     * Params:maxOverScrollRatio
     * Params:overScrollDistance
     * Params:screenHeight
     * */
    public static int getSpringOffset(float maxOverScrollRatio, float overScrollDistance, int screenHeight) {
        // A ratio below 1 is raised to 1, so the curve never peaks below one screen height.
        maxOverScrollRatio = maxOverScrollRatio < 1.0F ? 1.0F : maxOverScrollRatio;
        // The sign is dropped, so pulls up and down give the same positive offset.
        float ratio = Math.abs(overScrollDistance / screenHeight);
        ratio = Math.min(ratio, maxOverScrollRatio);
        // With x = ratio / max, this computes x(2 - x), the inverse of the curve in
        // getOverScrollOffset. For example, max 1 and an offset of 500 on a 1000 px screen give x
        // = 0.5, result 0.75, so 750 px.
        ratio = (float) (2 * ratio / maxOverScrollRatio - Math.pow(ratio / maxOverScrollRatio, 2));
        return (int) (ratio * screenHeight);
    }

    /**
     * 作用: 计算拉拽偏移量
     * Params:maxOverScrollRatio
     * Params:overScrollDistance
     * Params:screenHeight
     * */
    public static int getOverScrollOffset(float maxOverScrollRatio, float overScrollDistance, int screenHeight) {
        // The ratio is taken as an absolute value and capped at 1, so drags longer than a screen
        // give no further offset.
        float ratio = Math.abs(1.0F * overScrollDistance / screenHeight);
        ratio = Math.min(1.0F, ratio);
        maxOverScrollRatio = maxOverScrollRatio < 1.0F ? 1.0F : maxOverScrollRatio;
        // The result is max × (1 − √(1 − r)). It grows slowly at first and steeply near r = 1. For
        // example, max 1 and a 750 px drag on a 1000 px screen give r = 0.75, then 1 − 0.5 = 0.5,
        // so 500 px. Adding 0.5 rounds to the nearest pixel.
        ratio = (float) (maxOverScrollRatio * (1 - Math.sqrt(1 - ratio)));
        return (int) (ratio * screenHeight + 0.5);
    }

    /**
     * 作用: 判断是否还能向上滑动
     * Params:target
     * */
    public static boolean canScrollUp(View target) {
        boolean canScroll = false;

        // Below API 14 the platform check is not relied on alone, so list position or scrollY is
        // inspected directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // API 14 以下手动判断列表位置
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                // The list can still scroll up if a row above the first visible one exists, or if
                // the first child is clipped above the top padding. An empty list never can.
                canScroll = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                // Direction -1 asks about scrolling toward the top. A positive scrollY is also
                // treated as scrollable.
                canScroll = ViewCompat.canScrollVertically(target, -1) || target.getScrollY() > 0;
            }
        } else {
            // From API 14 the compat check alone decides.
            canScroll = ViewCompat.canScrollVertically(target, -1);
        }

        return canScroll;
    }

    //判断是否还能向下滑动
    public static boolean canScrollDown(View target) {
        boolean canScroll = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // API 14 以下手动判断列表位置
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                final int childCount = absListView.getChildCount();
                // lastVisible − firstVisible is the child index of the last visible row. The list
                // can still scroll down if more rows follow, or if that row's bottom passes below
                // the height minus the bottom padding.
                canScroll = childCount > 0
                        && (absListView.getLastVisiblePosition() < absListView
                        .getCount() - 1 || absListView.getChildAt(
                        absListView.getLastVisiblePosition() - absListView.getFirstVisiblePosition()).getBottom() > absListView
                        .getHeight()
                        - absListView.getPaddingBottom());
            } else {
                // Direction 1 asks about scrolling toward the bottom.
                canScroll = ViewCompat.canScrollVertically(target, 1) || target.getScrollY() < 0;
            }
        } else {
            canScroll = ViewCompat.canScrollVertically(target, 1);
        }

        return canScroll;
    }

}
