/*
 * Pads all four edges by the system window insets and paints a scrim over the top inset strip.
 * Both inset callbacks route into applySystemInsets, which removes the previously applied insets
 * from the current padding before storing the new ones. The overridden setPadding then adds the
 * stored insets back onto any padding requested. dispatchApplyWindowInsets hands back the insets
 * it received, whatever its children did with them. Below KitKat fitsSystemWindows is turned off,
 * leaving inset handling, the scrim and the attach-time request inactive until it is enabled
 * again.
 */
package com.ralvitec.evaluation.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class FitsSystemWindowsFrameLayout extends FrameLayout {
    /**
     * Insets currently included in the padding, one per side; read by setPadding and draw.
     */
    private Rect insets;
    private Rect padding;
    private Paint scrimPaint;
    private static final int scrimColor = Color.parseColor("#66000000");
    private static final String TAG = FitsSystemWindowsFrameLayout.class.getSimpleName();

    public FitsSystemWindowsFrameLayout(Context context) {
        super(context);
        this.insets = new Rect();
        this.padding = new Rect();
        this.scrimPaint = new Paint();
        initView(context, null, 0, 0);
    }

    public FitsSystemWindowsFrameLayout(Context context,
                                        AttributeSet attributeSet) {
        super(context, attributeSet);
        this.insets = new Rect();
        this.padding = new Rect();
        this.scrimPaint = new Paint();
        initView(context, attributeSet, 0, 0);
    }

    public FitsSystemWindowsFrameLayout(Context context,
                                        AttributeSet attributeSet,
                                        int defStyle) {
        super(context, attributeSet, defStyle);
        this.insets = new Rect();
        this.padding = new Rect();
        this.scrimPaint = new Paint();
        initView(context, attributeSet, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FitsSystemWindowsFrameLayout(Context context,
                                        AttributeSet attributeSet,
                                        int defStyle,
                                        int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        this.insets = new Rect();
        this.padding = new Rect();
        this.scrimPaint = new Paint();
        initView(context, attributeSet, defStyle, defStyleRes);
    }

    private void initView(Context context,
                          AttributeSet attributeSet,
                          int defStyle,
                          int defStyleRes){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            ViewCompat.setFitsSystemWindows(this, false);
        }
        // The scrim is transparent from Lollipop on; scrimColor is used only on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            scrimPaint.setColor(Color.TRANSPARENT);
        }else{
            scrimPaint.setColor(scrimColor);
        }
        scrimPaint.setDither(true);
        scrimPaint.setAntiAlias(true);
    }

    protected boolean applySystemInsets(int left, int top, int right, int bottom){
        boolean handled = false;

        if(ViewCompat.getFitsSystemWindows(this)){
            // Apply the insets as padding on every side
            this.padding.set(getPaddingLeft() - this.insets.left,
                    getPaddingTop() - this.insets.top,
                    getPaddingRight() - this.insets.right,
                    getPaddingBottom() - this.insets.bottom);
            // The order matters: padding was derived from the old insets, so they are replaced
            // only now. Example: left padding 8 with an old left inset of 0 and a new one of 16
            // gives a real padding of 24; a later left inset of 0 brings it back to 8.
            this.insets.set(left, top, right, bottom);
            setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
            handled = true;
        }

        return handled;
    }

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        // Returning false after handling keeps the insets unconsumed for the rest of the
        // hierarchy.
        return applySystemInsets(rect.left, rect.top, rect.right, rect.bottom)? false:super.fitSystemWindows(rect);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
        }

        // The result of super is dropped and the incoming insets are returned, so any consumption
        // by children is not passed back to the parent.
        super.dispatchApplyWindowInsets(insets);
        return insets;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // From API 20 on, handled insets are returned as received. Otherwise the default handling
        // runs, as it does on older versions, where the short-circuit skips applySystemInsets.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH
                || !applySystemInsets(insets.getSystemWindowInsetLeft(),
                insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom()))?
                super.onApplyWindowInsets(insets): insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(ViewCompat.getFitsSystemWindows(this)){
            // Triggers an inset pass after attaching so the padding reflects the current window.
            ViewCompat.requestApplyInsets(this);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // While the superclass constructor runs, insets has not been assigned yet, so the values
        // pass through untouched.
        if(this.insets == null){
            super.setPadding(left, top, right, bottom);
        }else{
            super.setPadding(left + this.insets.left,
                            top + this.insets.top,
                            right + this.insets.right,
                            bottom + this.insets.bottom);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The scrim spans from the left inset to the width minus the right inset, and from 0 down
        // to the top inset, drawn after the children so it overlays them. Example: width 1080 with
        // side insets 0 and 48 and a top inset of 72 covers x 0 to 1032 and y 0 to 72.
        super.draw(canvas);
        //draw background color to padding top view
        if(ViewCompat.getFitsSystemWindows(this)){
            //draw top
            canvas.drawRect(this.insets.left, 0.0f, getWidth() - this.insets.right,
                            this.insets.top, this.scrimPaint);
        }
    }
}
