/*
 * A SwipeRefreshLayout that acts as the RefreshParent of a list in this package and keeps refresh
 * and load-more apart. While the attached target reports loading, the layout reports itself
 * disabled and refuses to start refreshing. In the other direction, canLoadMore returns
 * isRefreshing(), which the list views treat as a reason to skip loading. A separate
 * refreshEnabled flag also disables the layout and blocks starting a refresh.
 */
package com.ralvitec.evaluation.framework.xrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class XRefreshLayout extends SwipeRefreshLayout implements RefreshParent, LoadMoreable {

    private LoadingAware loadingChecker;
    private RefreshTarget refreshable;
    private boolean refreshEnabled = true;

    public XRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads SwipeRefreshLayout's private mCircleView by reflection; any failure is printed and
     * null is returned.
     */
    private ImageView getCircleImageView() {
        ImageView imageView = null;
        try {
            Field field = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            field.setAccessible(true);
            imageView = (ImageView) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageView;
    }

    @Override
    public void detach() {
        refreshable = null;
        loadingChecker = null;
    }

    @Override
    public void attach(RefreshTarget refreshable) {
        this.refreshable = refreshable;
        // Only a LoadingAware target becomes the loading checker that isEnabled and setRefreshing
        // consult.
        if (this.refreshable instanceof LoadingAware) {
            loadingChecker = (LoadingAware) this.refreshable;
        }
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    @Override
    public boolean canLoadMore() {
        return isRefreshing();
    }

    @Override
    public boolean isEnabled() {
        // Returns false while the target loads, when super reports disabled, or after
        // setXRefreshEnabled(false).
        return (loadingChecker == null || !loadingChecker.isLoading()) && super.isEnabled() && isRefreshEnabled();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only turning refresh on is blocked, so setRefreshing(false) always reaches super and a
        // running refresh can be stopped.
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
     * Adapts RefreshListener to OnRefreshListener; passing null clears the listener.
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
