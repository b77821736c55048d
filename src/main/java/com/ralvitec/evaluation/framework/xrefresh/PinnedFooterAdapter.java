/*
 * Adds pinned-section support to the load-more wrapper. isSectionHeader is delegated to the
 * wrapped adapter when that adapter implements PinnedItemChecker, and answers false otherwise.
 */
package com.ralvitec.evaluation.framework.xrefresh;

import android.widget.BaseAdapter;

import com.ralvitec.evaluation.framework.view.pinnedheader.PinnedSectionListView;

/**
 * Load-more footer adapter that forwards the pinned-row question to the wrapped adapter.
 */
public class PinnedFooterAdapter extends LoadMoreAdapter implements PinnedSectionListView.PinnedItemChecker {

    /**
     * Null when the wrapped adapter does not implement PinnedItemChecker.
     */
    private PinnedSectionListView.PinnedItemChecker pinnedAdapter;

    public PinnedFooterAdapter(BaseAdapter adapter) {
        super(adapter);
        if (adapter instanceof PinnedSectionListView.PinnedItemChecker) {
            pinnedAdapter = (PinnedSectionListView.PinnedItemChecker) adapter;
        }
    }

    @Override
    public boolean isSectionHeader(int viewType) {
        return pinnedAdapter != null ? pinnedAdapter.isSectionHeader(viewType) : false;
    }

}
