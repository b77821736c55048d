/*
 * Implements a FrameLayout whose children can be dragged sideways with a ViewDragHelper, either by
 * a drag that starts at the left edge or by grabbing a visible child. Each child's horizontal
 * displacement is kept in its LayoutParams as a fraction of its own width. Drag callbacks update
 * that fraction and report progress, swipe-in, swipe-out and state changes to the registered
 * SwipeListeners. onLayout places children from the stored fraction, so a relayout keeps a
 * half-swiped child where it was, and drawChild paints a shadow strip to its left. Two
 * accessibility delegates keep the layout itself unfocusable and, before KitKat, rebuild its node
 * info and hide children that are marked not important.
 */
package com.ralvitec.evaluation.common.widget.swiplayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewGroupCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.ralvitec.evaluation.common.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout
{
    /**
     * Chooses between the platform's own accessibility handling (KitKat and later) and the manual
     * node building and filtering done by the delegates below.
     */
    static final boolean isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private static final String TAG = SwipeLayout.class.getSimpleName();
    /**
     * Installed on each added child only before KitKat, where it unlinks hidden children from
     * their parent node.
     */
    private final HiddenChildAccessibilityDelegate accessibilityDelegate;
    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent and is cleared again
     * whenever a gesture starts or ends.
     */
    private boolean disallowIntercept;
    private final DragHelperCallback dragCallback;
    private final ViewDragHelper dragHelper;
    /**
     * Set to true by the constructor and on attach and detach, and cleared at the end of every
     * onLayout pass.
     */
    private boolean firstLayoutPending;
    /**
     * True only while onLayout runs, so requestLayout can ignore the layout requests that
     * setVisibility makes during that pass.
     */
    private boolean inLayout;
    private Drawable shadowDrawable;
    private int shadowWidth;
    /**
     * Stored by setScrimColor, which also redraws.
     */
    private int scrimColor;
    private Paint scrimPaint;
    /**
     * Created lazily by the first addSwipeListener call, so it stays null while no listener is
     * registered; every dispatch method checks for that.
     */
    private List<SwipeListener> swipeListeners;
    /**
     * ORed with the drag helper's own decision in onInterceptTouchEvent, and cleared at each
     * ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
     */
    private boolean touchIntercepted;

    public SwipeLayout(final Context context)
    {
        this(context, null);
    }

    public SwipeLayout(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Sets up the drag helper, the shadow and the accessibility delegates; the other two
     * constructors pass null attributes and a zero style to this one.
     */
    public SwipeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.accessibilityDelegate = new HiddenChildAccessibilityDelegate();
        this.scrimColor = -1728053248;
        this.scrimPaint = new Paint();
        this.firstLayoutPending = true;
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        final float density = this.getResources().getDisplayMetrics().density;
        this.dragCallback = new DragHelperCallback();
        (this.dragHelper = ViewDragHelper.create(this, 1.0f, this.dragCallback)).setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // Converts 400 dp per second into pixels, so on a density-2 screen the minimum fling
        // velocity becomes 800 px/s.
        this.dragHelper.setMinVelocity(density * 400.0f);
        // The callback needs the helper to capture and settle views, but the helper can only be
        // built once the callback exists, so the reference is handed over afterwards.
        this.dragCallback.setDragHelper(this.dragHelper);
        this.shadowDrawable = ContextCompat.getDrawable(this.getContext(), R.drawable.left_shadow);
        // A 20 dp strip, for example 60 px at density 3, which drawChild places just left of a
        // displaced child.
        this.shadowWidth = (int) (density * 20.0f);
        this.setFocusableInTouchMode(true);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setAccessibilityDelegate(this, new SwipeLayoutAccessibilityDelegate());
        // Turning off splitting keeps one gesture from being divided among several children, so
        // the helper tracks one drag at a time.
        ViewGroupCompat.setMotionEventSplittingEnabled(this, false);
    }

    /**
     * Called after each swipe in or out to set every child back to important for accessibility.
     */
    private void markChildrenImportant()
    {
        for (int i = this.getChildCount(), j = 0; j < i; ++j)
        {
            ViewCompat.setImportantForAccessibility(this.getChildAt(j), ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Walks from the last child, which is drawn on top, down to the first, and returns null when
     * no child is visible.
     */
    private View findTopVisibleChild()
    {
        for (int i = this.getChildCount() - 1; i >= 0; --i)
        {
            final View child = this.getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE)
            {
                return child;
            }
        }
        return null;
    }

    static boolean shouldExposeToAccessibility(final View view)
    {
        // Children marked "no" or "no, hide descendants" are left out of the accessibility tree.
        return ViewCompat.getImportantForAccessibility(view) != ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                && ViewCompat.getImportantForAccessibility(view) != ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO;
    }

    /**
     * Children added without params fill the layout in both directions.
     */
    protected LayoutParams generateDefaultLayoutParams()
    {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public LayoutParams generateLayoutParams(final AttributeSet set)
    {
        return new LayoutParams(this.getContext(), set);
    }

    /**
     * Margins survive only when the source is a MarginLayoutParams; in every branch the new params
     * start with offset 0 and idle state, because all LayoutParams constructors reset them.
     */
    protected LayoutParams convertLayoutParams(final ViewGroup.LayoutParams params) {
        if (params instanceof LayoutParams)
        {
            return new LayoutParams(params);
        }
        if (params instanceof ViewGroup.MarginLayoutParams)
        {
            return new LayoutParams((ViewGroup.MarginLayoutParams) params);
        }
        return new LayoutParams(params);
    }

    /**
     * state is the new drag helper state and view is the captured child, so nothing happens when
     * no child is captured.
     */
    void dispatchDragState(final int state, final View view)
    {
        if (view != null)
        {
            final int helperState = this.dragHelper.getViewDragState();
            // The helper's dragging and settling states are reported as they are, and anything
            // else as idle.
            final int swipeState = (helperState != ViewDragHelper.STATE_DRAGGING)
                    ? ((helperState == ViewDragHelper.STATE_SETTLING) ? ViewDragHelper.STATE_SETTLING : ViewDragHelper.STATE_IDLE)
                    : ViewDragHelper.STATE_DRAGGING;
            // Reaching idle fully in place reports a swipe in, and reaching idle at a whole width
            // away reports a swipe out; stopping anywhere else, for example at 0.4, reports
            // neither.
            final LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            if (state == ViewDragHelper.STATE_IDLE)
            {
                if (layoutParams.swipeOffset == 0.0f)
                {
                    this.notifySwipeIn(view);
                }
                else if (layoutParams.swipeOffset == 1.0f || layoutParams.swipeOffset == -1.0f)
                {
                    this.notifySwipeOut(view);
                }
            }
            // The per-child state in LayoutParams keeps listeners from hearing the same state
            // twice in a row for that child.
            if (swipeState != layoutParams.swipeState)
            {
                layoutParams.swipeState = swipeState;
                if (this.swipeListeners != null)
                {
                    int i = this.swipeListeners.size() - 1;
                    while (i >= 0)
                    {
                        this.swipeListeners.get(i).onSwipeStateChanged(swipeState);
                        --i;
                    }
                }
            }
        }
    }

    /**
     * Listeners run from the last added to the first, then accessibility importance is reset and,
     * if the window has focus, a window-state event is sent from the root view.
     */
    void notifySwipeIn(final View view)
    {
        if (this.swipeListeners != null)
        {
            int i = this.swipeListeners.size() - 1;
            while (i >= 0)
            {
                final SwipeListener swipeListener = this.swipeListeners.get(i);
                swipeListener.onViewSwipeIn(view);
                --i;
            }
        }
        this.markChildrenImportant();
        if (this.hasWindowFocus())
        {
            final View rootView = this.getRootView();
            if (rootView != null)
            {
                rootView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            }
        }
    }

    /**
     * Sent for each change of a child's offset, with the same fraction stored in its LayoutParams,
     * from the last added listener to the first.
     */
    void dispatchSwipeProgress(final View view, final float offset)
    {
        if (this.swipeListeners != null)
        {
            int i = this.swipeListeners.size() - 1;
            while (i >= 0)
            {
                final SwipeListener swipeListener = this.swipeListeners.get(i);
                swipeListener.onViewSwipeProgress(view, offset);
                --i;
            }
        }
    }

    /**
     * A null listener is ignored; adding the same listener twice makes it notified twice.
     */
    public void addSwipeListener(final SwipeListener swipeListener)
    {
        if (swipeListener != null)
        {
            if (this.swipeListeners == null)
            {
                this.swipeListeners = new ArrayList<SwipeListener>();
            }
            this.swipeListeners.add(swipeListener);
        }
    }

    /**
     * The other ViewGroup addView overloads pass through this one, so each child is marked
     * important and, before KitKat, gets the delegate that can hide it.
     */
    public void addView(final View view, final int index, final ViewGroup.LayoutParams params)
    {
        super.addView(view, index, params);
        ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        if (!SwipeLayout.isKitKatOrLater)
        {
            ViewCompat.setAccessibilityDelegate(view, this.accessibilityDelegate);
        }
    }

    /**
     * Mirrors notifySwipeIn, except that the window-state event is sent from this layout rather
     * than the root view.
     */
    void notifySwipeOut(final View view)
    {
        if (this.swipeListeners != null)
        {
            int i = this.swipeListeners.size() - 1;
            while (i >= 0)
            {
                final SwipeListener swipeListener = this.swipeListeners.get(i);
                swipeListener.onViewSwipeOut(view);
                --i;
            }
        }
        this.markChildrenImportant();
        if (this.hasWindowFocus())
        {
            this.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        }
    }

    /**
     * Floats are compared exactly, so listeners hear about a change only when the stored value
     * really differs.
     */
    void setChildSwipeOffset(final View view, final float offset)
    {
        final LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (offset != layoutParams.swipeOffset)
        {
            layoutParams.swipeOffset = offset;
            this.dispatchSwipeProgress(view, offset);
        }
    }

    float getChildSwipeOffset(final View view)
    {
        return ((LayoutParams) view.getLayoutParams()).swipeOffset;
    }

    /**
     * Hook: returning true keeps a released child from being settled.
     */
    boolean isDragBlocked(final View view, final float offset)
    {
        // By default no release is blocked, so every released child settles to one of the two end
        // positions.
        return false;
    }

    /**
     * Only SwipeLayout.LayoutParams pass, so ViewGroup replaces any other params through
     * generateLayoutParams and the casts to LayoutParams in this class hold.
     */
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams && super.checkLayoutParams(params);
    }

    /**
     * Each frame moves the settling child one step and schedules the next frame, until
     * continueSettling reports the settle is done; the idle callback is deferred because true is
     * passed.
     */
    public void computeScroll()
    {
        if (this.dragHelper.continueSettling(true))
        {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean dispatchKeyEvent(final KeyEvent keyEvent)
    {
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * The shadow is drawn before the child itself, so the child covers any overlap.
     */
    protected boolean drawChild(final Canvas canvas, final View view, final long drawingTime)
    {
        final float swipeOffset = ((LayoutParams)view.getLayoutParams()).swipeOffset;
        if (swipeOffset != 0.0f && view.getVisibility() == View.VISIBLE)
        {
            // Alpha fades as the child moves out: offset 0.5 gives 255 × 0.75 = 191 after
            // truncation, and offset 1 gives 127.
            this.shadowDrawable.setAlpha((int) (255.0 * (1.0 - 0.5 * swipeOffset)));
            // The strip ends at the child's left edge and spans the layout's full height.
            this.shadowDrawable.setBounds(view.getLeft() - this.shadowWidth, 0, view.getLeft(), this.getHeight());
            this.shadowDrawable.draw(canvas);
        }
        return super.drawChild(canvas, view, drawingTime);
    }

    protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams params) {
        return this.convertLayoutParams(params);
    }

    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        this.firstLayoutPending = true;
    }

    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        this.firstLayoutPending = true;
    }

    /**
     * The helper sees every event here, even ones not intercepted, so it can detect the DOWN and
     * the slop-crossing MOVE that start a drag.
     */
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent)
    {
        boolean intercept = false;
        final int action = MotionEventCompat.getActionMasked(motionEvent);
        final boolean helperIntercepts = this.dragHelper.shouldInterceptTouchEvent(motionEvent);
        switch (action)
        {
        default:
            break;
        // ACTION_UP and ACTION_CANCEL end the gesture, and ACTION_DOWN starts a new
        // one. Either way the per-gesture flags start clean.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            this.touchIntercepted = false;
            this.disallowIntercept = false;
            break;
        case MotionEvent.ACTION_DOWN:
            this.touchIntercepted = false;
            this.disallowIntercept = false;
            break;
        }
        // The helper returns true once it has started dragging, which takes the rest of the
        // gesture away from the children.
        if (helperIntercepts || this.touchIntercepted)
        {
            intercept = true;
        }
        return intercept;
    }

    /**
     * Unlike FrameLayout, children are placed only from their left and top margins plus the swipe
     * shift, without applying gravity.
     */
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
    {
        this.inLayout = true;
        for (int i = this.getChildCount(), j = 0; j < i; ++j)
        {
            final View child = this.getChildAt(j);
            if (child.getVisibility() != View.GONE)
            {
                final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                final int measuredWidth = child.getMeasuredWidth();
                final int measuredHeight = child.getMeasuredHeight();
                // The shift is truncated to whole pixels, for example width 400 and offset 0.5
                // give 200 px.
                final int offsetX = (int) (measuredWidth * layoutParams.swipeOffset);
                final int leftMargin = layoutParams.leftMargin + offsetX;
                final int topMargin = layoutParams.topMargin;
                // Recomputed from the whole-pixel shift so the stored offset matches where the
                // child really sits: width 300 and offset 0.333 give 99 px and then 0.33.
                final float newOffset = offsetX * 1.0f / measuredWidth;
                final boolean offsetChanged = newOffset != layoutParams.swipeOffset;
                child.layout(leftMargin, topMargin, leftMargin + measuredWidth, topMargin + measuredHeight);
                // Children more than one layout width away to either side are made invisible; a
                // 400 px child at offset 1 in a 400 px layout starts at 400 and is hidden.
                if (leftMargin >= -this.getWidth() && leftMargin < this.getWidth())
                {
                    child.setVisibility(View.VISIBLE);
                }
                else
                {
                    child.setVisibility(View.INVISIBLE);
                }
                if (offsetChanged)
                {
                    // Done after child.layout so listeners see the child already at the position
                    // that matches the new offset.
                    this.setChildSwipeOffset(child, newOffset);
                }
            }
        }
        this.inLayout = false;
        this.firstLayoutPending = false;
    }

    /**
     * Any other Parcelable goes straight to the superclass; a SavedState is unwrapped first, since
     * it carries nothing but the superclass state.
     */
    protected void onRestoreInstanceState(final Parcelable parcelable)
    {
        if (!(parcelable instanceof SavedState))
        {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        super.onRestoreInstanceState(((SavedState) parcelable).getSuperState());
    }

    protected Parcelable onSaveInstanceState()
    {
        return new SavedState(super.onSaveInstanceState());
    }

    /**
     * Every event goes to the helper, and true is always returned so this layout keeps getting the
     * rest of the gesture it took.
     */
    public boolean onTouchEvent(final MotionEvent motionEvent)
    {
        this.dragHelper.processTouchEvent(motionEvent);
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK)
        {
        default:
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            this.touchIntercepted = false;
            this.disallowIntercept = false;
            return true;
        case MotionEvent.ACTION_DOWN:
            this.touchIntercepted = false;
            this.disallowIntercept = false;
            return true;
        }
    }

    public void requestDisallowInterceptTouchEvent(final boolean disallowIntercept)
    {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * Skipping requests made during onLayout keeps the setVisibility calls there from scheduling
     * another layout pass.
     */
    public void requestLayout()
    {
        if (!this.inLayout)
        {
            super.requestLayout();
        }
    }

    public void setScrimColor(final int scrimColor)
    {
        this.scrimColor = scrimColor;
        this.invalidate();
    }

    /**
     * Before KitKat, a child that is not meant to be exposed gets a null parent in its node info,
     * which detaches it from the accessibility tree.
     */
    final class HiddenChildAccessibilityDelegate extends AccessibilityDelegateCompat
    {
        @Override
        public void onInitializeAccessibilityNodeInfo(final View view, final AccessibilityNodeInfoCompat info)
        {
            super.onInitializeAccessibilityNodeInfo(view, info);
            if (!SwipeLayout.shouldExposeToAccessibility(view))
            {
                info.setParent(null);
            }
        }
    }

    private class SwipeLayoutAccessibilityDelegate extends AccessibilityDelegateCompat
    {
        /**
         * Reused by each copy so bounds can be moved between nodes without allocating a new Rect
         * every time.
         */
        private final Rect tempRect;

        private SwipeLayoutAccessibilityDelegate()
        {
            this.tempRect = new Rect();
        }

        /**
         * Copies from a node the default delegate filled in, so info keeps the standard bounds,
         * state and actions without the default child list.
         */
        private void copyNodeFields(final AccessibilityNodeInfoCompat info, final AccessibilityNodeInfoCompat source)
        {
            final Rect tempRect = this.tempRect;
            source.getBoundsInParent(tempRect);
            info.setBoundsInParent(tempRect);
            source.getBoundsInScreen(tempRect);
            info.setBoundsInScreen(tempRect);
            info.setVisibleToUser(source.isVisibleToUser());
            info.setPackageName(source.getPackageName());
            info.setClassName(source.getClassName());
            info.setContentDescription(source.getContentDescription());
            info.setEnabled(source.isEnabled());
            info.setClickable(source.isClickable());
            info.setFocusable(source.isFocusable());
            info.setFocused(source.isFocused());
            info.setAccessibilityFocused(source.isAccessibilityFocused());
            info.setSelected(source.isSelected());
            info.setLongClickable(source.isLongClickable());
            info.addAction(source.getActions());
        }

        /**
         * Builds the child list by hand so that children hidden from accessibility are left out.
         */
        private void addChildrenToInfo(final AccessibilityNodeInfoCompat info, final ViewGroup viewGroup)
        {
            for (int i = viewGroup.getChildCount(), j = 0; j < i; ++j)
            {
                final View child = viewGroup.getChildAt(j);
                if (!SwipeLayout.shouldExposeToAccessibility(child))
                {
                    continue;
                }
                info.addChild(child);
            }
        }

        /**
         * Before KitKat the default data is built into a temporary copy, copied field by field
         * into info with an explicit source and parent, and the copy is recycled before the
         * filtered children are added.
         */
        @Override
        public void onInitializeAccessibilityNodeInfo(final View view, final AccessibilityNodeInfoCompat info) {
            if (SwipeLayout.isKitKatOrLater)
            {
                super.onInitializeAccessibilityNodeInfo(view, info);
            }
            else
            {
                final AccessibilityNodeInfoCompat superNode = AccessibilityNodeInfoCompat.obtain(info);
                super.onInitializeAccessibilityNodeInfo(view, superNode);
                info.setSource(view);
                final ViewParent parent = ViewCompat.getParentForAccessibility(view);
                if (parent instanceof View)
                {
                    info.setParent((View) parent);
                }
                copyNodeFields(info, superNode);
                superNode.recycle();
                // This delegate is only set on the SwipeLayout itself, so the view is always a
                // ViewGroup here.
                addChildrenToInfo(info, (ViewGroup) view);
            }
            // In every version the layout reports its own class and no focus, although
            // setFocusableInTouchMode(true) makes it focusable for touch.
            info.setClassName(SwipeLayout.class.getName());
            info.setFocusable(false);
            info.setFocused(false);
            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_FOCUS);
            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLEAR_FOCUS);
        }

        @Override
        public void onInitializeAccessibilityEvent(final View view, final AccessibilityEvent accessibilityEvent)
        {
            super.onInitializeAccessibilityEvent(view, accessibilityEvent);
            accessibilityEvent.setClassName(SwipeLayout.class.getName());
        }

        @Override
        public boolean onRequestSendAccessibilityEvent(final ViewGroup viewGroup, final View view, final AccessibilityEvent accessibilityEvent) {
            // From KitKat on the platform filters events itself; before that, events from children
            // that are not exposed are dropped.
            return (SwipeLayout.isKitKatOrLater || SwipeLayout.shouldExposeToAccessibility(view)) && super.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(final View view, final AccessibilityEvent accessibilityEvent)
        {
            // For window-state events, the text of the children is not gathered into the event.
            return accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || super.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
        }
    }

    /**
     * Holds only the superclass state; the swipe offsets are not saved.
     */
    private static class SavedState extends AbsSavedState
    {
        public static final Parcelable.Creator<SavedState> CREATOR;

        static
        {
            // Uses the compat creator so the class loader reaches AbsSavedState when the state is
            // read back.
            CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>()
            {
                @Override
                public SavedState createFromParcel(final Parcel parcel, final ClassLoader classLoader)
                {
                    return new SavedState(parcel, classLoader);
                }

                @Override
                public SavedState[] newArray(final int size)
                {
                    return new SavedState[size];
                }
            });
        }

        SavedState(final Parcel parcel, final ClassLoader classLoader)
        {
            super(parcel, classLoader);
        }

        SavedState(final Parcelable parcelable)
        {
            super(parcelable);
        }

        @Override
        public void writeToParcel(final Parcel parcel, final int flags)
        {
            super.writeToParcel(parcel, flags);
        }
    }

    /**
     * Turns helper events into horizontal-only moves of one child, keeping its offset between 0
     * and 1.
     */
    private class DragHelperCallback extends ViewDragHelper.Callback
    {
        private ViewDragHelper dragHelper;

        DragHelperCallback() {
        }

        @Override
        public int getViewHorizontalDragRange(final View view)
        {
            int width;
            if (view == null)
            {
                width = 0;
            }
            else
            {
                width = view.getWidth();
            }
            return width;
        }

        @Override
        public int clampViewPositionHorizontal(final View view, final int left, final int dx) {
            // Keeps the left edge between the margin and one width to the right: with margin 0 and
            // width 400, 450 becomes 400, -30 becomes 0 and 120 stays 120.
            final LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            final int width = view.getWidth();
            int clampedLeft;
            if (left > layoutParams.leftMargin + width)
            {
                clampedLeft = layoutParams.leftMargin + width;
            }
            else if (left < layoutParams.leftMargin)
            {
                clampedLeft = layoutParams.leftMargin;
            }
            else
            {
                clampedLeft = left;
            }
            return clampedLeft;
        }

        @Override
        public void onViewDragStateChanged(final int state)
        {
            // Passes the captured child so state changes are reported for the view being dragged
            // or settled.
            SwipeLayout.this.dispatchDragState(state, this.dragHelper.getCapturedView());
        }

        @Override
        public void onEdgeTouched(final int edgeFlags, final int pointerId)
        {
        }

        @Override
        public void onViewReleased(final View view, final float xVelocity, final float yVelocity)
        {
            final LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            final float childSwipeOffset = SwipeLayout.this.getChildSwipeOffset(view);
            final int width = view.getWidth();
            // A blocked release returns before any settle starts, leaving the child where the
            // finger let go.
            if (SwipeLayout.this.isDragBlocked(view, childSwipeOffset))
            {
                return;
            }

            int finalLeft;
            // Release velocity is not used; only position decides, so a 400 px child let go at 210
            // px (0.525) settles out to 400, and at 190 px (0.475) returns to the margin.
            if (childSwipeOffset > 0.5f)
            {
                finalLeft = layoutParams.leftMargin + width;
            }
            else if (childSwipeOffset >= 0.0f)
            {
                finalLeft = layoutParams.leftMargin;
            }
            else if (childSwipeOffset < 0.0f)
            {
                finalLeft = layoutParams.leftMargin;
            }
            else {
                finalLeft = 0;
            }

            // Starts the animated settle, and the invalidate makes computeScroll drive it frame by
            // frame.
            this.dragHelper.settleCapturedViewAt(finalLeft, view.getTop());
            SwipeLayout.this.invalidate();
        }

        @Override
        public void onViewCaptured(final View view, final int pointerId)
        {
        }

        @Override
        public void onViewPositionChanged(final View view, final int left, final int top, final int dx, final int dy)
        {
            // Converts the new left edge back into a fraction: margin 0, width 400 and left 100
            // give 0.25.
            final LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            final int width = view.getWidth();
            final float offset = (left - layoutParams.leftMargin) * 1.0f / width;
            SwipeLayout.this.setChildSwipeOffset(view, offset);
            int visibility;
            // Once the child's left edge reaches the layout's right edge it is made invisible.
            if (left >= SwipeLayout.this.getWidth())
            {
                visibility = View.INVISIBLE;
            }
            else
            {
                visibility = View.VISIBLE;
            }
            view.setVisibility(visibility);
            // Redraws so the shadow follows the moved child.
            SwipeLayout.this.invalidate();
        }

        /**
         * Must be called before the helper sends any callback, since capture, settle and state
         * reports all go through this reference.
         */
        void setDragHelper(final ViewDragHelper dragHelper)
        {
            this.dragHelper = dragHelper;
        }

        @Override
        public int clampViewPositionVertical(final View view, final int top, final int dy)
        {
            // Keeping the current top stops any vertical movement.
            return view.getTop();
        }

        @Override
        public void onEdgeDragStarted(final int edgeFlags, final int pointerId)
        {
            // A left-edge drag always takes the topmost visible child, wherever the finger is;
            // with no visible child nothing is captured.
            final View topChild = SwipeLayout.this.findTopVisibleChild();
            if (topChild != null)
            {
                this.dragHelper.captureChildView(topChild, pointerId);
            }
        }

        @Override
        public boolean onEdgeLock(final int edgeFlags)
        {
            return false;
        }

        /**
         * Any visible child may be captured, so a drag can also start on a child away from the
         * edge.
         */
        @Override
        public boolean tryCaptureView(final View view, final int pointerId) {
            return view != null && view.getVisibility() == View.VISIBLE;
        }
    }
    /**
     * Callbacks are made on the UI thread from the drag and layout code above; onSwipeStateChanged
     * receives ViewDragHelper state constants.
     */
    public interface SwipeListener
    {
        void onViewSwipeIn(View child);

        void onViewSwipeOut(View child);

        void onViewSwipeProgress(View child, float progress);

        void onSwipeStateChanged(int state);
    }

    /**
     * Adds the per-child swipe offset (0 in place, 1 one full width to the right) and the last
     * reported drag state; every constructor resets both.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams
    {
        float swipeOffset;
        int swipeState;

        public LayoutParams(final int width, final int height)
        {
            super(width, height);
            this.swipeOffset = 0.0f;
            this.swipeState = ViewDragHelper.STATE_IDLE;
        }

        public LayoutParams(final Context context, final AttributeSet set)
        {
            super(context, set);
            this.swipeOffset = 0.0f;
            this.swipeState = ViewDragHelper.STATE_IDLE;
        }

        public LayoutParams(final ViewGroup.LayoutParams source)
        {
            super(source);
            this.swipeOffset = 0.0f;
            this.swipeState = ViewDragHelper.STATE_IDLE;
        }

        public LayoutParams(final ViewGroup.MarginLayoutParams source)
        {
            super(source);
            this.swipeOffset = 0.0f;
            this.swipeState = ViewDragHelper.STATE_IDLE;
        }
    }
}
