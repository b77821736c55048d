package com.ralvitec.evaluation.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

// Measures its height as the bottom system window inset, i.e. the height of the soft input
@Deprecated
public class FitsSoftInputFrameLayout extends FrameLayout {
    private boolean fitsSoftInput;
    private int inset = 0;
    private int targetHeight = 0;

    public FitsSoftInputFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initView(context, attributeSet, 0, 0);
    }

    public FitsSoftInputFrameLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context, attributeSet, defStyle, 0);
    }

    /**
     * Once a positive inset arrives, fitting is switched back on. With fitting on, an inset of 0
     * shrinks the target height to 0. With it off, the last target height is kept.
     */
    private void applySoftInputHeight(int inset){
        this.inset = inset;
        if(this.inset > 0){
            fitsSoftInput = true;
        }
        if(fitsSoftInput){
            targetHeight = this.inset;
            requestLayout();
        }
    }

    private void initView(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes){
        this.inset = 0;
        this.targetHeight = 0;
        this.fitsSoftInput = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            setFitsSystemWindows(true);
        }
    }

    /**
     * Only when ViewCompat.getFitsSystemWindows(this) holds is the bottom inset taken as the new height; left, top and right
     * are ignored. Returning true tells both inset callbacks not to fall back to the superclass.
     */
    protected boolean applyInsets(int left, int top, int right, int bottom){
        boolean handled = false;
        if(ViewCompat.getFitsSystemWindows(this)){
            applySoftInputHeight(bottom);
            handled = true;
        }
        return handled;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        return applyInsets(insets.left, insets.top, insets.right, insets.bottom)?
                false: super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH
                || !applyInsets(insets.getSystemWindowInsetLeft(),
                insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom()))?
                super.onApplyWindowInsets(insets) : insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(ViewCompat.getFitsSystemWindows(this)){
            ViewCompat.requestApplyInsets(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whenever ViewCompat.getFitsSystemWindows(this) holds, the parent's height spec is ignored and the height is exactly
        // targetHeight, which is 0 until an inset is applied.
        super.onMeasure(widthMeasureSpec, ViewCompat.getFitsSystemWindows(this)?
                MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    public void setFitsSoftInput(boolean fits){
        this.fitsSoftInput = fits;
        if(this.fitsSoftInput){
            targetHeight = this.inset;
            requestLayout();
        }
    }
}
