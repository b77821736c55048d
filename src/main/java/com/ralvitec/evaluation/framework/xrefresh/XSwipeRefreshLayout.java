/*
 * A SwipeRefreshLayout acting as RefreshParent under the same rules as XRefreshLayout, with an
 * added context-only constructor. A refresh cannot start while the attached target is loading or
 * refresh is turned off. canLoadMore reports isRefreshing(), so attached lists skip loading during
 * a refresh.
 */
package com.ralvitec.evaluation.framework.xrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class XSwipeRefreshLayout extends SwipeRefreshLayout implements RefreshParent, LoadMoreable {

    /**
     * Set only when the attached target implements LoadingAware, and cleared by detach.
     */
    private LoadingAware loadingChecker;
    private RefreshTarget refreshable;
    private boolean refreshEnabled = true;

    public XSwipeRefreshLayout(Context context) {
        super(context);
    }

    public XSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void detach() {
        refreshable = null;
        loadingChecker = null;
    }

    @Override
    public void attach(RefreshTarget refreshable) {
        this.refreshable = refreshable;
        if (this.refreshable instanceof LoadingAware) {
            loadingChecker = (LoadingAware) this.refreshable;
        }
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    @Override
    public boolean canLoadMore() {
        // The list views in this package skip load-more while this returns true.
        return isRefreshing();
    }

    @Override
    public boolean isEnabled() {
        // SwipeRefreshLayout checks isEnabled() before taking a pull, so reporting false while
        // loading, or after setXRefreshEnabled(false), turns off the gesture.
        return (loadingChecker == null || !loadingChecker.isLoading()) && super.isEnabled() && isRefreshEnabled();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only starting is blocked; setRefreshing(false) always reaches super.
        if (loadingChecker != null && loadingChecker.isLoading() && refreshing) {
            return;
        }
        if (!isRefreshEnabled() && refreshing) {
            return;
        }
        super.setRefreshing(refreshing);
    }

    public void setXRefreshEnabled(boolean enable) {
        this.refreshEnabled = enable;
    }

    /**
     * Passing null clears the listener; otherwise each refresh callback is forwarded to the given
     * RefreshListener.
     */
    public void setXRefreshListener(final RefreshListener listener) {
        if (listener == null) {
            setOnRefreshListener(null);
        } else {
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    listener.onRefresh();
                }
            });
        }
    }

    public void setXRefreshing(boolean refreshing) {
        setRefreshing(refreshing);
    }

    public void setXRefreshText(String refreshText) {
    }

}
