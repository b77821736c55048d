/*
 * Draws a tab underline on top of its children: a full-width divider along the bottom edge and an
 * indicator under the child at selectedIndex, inset 50dp from each of its sides. With offset 0 the
 * indicator sits under that child and setIndexSelect checks it. With a positive offset the
 * indicator slides linearly toward the next child.
 */
package com.ralvitec.evaluation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.common.widget.CheckedLinearLayout;

/**
 * 滑动Tab
 */
public class SlidingTabView extends CheckedLinearLayout {

    /**
     * 选中项索引
     */
    private int   selectedIndex = 0;

    /**
     * 偏移量[0.0f,1.0f]
     */
    private float offset        = 0.0f;

    /**
     * 线条画笔
     */
    private Paint dividerPaint;

    /**
     * 指示器画笔
     */
    private Paint indicatorPaint;

    /**
     * 线条颜色
     */
    private int   dividerColor;

    /**
     * 指示器颜色
     */
    private int   indicatorColor;

    /**
     * 线条高度
     */
    private int   dividerHeight;

    /**
     * 指示器高度
     */
    private int   indicatorHeight;

    public SlidingTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attributes are read without the defStyle, which only reaches the superclass. Unset
        // entries fall back to the divider and primary colors and to 1px heights.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabView);
        if (array != null) {
            dividerColor = getColorAttr(array, R.styleable.SlidingTabView_stv_dividerColor,
                    getResources().getColor(R.color.color_divider));
            indicatorColor = getColorAttr(array, R.styleable.SlidingTabView_stv_indicatorColor,
                    getResources().getColor(R.color.colorPrimary));
            dividerHeight = getDimensionAttr(array, R.styleable.SlidingTabView_stv_dividerHeight, 1);
            indicatorHeight = getDimensionAttr(array, R.styleable.SlidingTabView_stv_indicatorHeight, 1);
            array.recycle();
        }
        // LinearLayout skips draw when it has nothing of its own to paint, and clearing this flag
        // makes the overridden draw run.
        this.setWillNotDraw(false);
        initPaints();
    }

    /**
     * Adds 0.5 and truncates: 50dp at density 2.625 is 131.25, giving 131. A null context or a
     * non-positive dp gives 0.
     */
    private int dpToPx(Context context,float dp){
        if (context == null || dp <= 0){
            return 0;
        }
        final float density = context.getResources().getDisplayMetrics().density;
        return (int)(density * dp + 0.5);
    }

    /**
     * An attribute that points at a color resource is resolved by id. An inline color, or a
     * missing one, goes through getColor with the default.
     */
    private int getColorAttr(TypedArray array, int index, int defaultValue) {
        final int resId = array.getResourceId(index, 0);
        if (resId > 0) {
            return getResources().getColor(resId);
        }
        return array.getColor(index, defaultValue);
    }

    private void initPaints() {
        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    /**
     * Uses the same split for dimensions, ending in whole pixels.
     */
    private int getDimensionAttr(TypedArray array, int index, int defaultValue) {
        final int resId = array.getResourceId(index, 0);
        if (resId > 0) {
            return getResources().getDimensionPixelSize(resId);
        }
        return array.getDimensionPixelSize(index, defaultValue);
    }

    /**
     * Checks the child at pos and unchecks every other Checkable child, skipping children that are
     * not Checkable.
     */
    private void setIndexSelect(int pos) {
        final int childIndex = this.getChildCount();
        for (int childPos = 0; childPos < childIndex; childPos++) {
            final View childView = this.getChildAt(childPos);
            if (childView instanceof Checkable) {
                if (pos == childPos) {
                    ((Checkable) childView).setChecked(true);
                } else {
                    ((Checkable) childView).setChecked(false);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        final int height = this.getHeight();
        // Drawn after super.draw, so the line covers the bottom dividerHeight pixels of the
        // children.
        canvas.drawRect(0, height - dividerHeight, getWidth(), height, dividerPaint);
        final int childCount = getChildCount();
        // An index outside the children, including an empty strip, draws the divider only.
        if (selectedIndex < 0 || selectedIndex >= childCount) {
            return;
        }else{
            final int translationLeft = getChildAt(selectedIndex).getLeft() + dpToPx(getContext(),50) ;
            final int translationRight = getChildAt(selectedIndex).getRight() - dpToPx(getContext(),50) ;

            // Only offset 0 or a positive offset draws an indicator, and a negative one leaves
            // just the divider.
            if (offset == 0.0f) {
                // The checked state is synced here, on each draw with offset 0.
                setIndexSelect(selectedIndex);
                canvas.drawRect(translationLeft, height - indicatorHeight, translationRight, height, indicatorPaint);
            } else if (offset > 0.0f) {
                // A positive offset needs a child at selectedIndex + 1. Example: with the current
                // left edge at 100, the next at 400 and offset 0.25, the indicator's left is
                // 400*0.25 + 100*0.75 = 175.
                final float itemLeft = getChildAt(selectedIndex + 1).getLeft()+ dpToPx(getContext(),50) ;
                final float itemRight = getChildAt(selectedIndex + 1).getRight()- dpToPx(getContext(),50);
                final int left = (int) (itemLeft * offset + translationLeft * (1 - offset));
                final int right = (int) (itemRight * offset+translationRight * (1 - offset));
                canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
