package com.ralvitec.evaluation.framework.xrefresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitec.evaluation.common.logging.Logger;
import com.ralvitec.evaluation.framework.view.ScrollListener;

import java.util.List;

/**
 * Over-scroll is tracked in logical pixels (overScrollOffset) and applied to the view at
 * 1/scaleDivisor of that (appliedOffset). The platform edge glow is switched off in the
 * constructor.
 */
public class XLayoutManager extends LinearLayoutManager {

    private static final String TAG = XLayoutManager.class.getSimpleName();

    /** Number of maximum over scroll before and after */
    private int minOverScroll, maxOverScroll;

    /** The offset scale to use for over scrolling */
    private int scaleDivisor = 2;

    /** Whether over scrolling is enabled */
    private boolean overScrollEnabled = false;

    /** The view added to this layout manager */
    private RecyclerView recyclerView;

    /** The listeners that wish to be notified of events related to over scroll */
    private List<ScrollListener> overScrollListeners;

    /** Number of over scrolled in logical pixel */
    private int overScrollOffset;

    /** Number of over scrolled offset applied to the view */
    private int appliedOffset;

    public XLayoutManager(final RecyclerView recyclerView, int orientation, boolean isReverse) {
        super(recyclerView.getContext(), orientation, isReverse);
        this.recyclerView = recyclerView;
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        float density = recyclerView.getContext().getResources().getDisplayMetrics().density;
        // scaleDivisor is already 2 here, because field initializers run before the constructor
        // body. With density 2 the limits are ±512 logical px, so at most ±256 px (128dp) is
        // applied.
        minOverScroll = (int) (-128 * density * scaleDivisor);
        maxOverScroll = (int) (128 * density * scaleDivisor);
    }

    /**
     * Listeners are fetched by index up to the size read once, so a listener added during dispatch
     * is not called this round. A null list means there are no listeners.
     */
    private void notifyOverScrollListeners() {
        if (overScrollListeners != null) {
            final int m = overScrollListeners.size();
            for (int i = 0; i < m; ++i) {
                overScrollListeners.get(i).onPositionChanged(recyclerView, overScrollOffset, appliedOffset);
            }
        }
    }

    private void dispatchOverScroll(int deltaOffset, int appliedDelta) {
        if (overScrollListeners != null) {
            final int m = overScrollListeners.size();
            for (int i = 0; i < m; ++i) {
                overScrollListeners.get(i).onScrollChanged(recyclerView, overScrollOffset, appliedOffset, deltaOffset, appliedDelta);
            }
        }
    }

    /**
     * Sets both offsets to zero together, keeping the rule appliedOffset == overScrollOffset /
     * scaleDivisor.
     */
    private void resetOverScroll() {
        overScrollOffset = 0;
        appliedOffset = 0;
        notifyOverScrollListeners();
    }

    /**
     * Only pulls an existing over-scroll back toward zero and never past it. For example,
     * overScrollOffset -30 with dy 50 consumes 30 and leaves 20 for regular scrolling. Returns 0
     * and changes nothing when getChildCount() is 0 or dy is 0.
     */
    private int consumeOverScrollBefore(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int deltaOffset = 0;
        if (dy > 0 && overScrollOffset < 0) {
            deltaOffset = (overScrollOffset + dy) > 0 ? -overScrollOffset : dy;
        } else if (dy < 0 && overScrollOffset > 0) {
            deltaOffset = (overScrollOffset + dy) < 0 ? -overScrollOffset : dy;
        }
        if (deltaOffset != 0) {
            overScrollOffset += deltaOffset;
            // Derived from the totals rather than deltaOffset / scaleDivisor, so truncation never
            // drifts. Steps of 3 then 1 apply 1 then 1 (3/2=1, then 4/2=2).
            final int delta = overScrollOffset / scaleDivisor - appliedOffset;
            offsetChildrenVertical(-delta);
            // Updated after j, so at the end of the step appliedOffset equals overScrollOffset /
            // scaleDivisor.
            appliedOffset += delta;
            dispatchOverScroll(deltaOffset, delta);
            Logger.log(this, "over scrolled before by " + deltaOffset);
        }
        return deltaOffset;
    }

    /**
     * Takes up scroll that regular scrolling left over, clamped to [minOverScroll, maxOverScroll].
     * For example, with max 512 and offset 500, dy 40 consumes 12. At the limit it returns 0.
     */
    private int consumeOverScrollAfter(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int deltaOffset = 0;
        if (dy > 0) {
            deltaOffset = (overScrollOffset + dy) > maxOverScroll ? maxOverScroll - overScrollOffset : dy;
        } else if (dy < 0) {
            deltaOffset = (overScrollOffset + dy) < minOverScroll ? minOverScroll - overScrollOffset : dy;
        }
        if (deltaOffset != 0) {
            overScrollOffset += deltaOffset;
            final int delta = overScrollOffset / scaleDivisor - appliedOffset;
            offsetChildrenVertical(-delta);
            appliedOffset += delta;
            dispatchOverScroll(deltaOffset, delta);
            Logger.log(this, "over scrolled after by " + deltaOffset);
        }
        return deltaOffset;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    /**
     * Prefetch is skipped while over-scrolled. An IllegalArgumentException from the platform is
     * printed and swallowed, so nothing is prefetched on that pass.
     */
    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
            RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        if (overScrollOffset == 0) {
            try {
                super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void collectInitialPrefetchPositions(int position,
            RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        if (overScrollOffset == 0) {
            super.collectInitialPrefetchPositions(position, layoutPrefetchRegistry);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        resetOverScroll();
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        resetOverScroll();
    }

    /**
     * Order matters: an existing over-scroll is unwound first, super.scrollVerticallyBy gets only what remains, and
     * what it returns unconsumed becomes new over-scroll. The returned sum never exceeds
     * |dy|.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Consume over scroll before regular scrolling
        int beforeConsumed = consumeOverScrollBefore(dy, recycler, state);

        int consumed = beforeConsumed + super.scrollVerticallyBy(dy - beforeConsumed, recycler, state);

        // Consume over scroll after regular scrolling
        int afterConsumed = consumeOverScrollAfter(dy - consumed, recycler, state);

        consumed += afterConsumed;

        return consumed;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Resets before super.onAttachedToWindow so listeners see the zero offsets first.
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        resetOverScroll();
        super.onAttachedToWindow(view);
    }

    /**
     * When scrolling goes idle with over-scroll left, passes the negated offset to recyclerView.a.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && overScrollOffset != 0) {
            recyclerView.smoothScrollBy(0, -overScrollOffset);
        }
    }
}
