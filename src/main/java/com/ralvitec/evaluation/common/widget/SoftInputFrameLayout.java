/*
 * Measures itself to the height of the soft input, worked out from the window layout on every
 * measure pass rather than from insets. onMeasure reads the root view's visible display frame,
 * subtracts the navigation bar height and forces the view's height to exactly the result.
 * fitsSoftInput decides whether a reading of zero replaces the last height. It turns true whenever
 * a positive height is seen, and setFitsSoftInput can turn it off or reapply the last reading.
 */
package com.ralvitec.evaluation.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SoftInputFrameLayout extends FrameLayout {
    private Rect visibleFrame;
    private int navigationBarHeight = 0;
    private int softInputHeight = 0;
    private int contentHeight = 0;
    private boolean fitsSoftInput;

    public SoftInputFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initView(context, attributeSet, 0, 0);
    }

    public SoftInputFrameLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context, attributeSet, defStyle, 0);
    }

    private void applySoftInputHeight(int softInputHeight){
        this.softInputHeight = softInputHeight;
        if(this.softInputHeight > 0){
            fitsSoftInput = true;
        }
        if(fitsSoftInput){
            contentHeight = this.softInputHeight;
            requestLayout();
        }
    }

    private void initView(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes){
        this.navigationBarHeight = 0;
        this.softInputHeight = 0;
        this.contentHeight = 0;
        this.fitsSoftInput = true;
        this.visibleFrame = new Rect();
    }

    private int getNavigationBarHeight(){
        // The value is cached once found; until a positive value is found, the
        // navigation_bar_height dimen is looked up again on every call.
        if(this.navigationBarHeight <= 0) {
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                this.navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return this.navigationBarHeight;
    }

    private int getSoftInputHeight(){
        int height = getSystemWindowsHeight();
        int navigationBarHeight = getNavigationBarHeight();
        // Example: root height 1920, visible frame bottom 1100 and a navigation bar of 144 give
        // 820 - 144 = 676; a gap no larger than the bar gives 0.
        return Math.max(0, height - navigationBarHeight);
    }
    private int getSystemWindowsHeight(){
        int height = 0;
        if(getRootView() != null){
            getRootView().getWindowVisibleDisplayFrame(this.visibleFrame);
            // This is the space between the visible frame's bottom and the root view's bottom,
            // which holds the soft input and any bar.
            height = getRootView().getHeight() - this.visibleFrame.bottom;
        }
        return height;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When fitsSoftInput is false and the reading is 0, contentHeight keeps its previous
        // value; otherwise it takes the reading.
        applySoftInputHeight(getSoftInputHeight());

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
    }

    public void setFitsSoftInput(boolean fits){
        this.fitsSoftInput = fits;
        if(this.fitsSoftInput){
            contentHeight = this.softInputHeight;
            requestLayout();
        }
    }
}
