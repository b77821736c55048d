/*
 * A PinnedSectionListView that requests more data as its last rows come into view and coordinates
 * with an enclosing refresh layout. On window attach it finds a RefreshParent ancestor and
 * registers itself there. If that parent also implements LoadMoreable, the parent is kept as a
 * blocker; window detach releases both. Each scroll change runs checkLoadMore, which marks the
 * view loading, switches a LoadMoreAdapter footer to its progress state and calls the listener,
 * and the caller ends the cycle with setXLoading(false).
 */
package com.ralvitec.evaluation.framework.xrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.ListAdapter;

import com.ralvitec.evaluation.framework.view.pinnedheader.PinnedSectionListView;

public class XPinnedListView extends PinnedSectionListView implements RefreshTarget, LoadingAware {

    /**
     * Set by attachToRefreshParent and cleared by detachFromRefreshParent.
     */
    private RefreshParent refreshParent;
    private LoadMoreable loadBlocker;

    private boolean loadEnabled = true;
    private boolean loading = false;

    private LoadMoreListener loadMoreListener;

    public XPinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XPinnedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The gates run in order: load disabled, already loading or no listener; then the parent
     * blocking; then no adapter or too far from the end.
     */
    private void checkLoadMore() {
        if (!isLoadEnabled() || loading || loadMoreListener == null) {
            return;
        }

        // The refresh layouts in this package return isRefreshing() here, so no load starts while
        // a pull-to-refresh is running.
        if (loadBlocker != null && loadBlocker.canLoadMore()) {
            return;
        }

        final Adapter adapter = getAdapter();
        // Fires once the last visible position reaches count - 2. With 20 rows, where a
        // LoadMoreAdapter counts its footer as one of them, position 18 or 19 triggers it.
        if (adapter == null || getLastVisiblePosition() < adapter.getCount() - 2) {
            return;
        }
        if (loadMoreListener != null) {
            // Loading is set before the callback, so further scroll events during onLoadMore stop
            // at the loading check.
            setXLoading(true);
            loadMoreListener.onLoadMore();
        }
    }

    public void attachToRefreshParent(RefreshTarget refreshable) {
        if (refreshParent == null) {
            ViewParent parent = getParent();
            // The walk does not stop at the first match, so the outermost RefreshParent ancestor
            // is the one kept.
            while (parent != null) {
                if (parent instanceof RefreshParent) {
                    refreshParent = (RefreshParent) parent;
                }
                parent = parent.getParent();
            }
        }
        if (refreshParent != null) {
            refreshParent.attach(refreshable);
        }
        if (refreshParent instanceof LoadMoreable) {
            loadBlocker = (LoadMoreable) refreshParent;
        }
    }

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public void detachFromRefreshParent() {
        if (refreshParent != null) {
            refreshParent.detach();
            refreshParent = null;
            loadBlocker = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        attachToRefreshParent(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        detachFromRefreshParent();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkLoadMore();
    }

    public void setXLoadEnabled(boolean enabled) {
        this.loadEnabled = enabled;
    }

    public void setXLoadMoreListener(final LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setXLoadText(String loadText) {
        final ListAdapter adapter = getAdapter();
        if (adapter instanceof LoadMoreAdapter) {
            ((LoadMoreAdapter) adapter).setFooterText(loadText);
        }
    }

    /**
     * Starting a load is refused while loading is disabled, but stopping is always allowed. The
     * adapter is told only when the state actually changes.
     */
    public void setXLoading(boolean isLoading) {
        if (!isLoadEnabled() && isLoading) {
            return;
        }
        if (this.loading != isLoading) {
            this.loading = isLoading;
            final ListAdapter adapter = getAdapter();
            if (adapter instanceof LoadMoreAdapter) {
                ((LoadMoreAdapter) adapter).setShowProgress(isLoading);
            }
        }
    }

}
