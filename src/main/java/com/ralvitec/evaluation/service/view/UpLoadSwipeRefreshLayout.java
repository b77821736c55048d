/*
 * Extends SwipeRefreshLayout with pull-up "load more" for a ListView child. addView captures that
 * ListView and registers this layout as its scroll listener; scroll events are passed on to an
 * optional external listener. onInterceptTouchEvent records raw Y positions. An upward drag of at
 * least touch slop at the last row adds an inflated footer, and release there calls
 * OnLoadListener.onLoad in the loading state. Callers must end loading with
 * setPushRefreshLoadingMore(false), which removes the footer and resets the drag state.
 */
package com.ralvitec.evaluation.service.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.common.util.ResUtil;
import com.ralvitec.evaluation.service.R;
import com.ralvitec.evaluation.service.listener.ScrollListener;

public class UpLoadSwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private TextView pullUpText;
    private LinearLayout loadingLayout;
    private LinearLayout notLoadingLayout;
    private TextView stateInfoText;

    /**
     * 设置上拉加载更多的监听
     */
    public void setmOnLoadListener(OnLoadListener listener) {
        // Rejects null by throwing NullPointerException; there is no way to clear the listener
        // afterwards.
        if (listener == null){
            throw new NullPointerException(" mOnLoadLister = null");
        }
        this.onLoadListener = listener;
    }

    public interface OnLoadListener{
        void onLoad();
    }

    private OnLoadListener onLoadListener;

    private ListView listView;
    private View footView;
    private boolean loading = false;

    /**
     * This is the only constructor, so the view can only be created from XML attributes; the
     * footer is inflated up front and reused for each load.
     */
    public UpLoadSwipeRefreshLayout(Context context,AttributeSet attrs) {
        super(context,attrs);
        setFootView(R.layout.layout_up_load_view);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int touchSlop;
    private int downY;
    private int moveY;
    //底部布局是否已添加
    boolean footViewAdded = false;

    /**
     * 拦截触摸事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // 如果当前是按下移动，那么就显示上拉加载更多的布局
            case MotionEvent.ACTION_DOWN:
                // Raw Y is screen-relative, so the values stay comparable while the list scrolls
                // under the finger.
                downY = (int) event.getRawY();
                moveY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) event.getRawY();
                // 判断是上拉还是下拉
                if (!footViewAdded){
                    // footViewAdded stops the footer from being added again on each move event; it
                    // is reset only when loading ends.
                    if (isAtListBottom() && isDragEnough() && pushRefreshEnabled){
                        showFooter();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //进行上拉加载更多操作
                    if (shouldTriggerLoad()) {
                        triggerLoad();
                    }

                break;
        }

        // The gesture is only observed; interception is left to SwipeRefreshLayout's pull-down
        // handling.
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 触发加载
     */
    private void triggerLoad() {
        //有监听时进入加载状态并回调
        if (onLoadListener == null) {
        }

        // Loading is marked before the callback, so a listener that finishes synchronously can
        // clear it within onLoad.
        if (onLoadListener != null) {
            setLoadingData(true);
            onLoadListener.onLoad();
        }
    }
    /**
     * 是否应该到了父控件的底部
     *
     * @return
     */
    private boolean isAtListBottom() {
        if (listView != null && listView.getAdapter() != null){
            // True when the last visible position equals count minus one; with 20 items that means
            // position 19 is on screen.
            return listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
        }
        return false;
    }
    /**
     * 是否拉动了足够的距离
     *
     * @return
     */
    private boolean isDragEnough() {
        // Measures upward finger travel: down at 800, move at 780 and slop 16 gives 20 ≥ 16.
        return (downY - moveY) >= touchSlop;
    }

    /**
     * 是否可以加载更多, 条件是到了最底部, 处于非加载更多状态, 向上滑动
     */
    private boolean shouldTriggerLoad() {
        return isAtListBottom() && isDragEnough() && !isLoading();
    }

    /**
     * 判断 是否加载中
     * @return
     */
    private boolean isLoading() {
        return loading;
    }

    /**
     * 设置加载更多数据
     */
    private void setLoadingData(boolean loading) {
        // With push disabled, loading never becomes true; true only removes the footer and false
        // does nothing.
        if (!pushRefreshEnabled){
            if (loading) {
                listView.removeFooterView(footView);
                downY = moveY = 0;
            }
            return;
        }
        this.loading = loading;
        if (loading){
            setLLIsVisibility(true);
        }else{
            // Clearing footViewAdded and the stored Y values lets the next upward drag add the
            // footer again.
            listView.removeFooterView(footView);
            footViewAdded = false;
            downY = moveY = 0;
        }

    }
    /**
     * 获得listView对象
     * @param child
     * @param index
     * @param params
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child,index,params);
        // Setting this layout as the list's scroll listener takes over that slot, so other code
        // must use setOnSwipeRefreshScrollListener to get scroll events.
        if (child instanceof ListView){
            listView = (ListView) child;
            listView.setOnScrollListener(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void showFooter() {
        footViewAdded = true;
        // listView is non-null here, because the move handler calls this only after isAtListBottom
        // has confirmed a list.
        listView.addFooterView(footView);
        setLLIsVisibility(false);
        String string = getContext().getResources().getString(R.string.up_loading_more);
        stateInfoText.setText(string);
    }

    /**
     * 滑动时回调外部设置的滑动监听
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener!=null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setFootView(int layout) {
        // Inflating with a null root leaves the footer without parent layout params; the ListView
        // supplies them when it is added.
        this.footView = LayoutInflater.from(getContext()).inflate(layout,null,false);
        pullUpText = (TextView) footView.findViewById(ResUtil.getId(getContext(),"tv_uprefresh_text"));
        loadingLayout = (LinearLayout) footView.findViewById(ResUtil.getId(getContext(),"ll_loading"));
        notLoadingLayout = (LinearLayout) footView.findViewById(ResUtil.getId(getContext(),"ll_notloading"));
        stateInfoText = (TextView) footView.findViewById(R.id.tv_state_info);
    }

    private ScrollListener scrollListener;

    public void setOnSwipeRefreshScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * true shows the loading layout and hides the idle one; false does the reverse. Both views
     * come from setFootView.
     */
    public void setLLIsVisibility(boolean isTrue) {
        if (isTrue){
            loadingLayout.setVisibility(View.VISIBLE);
            notLoadingLayout.setVisibility(View.GONE);
        }else{
            loadingLayout.setVisibility(View.GONE);
            notLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean pushRefreshEnabled = true;
    public void setPushRefreshEnabled(boolean enabled) {
        pushRefreshEnabled = enabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        // Disabling the base layout turns off its pull-down refresh gesture; pull-up is controlled
        // separately by pushRefreshEnabled.
        super.setEnabled(enabled);
    }

    public void setPushRefreshLoadingMore(boolean loading) {
        // Passing false after a load finishes removes the footer and allows a new load.
        setLoadingData(loading);
    }

    public void setPullRefreshLoadingMore(boolean loading) {
        setRefreshing(loading);
    }
}
