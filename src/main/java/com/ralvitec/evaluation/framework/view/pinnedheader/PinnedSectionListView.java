package com.ralvitec.evaluation.framework.view.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the row of the current section pinned at its top while the rows below it
 * scroll. The adapter tells which rows are section rows by implementing PinnedItemChecker; the
 * next section row pushes the pinned one up as it arrives.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Implemented by adapters whose section rows are pinned.
     */
    public interface PinnedItemChecker {
        boolean isSectionHeader(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;
    private OnScrollListener userScrollListener;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedView(firstVisibleItem, visibleItemCount);
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /** The list's own listener keeps the pinned row up to date and passes the events on. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedItemChecker
                && ((PinnedItemChecker) adapter).isSectionHeader(adapter.getItemViewType(position));
    }

    /**
     * Pins the nearest section row at or above the first visible row, unless that row itself sits
     * at the very top.
     */
    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        int section = -1;
        if (adapter != null) {
            for (int i = Math.min(firstVisibleItem, adapter.getCount() - 1); i >= 0; i--) {
                if (isPinned(adapter, i)) {
                    section = i;
                    break;
                }
            }
        }
        View first = getChildAt(0);
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next section row pushes the pinned one up.
        pinnedOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(adapter, firstVisibleItem + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedView.getHeight() + getPaddingTop()) {
                    pinnedOffset = next.getTop() - pinnedView.getHeight() - getPaddingTop();
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
