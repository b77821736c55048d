/*
 * Reports whether a view can scroll further up or down. Before Ice Cream Sandwich it checks an
 * AbsListView by hand and falls back to scrollY for other views; from then on it uses
 * ViewCompat.canScrollVertically.
 */
package com.ralvitec.evaluation.common.widget;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;

public class ScrollChecker {

    public static boolean canScrollDown(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                // Below API 14 a list can scroll down if it is nonempty and either its last
                // visible item is not the last adapter item or the last visible child ends below
                // the bottom padding. With height 800 and bottom padding 16, a last child bottom
                // of 790 counts as scrollable.
                return absListView.getChildCount() > 0 &&
                        (absListView.getLastVisiblePosition() < absListView.getCount() - 1 ||
                                absListView.getChildAt(absListView.getLastVisiblePosition() -
                                        absListView.getFirstVisiblePosition())
                                        .getBottom() > absListView.getHeight() - absListView.getPaddingBottom());
            } else {
                return ViewCompat.canScrollVertically(view, 1) || view.getScrollY() < 0;
            }
        } else {
            return ViewCompat.canScrollVertically(view, 1);
        }
    }

    public static boolean canScrollUp(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                // A list can scroll up if an item above the first visible one exists or the first
                // child starts above the top padding.
                return absListView.getChildCount() > 0 &&
                        (absListView.getFirstVisiblePosition() > 0 ||
                                absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(view, -1) || view.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(view, -1);
        }
    }

    public static boolean canScrollInDirection(View view, int direction) {
        boolean ret = false;

        if (view != null && view.getVisibility() == View.VISIBLE) {
            // A negative direction means up and a positive one means down; zero, a null view or a
            // view that is not VISIBLE yields false.
            if (direction < 0) {
                ret = canScrollUp(view);
            } else if (direction > 0) {
                ret = canScrollDown(view);
            }
        }
        return ret;
    }
}
