/*
 * Callback carrying a list's first visible item, visible count and total.
 */
package com.ralvitec.evaluation.service.listener;

import android.widget.AbsListView;

public interface ScrollListener
{
    public void onScroll(AbsListView view,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount);
}
