package com.ralvitec.evaluation.service.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Pull down to refresh, pull up to load more. A DefaultPullHeader sits above the content and a
 * DefaultPullFooter below it; releasing past one of them starts the refresh or the load and keeps
 * it open until the caller ends it with setRefreshing(false, delay) or setLoading(false, delay).
 * Setting refreshing or loading from code does not call the listeners.
 */
public class PullRefreshLayout extends NestedFlingLayout {

    public static abstract class OnRefreshListener {
        public abstract void onRefresh();

        public boolean canRefresh() {
            return true;
        }
    }

    public interface OnLoadListener {
        boolean canLoadMore();

        void onLoadMore();
    }

    private DefaultPullHeader header;
    private DefaultPullFooter footer;

    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;

    private boolean refreshing;
    private boolean loading;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        header = new DefaultPullHeader(context);
        footer = new DefaultPullFooter(context);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // The header lies just above the visible area and the footer just below it.
        header.layout(0, -header.getMeasuredHeight(), width, 0);
        footer.layout(0, height, width, height + footer.getMeasuredHeight());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    protected boolean canPullDown() {
        return !loading && refreshListener != null && refreshListener.canRefresh() && super.canPullDown();
    }

    @Override
    protected boolean canPullUp() {
        return !refreshing && loadListener != null && loadListener.canLoadMore() && super.canPullUp();
    }

    @Override
    protected void onRelease(int offset) {
        int headerHeight = header.getTargetHeight();
        int footerHeight = footer.getTargetHeight();
        if (offset < 0 && (refreshing || (headerHeight > 0 && offset <= -headerHeight))) {
            startScrollTo(-headerHeight);
            if (!refreshing) {
                applyRefreshing(true);
                refreshListener.onRefresh();
            }
        } else if (offset > 0 && (loading || (footerHeight > 0 && offset >= footerHeight))) {
            startScrollTo(footerHeight);
            if (!loading) {
                applyLoading(true);
                loadListener.onLoadMore();
            }
        } else {
            startScrollTo(0);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Shows or ends the refresh after delay milliseconds (0: now).
     */
    public void setRefreshing(final boolean refreshing, long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                applyRefreshing(refreshing);
                startScrollTo(refreshing ? -header.getTargetHeight() : (offsetY < 0 ? 0 : offsetY));
            }
        }, delay);
    }

    public void finishRefresh(boolean refreshing, long delay) {
        setRefreshing(refreshing, delay);
    }

    /**
     * Shows or ends loading more after delay milliseconds (0: now).
     */
    public void setLoading(final boolean loading, long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                applyLoading(loading);
                startScrollTo(loading ? footer.getTargetHeight() : (offsetY > 0 ? 0 : offsetY));
            }
        }, delay);
    }

    public void finishLoadMore(boolean loading, long delay) {
        setLoading(loading, delay);
    }

    private void applyRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        header.setRefreshing(refreshing);
    }

    private void applyLoading(boolean loading) {
        this.loading = loading;
        footer.setLoading(loading);
    }

    /**
     * Icon (0: keep the current one) and text the header shows, e.g. the result of a refresh.
     */
    public PullRefreshLayout setRefreshTip(int icon, String text) {
        header.setStateDrawable(icon);
        header.setStateString(text);
        return this;
    }

    public PullRefreshLayout setRefreshHint(int icon, String text) {
        return setRefreshTip(icon, text);
    }

    public PullRefreshLayout setRefreshResult(int icon, String text) {
        return setRefreshTip(icon, text);
    }

    /**
     * Icon (0: keep the current one) and text the footer shows when not loading.
     */
    public PullRefreshLayout setLoadTip(int icon, String text) {
        footer.setStateDrawable(icon);
        footer.setStateString(text);
        return this;
    }

    public PullRefreshLayout setLoadHint(int icon, String text) {
        return setLoadTip(icon, text);
    }

    public PullRefreshLayout setFooterText(int icon, String text) {
        return setLoadTip(icon, text);
    }
}
