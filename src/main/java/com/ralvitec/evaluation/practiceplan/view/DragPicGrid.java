/*
 * A GridView that reorders its items by long-press drag. onInterceptTouchEvent records where the
 * finger went down. onItemLongClick then snapshots the pressed cell into a floating, non-touchable
 * window and hides the cell through ItemListAdapter. Each move repositions that window and, when
 * no animation is running, slides the cells between dragPosition and the cell nearest the finger
 * one slot each. The last animation's listener then moves the item in the adapter and makes
 * dropPosition the new dragPosition. Up or cancel removes the window.
 */
package com.ralvitec.evaluation.practiceplan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.ralvitec.evaluation.practiceplan.adapter.ItemListAdapter;

/**
 * 拖拽网格
 */
public class DragPicGrid extends GridView implements AdapterView.OnItemLongClickListener {
    private static final String TAG = DragPicGrid.class.getSimpleName();
    private View dragView = null;
    private ImageView dragImage = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Adapter position the dragged item holds now; it advances only when an animation step
     * finishes.
     */
    public int dragPosition;
    private int dropPosition;
    /**
     * Grab point relative to the cell's top-left, so the floating copy keeps that point under the
     * finger.
     */
    private int offsetX;
    private int offsetY;
    private boolean dragging = false;
    /**
     * Set from the start of a step's last animation until its listener finishes; while set, new
     * steps, the reset in onDragEnd and new long presses are refused.
     */
    private boolean animating = false;
    private int downX;
    private int downY;
    private int rawDownX;
    private int rawDownY;
    private Vibrator vibrator;
    private Rect hitRect;

