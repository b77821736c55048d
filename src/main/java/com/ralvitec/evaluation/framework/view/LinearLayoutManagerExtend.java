/*
 * A vertical LinearLayoutManager that lets the list be dragged past its ends with resistance, and
 * springs back when scrolling stops. Each scrollVerticallyBy first undoes any existing overscroll,
 * then passes the rest to the base scroll. Whatever the base could not consume becomes new
 * overscroll, and the children move by half that distance. overScroll and scrollOffset are the
 * shared state: layout completion, attach and detach zero them, and prefetching pauses while
 * overScroll is nonzero.
 */
package com.ralvitec.evaluation.framework.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitec.evaluation.common.logging.Logger;

import java.util.List;

public class LinearLayoutManagerExtend extends LinearLayoutManager {

	private static final String TAG = LinearLayoutManagerExtend.class
			.getSimpleName();

	/**
	 * overScroll is the total distance consumed past an edge. scrollOffset is how far the children
	 * have actually been shifted, which is overScroll / overScrollFactor.
	 */
	private int overScroll;
	private int scrollOffset;

	private int overScrollFactor = 2;

	private RecyclerView recyclerView;

	private int minOverScroll;
	private int maxOverScroll;

	private boolean flinging = false;

	public LinearLayoutManagerExtend(RecyclerView recyclerView, int horizontal, boolean reverseLayout) {
		super(recyclerView.getContext(), horizontal, reverseLayout);
		this.recyclerView = recyclerView;
		// The platform edge glow is turned off, so only the child shift shows the overscroll.
		this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		float screenDensity = recyclerView.getContext().getResources().getDisplayMetrics().density;
		// The limits are 128dp times the factor of 2. At density 2 that allows -512 to 512px of
		// overscroll, which moves the children at most 256px.
		minOverScroll = (int) (-128 * screenDensity * overScrollFactor);
		maxOverScroll = (int) (128 * screenDensity * overScrollFactor);
	}

	private List<ScrollListener> listeners;

	private void dispatchOverScroll() {
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onPositionChanged(recyclerView, overScroll,
						scrollOffset);
			}
		}
	}

	private void resetOverScroll() {
		overScroll = 0;
		scrollOffset = 0;
		dispatchOverScroll();
	}

	@Override
	public void onLayoutCompleted(RecyclerView.State state) {
		super.onLayoutCompleted(state);
		// Once a layout has placed the children, the counters are zeroed, and listeners receive
		// the zeroed values through onPositionChanged.
		resetOverScroll();
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		resetOverScroll();
		super.onAttachedToWindow(view);
	}

	@Override
	public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(recyclerView, recycler);
		resetOverScroll();
	}

	/**
	 * This consumes only the part of dx that brings an existing overscroll back toward zero, never
	 * past it. Example: overScroll -30 and dx 50 give absDx 30, leaving overScroll at 0 and 20 for
	 * the base scroll. With overScroll at 0, nothing is consumed.
	 */
	private int scrollOverBefore(int dx, RecyclerView.Recycler recycler,
								 RecyclerView.State state) {
		int absDx = 0;
		if (getChildCount() == 0 || dx == 0) {
			absDx = 0;
		} else if (dx > 0 && overScroll < 0) {
			// 左
			absDx = overScroll + dx > 0 ? -overScroll : dx;
		} else if (dx < 0 && overScroll > 0) {
			// 右
			absDx = overScroll + dx < 0 ? -overScroll : dx;
		}

		if (absDx != 0) {
			overScroll += absDx;

            // The shift is recomputed from the total and compared with the stored offset, so
            // truncation in the integer division never accumulates. Going from overScroll 0 to 41
            // gives a new offset of 20 and a delta of 20, so the children are offset by -20.
            int newScrollOffset = overScroll / overScrollFactor;
            int scrollOffsetDelta = newScrollOffset - scrollOffset;
            offsetChildrenVertical(-scrollOffsetDelta);
            scrollOffset += scrollOffsetDelta;

            dispatchOverScrolled(absDx, scrollOffsetDelta);
			Logger.log(this,"over scrolled before by " + absDx);
		}

		return absDx;
	}

	private int scrollOverAfter(int dx, RecyclerView.Recycler recycler,
								RecyclerView.State state) {
		int absDx = 0;
		if (getChildCount() == 0 || dx == 0) {
			absDx = 0;
		} else if (dx > 0) {
			// This clamps overScroll within minOverScroll..maxOverScroll, and anything beyond is
			// left unconsumed. Example: with max 512, overScroll 500 and dx 30, absDx is 12.
			absDx = overScroll + dx > maxOverScroll ? maxOverScroll
					- overScroll : dx;
		} else if (dx < 0) {
			absDx = overScroll + dx < minOverScroll ? minOverScroll
					- overScroll : dx;
		}

		if (absDx != 0) {
			overScroll += absDx;

            int newScrollOffset = overScroll / overScrollFactor;
            int scrollOffsetDelta = newScrollOffset - scrollOffset;
            offsetChildrenVertical(-scrollOffsetDelta);
            scrollOffset += scrollOffsetDelta;

            dispatchOverScrolled(absDx, scrollOffsetDelta);

			Logger.log(this,"over scrolled after by " + absDx);
		}

		return absDx;

	}

	private void dispatchOverScrolled(int o_delta, int s_delta) {
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onScrollChanged(recyclerView, overScroll,
						scrollOffset, o_delta, s_delta);
			}
		}
	}

	@Override
	public int scrollHorizontallyBy(int position, RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Horizontal scrolling is passed straight through, so no overscroll is tracked in that
		// direction.
		return super.scrollHorizontallyBy(position, recycler, state);
	}

	@Override
	public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Order matters here. The rest of dx reaches the base scroll only after the overscroll has
		// been undone, and only what the base leaves unconsumed at an edge becomes new overscroll.
		// The returned sum tells RecyclerView how much was consumed.
		int localDx = scrollOverBefore(dx, recycler, state);
		localDx += super.scrollVerticallyBy(dx - localDx, recycler, state);
		localDx += scrollOverAfter(dx - localDx, recycler, state);
		return localDx;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// 停止滚动时把越界的距离滚回去
		if (state == RecyclerView.SCROLL_STATE_IDLE
				&& overScroll != 0) {

			// The smooth scroll feeds back into scrollVerticallyBy, where scrollOverBefore
			// consumes it. For example, an overScroll of 40 scrolls by -40 and returns both
			// counters to zero.
			recyclerView.smoothScrollBy(0 , -overScroll);

		}
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		super.onLayoutChildren(recycler, state);
	}

	public void onFlingStarted(int velocityX, int velocityY) {
		flinging = true;
	}

	// 仅在没有越界滚动时调用父类实现
	@Override
	public void collectInitialPrefetchPositions(int index, RecyclerView.LayoutManager.LayoutPrefetchRegistry scroller) {
		if (this.overScroll == 0) {
			super.collectInitialPrefetchPositions(index, scroller);
		}
	}

	@Override
	public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
			RecyclerView.LayoutManager.LayoutPrefetchRegistry scroller) {
		// An IllegalArgumentException from the base adjacent prefetch is printed and dropped, so
		// scrolling continues without prefetching.
		try {
			if (this.overScroll == 0) {
				super.collectAdjacentPrefetchPositions(dx, dy, state, scroller);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

}
