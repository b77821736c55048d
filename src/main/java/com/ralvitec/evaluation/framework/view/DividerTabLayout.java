/*
 * A TabLayout that draws thin grey vertical dividers between tabs, and switches from scrollable to
 * fixed full-width tabs when the tabs don't fill the strip. onMeasure saves the measure specs so
 * that onLayout can measure again after changing mode. removeAllTabs returns to scrollable,
 * centered mode so the width check can run again for a new tab set. Both draw and onLayout treat a
 * LinearLayout first child as the strip holding the tab views.
 */
package com.ralvitec.evaluation.framework.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DividerTabLayout extends TabLayout {

    private static final int DIVIDER_COLOR = Color.parseColor("#ffdddddd");

    private Paint dividerPaint;

    private Rect dividerPadding = new Rect();

    public DividerTabLayout(Context context) {
        super(context);
        init();
    }

    public DividerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DividerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The 10dp inset is converted to pixels; at density 2 it is 20px at both the top and
        // bottom of each divider.
        float density = getContext().getResources().getDisplayMetrics().density;
        dividerPadding.top = (int) (10 * density);
        dividerPadding.bottom = (int) (10 * density);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setDither(true);
        dividerPaint.setColor(DIVIDER_COLOR);
        // Stroke width 1 is in pixels, not dp, so the divider stays one pixel wide at any density.
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setStyle(Paint.Style.STROKE);

        // Starting in scrollable mode lets onLayout see the natural tab widths and decide whether
        // to switch.
        setTabMode(MODE_SCROLLABLE);
        setTabGravity(GRAVITY_CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (getChildCount() >= 1 && getChildAt(0) instanceof LinearLayout) {
            ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
            // The loop stops one short of the last tab, so n tabs get n-1 dividers, each at a
            // tab's right edge. With a height of 96px and 20px insets, a line runs from y=20 to
            // y=76.
            for (int i = 0; i < slidingTabStrip.getChildCount() - 1; i++) {
                View current = slidingTabStrip.getChildAt(i);
                canvas.drawLine(current.getRight(), dividerPadding.top, current.getRight(), getHeight() - dividerPadding.bottom,
                        dividerPaint);
            }
        }

    }

    /**
     * These hold the last specs passed to onMeasure, kept because onLayout receives no measure
     * specs of its own.
     */
    private int widthSpec, heightSpec;

    @SuppressLint("WrongCall")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
            ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);

            if (getTabMode() == MODE_SCROLLABLE) {
                // Example: three tabs of 80px sum to 240px. If the strip measures 360px, the tabs
                // leave spare space and the mode becomes fixed.
                int wholeChildWidth = 0;
                for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                    wholeChildWidth += slidingTabStrip.getChildAt(i).getMeasuredWidth();
                }

                if (wholeChildWidth > 0 && wholeChildWidth < slidingTabStrip.getMeasuredWidth()) {
                    // This means that our total child width is smaller than the
                    // parent, so we need to use MODE_FIXED instead
                    setTabMode(MODE_FIXED);
                    setTabGravity(GRAVITY_FILL);
                    // The mode change alters how tabs are sized, so the view is measured again
                    // with the saved specs before the base layout runs; WrongCall is suppressed
                    // for this direct onMeasure call. Once the mode is fixed, this check no longer
                    // runs.
                    super.onMeasure(widthSpec, heightSpec);
                }
            }

        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthSpec = widthMeasureSpec;
        heightSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void removeAllTabs() {
        super.removeAllTabs();
        setTabMode(MODE_SCROLLABLE);
        setTabGravity(GRAVITY_CENTER);
    }

}
