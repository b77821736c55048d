/*
 * A RecyclerView with the same load-more and refresh-parent coordination as the pinned list view.
 * It measures how near the end it is through a LinearLayoutManager or GridLayoutManager. On window
 * attach it links to the outermost RefreshParent ancestor, and on window detach it unlinks. A load
 * check runs after each scroll change and each finger lift; when it passes, the view marks itself
 * loading, passes that to a LoadMoreWrapperAdapter and calls onLoadMore, and the caller later
 * clears it with setXLoading(false).
 */
package com.ralvitec.evaluation.framework.xrefresh;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class XRecyclerView extends RecyclerView implements RefreshTarget, LoadingAware {

    private RefreshParent refreshParent;
    private LoadMoreable loadBlocker;

    private boolean loadEnabled = true;
    private boolean loading = false;

    private LoadMoreListener loadMoreListener;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void checkLoadMore() {
        // The check returns early when loading is disabled, a load is already running or no
        // listener is set.
        if (!isLoadEnabled() || loading || loadMoreListener == null) {
            return;
        }

        // The refresh layouts in this package return isRefreshing() from canLoadMore, so loading
        // is skipped during a refresh.
        if (loadBlocker != null && loadBlocker.canLoadMore()) {
            return;
        }

        final Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        // With any other layout manager, neither branch below matches and loading is never
        // triggered.
        final LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager is tested first because it extends LinearLayoutManager. The grid
        // threshold subtracts twice manager.getSpanCount() from the item count, and the linear one subtracts
        // 2.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // Example: with 3 spans and 30 items, loading triggers once the last visible position
            // reaches 24, which is two rows from the end.
            if (manager.findLastVisibleItemPosition() >= adapter.getItemCount() - manager.getSpanCount() * 2) {
                setXLoading(true);
                loadMoreListener.onLoadMore();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            // Example: with 30 items, loading triggers once position 28 or 29 is visible.
            if (manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                setXLoading(true);
                loadMoreListener.onLoadMore();
            }
        }
    }

    public void detachFromRefreshParent() {
        if (refreshParent != null) {
            refreshParent.detach();
            refreshParent = null;
            loadBlocker = null;
        }
    }

    public void attachToRefreshParent(RefreshTarget refreshable) {
        if (refreshParent == null) {
            ViewParent parent = getParent();
            // The walk continues past the first match, so refreshParent ends up as the outermost
            // RefreshParent ancestor.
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
        // A parent that is also LoadMoreable becomes the blocker consulted by checkLoadMore.
        if (refreshParent instanceof LoadMoreable) {
            loadBlocker = (LoadMoreable) refreshParent;
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Checking on release as well as on scroll changes gives another chance to trigger
            // after a drag ends; the event still goes on to super.
            case MotionEvent.ACTION_UP: {
                checkLoadMore();
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    public void setXLoadEnabled(boolean enabled) {
        this.loadEnabled = enabled;
    }

    public void setXLoadMoreListener(final LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setXLoadText(String loadText) {
        final Adapter adapter = getAdapter();
        if (adapter instanceof LoadMoreWrapperAdapter) {
            ((LoadMoreWrapperAdapter) adapter).setStateText(loadText);
        }
    }

    /**
     * Starting a load is refused while loading is disabled, while stopping always goes through.
     * The adapter is updated only on an actual change.
     */
    public void setXLoading(boolean isLoading) {
        if (!isLoadEnabled() && isLoading) {
            return;
        }
        if (this.loading != isLoading) {
            this.loading = isLoading;
            final Adapter adapter = getAdapter();
            if (adapter instanceof LoadMoreWrapperAdapter) {
                ((LoadMoreWrapperAdapter) adapter).setLoading(isLoading);
            }
        }
    }

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

}
