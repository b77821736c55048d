package com.ralvitec.evaluation.framework.xrefresh;

import android.widget.BaseAdapter;

import com.ralvitec.evaluation.framework.view.pinnedheader.PinnedSectionListView;

/**
 * Load-more footer adapter that forwards PinnedSectionListView.b calls to the wrapped adapter.
 */
public class PinnedFooterAdapter extends LoadMoreAdapter implements PinnedSectionListView.b {

    private PinnedSectionListView.b pinnedAdapter;

    public PinnedFooterAdapter(BaseAdapter adapter) {
        super(adapter);
        if (adapter instanceof PinnedSectionListView.b) {
            pinnedAdapter = (PinnedSectionListView.b) adapter;
        }
    }

    @Override
    public boolean a(int viewType) {
        return pinnedAdapter != null ? pinnedAdapter.a(viewType) : false;
    }

}