    /**
     * Attached only to the final animation of each step.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ItemListAdapter adapter = (ItemListAdapter) getAdapter();
            // dragging is already false if the finger lifted mid-animation, so the drop cell is
            // then shown instead of hidden.
            if (dragging) {
                adapter.setHiddenPosition(dropPosition);
            } else {
                adapter.setHiddenPosition(AdapterView.INVALID_POSITION);
            }
            // The data moves only after the slide finishes; updating dragPosition here makes the
            // next step start where the item now sits.
            adapter.moveItem(dragPosition, dropPosition);
            dragPosition = dropPosition;
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public DragPicGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DragPicGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DragPicGrid(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Calls the superclass because this class's own setter throws, which keeps the grid as its
        // only long-click listener.
        super.setOnItemLongClickListener(this);
    }

    /**
     * 创建移动的item对应的ImageView
     */
    private void createDragImage(Bitmap bm, int downX, int downY) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Window coordinates are screen-based: a press at raw (500, 800) with offset (40, 30) puts
        // the copy at (460, 770).
        layoutParams.x = downX - offsetX;
        layoutParams.y = downY - offsetY;
        layoutParams.width = (int) (1.2 * bm.getWidth());
        layoutParams.height = (int) (1.2 * bm.getHeight());
        // NOT_TOUCHABLE lets move and up events reach the grid below instead of the floating
        // window.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;

        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bm);
        windowManager.addView(dragImage, layoutParams);
    }

    /**
     * 手指抬起时
     */
    private void onDragEnd(int downX, int downY) {
        // If an animation is still running, its listener does this reset instead, because dragging
        // is already false.
        if (!animating) {
            ItemListAdapter dragAdapter = (ItemListAdapter) getAdapter();
            dragAdapter.setHiddenPosition(AdapterView.INVALID_POSITION);
            dragAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 移除拖动item对应的ImageView
     */
    private void removeDragImage() {
        if (dragImage != null) {
            windowManager.removeView(dragImage);
            dragImage = null;
        }
    }

    /**
     * 拖动时，窗口跟着移动
     */
    private void updateDragImage(int x, int y, int rawX, int rawY) {
        if (dragImage != null) {
            layoutParams.alpha = 0.6f;
            layoutParams.x = rawX - offsetX;
            layoutParams.y = rawY - offsetY;
            windowManager.updateViewLayout(dragImage, layoutParams);
        }
    }

    /**
     * item在拖动过程中，数据跟着变化
     */
    private void animateItems(int moveX, int moveY) {
        if (!animating) {
            ItemListAdapter dragAdapter = (ItemListAdapter) getAdapter();
            int position = findNearestPosition(moveX, moveY);
            // Hovering over the item's own cell does nothing, and positions that isValidPosition
            // rejects are skipped.
            if (position != dragPosition && dragAdapter.isValidPosition(position)) {
                dropPosition = position;
                // Each pass slides the cell at to into the slot of from: with dragPosition 2 and
                // dropPosition 4, cell 3 moves into slot 2, then cell 4 into slot 3.
                int direction = dropPosition > dragPosition ? 1 : -1;
                int from = dragPosition;
                int to = dragPosition + direction;
                while (from != dropPosition) {
                    View fv = getChildAt(to - getFirstVisiblePosition());
                    if (fv != null) {
                        View dv = getChildAt(from - getFirstVisiblePosition());
                        if (dv != null) {
                            float dx = dv.getLeft() - fv.getLeft();
                            float dy = dv.getTop() - fv.getTop();
                            // RELATIVE_TO_SELF takes the shift as a fraction of the cell size: a
                            // 210 px leftward shift on a 200 px wide cell gives dx = -1.05.
                            Animation animation = createTranslateAnimation(1.f * dx / fv.getWidth(), 1.f * dy / fv.getHeight());
                            if (to == dropPosition) {
                                animation.setAnimationListener(animationListener);
                            }
                            fv.startAnimation(animation);
                            from = to;
                            to += direction;
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据坐标获取位置
     */
    public int findNearestPosition(int x, int y) {
        // Takes grid-local coordinates, the space getHitRect uses. Among visible cells whose
        // column spans x, it picks the one whose top or bottom edge is nearest y. With x = 150 in
        // column [0, 200], cells spanning y 0–290 and 300–590, and y = 320, the distances are 30
        // and 20, so the second cell wins. An x outside every column gives INVALID_POSITION.
        int position = INVALID_POSITION;
        if (hitRect == null) {
            hitRect = new Rect();
        }
        int xInScreen = x;
        int yInScreen = y;
        int minDis = -1;
        final int childCount = getChildCount();
        for (int index = childCount - 1; index >= 0; --index) {
            View child = getChildAt(index);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.getHitRect(hitRect);
            if (xInScreen >= hitRect.left && xInScreen <= hitRect.right) {
                int yDis = Math.min(Math.abs(yInScreen - hitRect.top), Math.abs(yInScreen - hitRect.bottom));
                // The comparison is strict and the scan runs backward, so on a tie the later cell
                // is kept.
                if (minDis == -1 || minDis > yDis) {
                    position = getFirstVisiblePosition() + index;
                    minDis = yDis;
                }
            }
        }
        return position;
    }

    /**
     * 平移动画
     */
    private Animation createTranslateAnimation(float dx, float dy) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, dx,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, dy);
        // fillAfter holds each cell at its slid position until the adapter's change redraws it.
        animation.setFillAfter(true);
        animation.setDuration(300);
        return animation;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Saved here because onItemLongClick receives no coordinates; super still decides
            // whether to intercept.
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            rawDownX = (int) ev.getRawX();
            rawDownY = (int) ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 长点击当前item后
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (dragging || animating) {
            return false;
        }
        ItemListAdapter dragAdapter = (ItemListAdapter) getAdapter();
        // Positions at or past the adapter's count() cannot be picked up.
        if (position >= dragAdapter.count()) {
            return false;
        }
        dragView = view;
        // downX and getLeft are both grid-local, so the difference is the grab point inside the
        // cell.
        offsetX = downX - dragView.getLeft();
        offsetY = downY - dragView.getTop();
        dragPosition = position;
        dragAdapter.setHiddenPosition(dragPosition);
        dragView.destroyDrawingCache();
        dragView.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(dragView.getDrawingCache());
        createDragImage(bm, rawDownX, rawDownY);
        dragView.setVisibility(INVISIBLE);
        vibrator.vibrate(50);
        dragging = true;
        animating = false;
        // Keeps a scrolling parent from taking the move events during the drag; released on up or
        // cancel.
        requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        throw new IllegalArgumentException("Can not set OnItemLongClickListener to DragGrid");
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The casts throughout this class need ItemListAdapter, so any other adapter is refused at
        // once.
        if (adapter instanceof ItemListAdapter) {
            super.setAdapter(adapter);
        } else {
            throw new IllegalArgumentException("The adapter must extend DragPicAdapter");
        }
    }

    /**
     * 高度不受限制，所有item都会被布局出来
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
        // fit the remaining 30.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int moveX = (int) ev.getX();
        int moveY = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateDragImage(moveX, moveY, (int) ev.getRawX(), (int) ev.getRawY());
                    animateItems(moveX, moveY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    removeDragImage();
                    // dragging must be false before onDragEnd, so that a running animation's
                    // listener unhides the cell.
                    dragging = false;
                    onDragEnd(moveX, moveY);
                }
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
