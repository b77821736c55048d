/*
 * Declares callbacks a scrolling view uses to report scroll changes, with offsets, and new
 * positions.
 */
package com.ralvitec.evaluation.framework.view;

import android.view.View;

public interface ScrollListener {

    void onScrollChanged(View scrollView, int dx, int dy, int offsetX, int offsetY);

    void onPositionChanged(View scrollView, int x, int y);

}
