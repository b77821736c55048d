/*
 * Pads its top edge by the top system window inset and paints a scrim rectangle over that padded
 * strip. Both inset callbacks feed applySystemInsets. It removes the previously applied inset from
 * the current padding and then adds the new one back through the overridden setPadding, so padding
 * set by callers survives repeated inset passes. The insets rect is state shared by setPadding,
 * draw and the inset handling. Below KitKat fitsSystemWindows is switched off, which leaves inset
 * handling, the scrim and the attach-time inset request inactive unless it is turned back on.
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

public class FitsStatusBarFrameLayout extends FrameLayout {
    private static final String TAG = FitsStatusBarFrameLayout.class.getSimpleName();
    /**
     * Inset currently folded into the padding; only top is ever nonzero, since applySystemInsets
     * sets left, right and bottom to 0.
     */
    private Rect insets;
    private Rect padding;
    private Paint scrimPaint;
    private static final int scrimColor = Color.parseColor("#66000000");

    public FitsStatusBarFrameLayout(Context context) {
        super(context);
        this.insets = new Rect();
        this.padding = new Rect();
        this.scrimPaint = new Paint();
        initView(context, null, 0, 0);
    }

    public FitsStatusBarFrameLayout(Context context,
                                    AttributeSet attributeSet) {
        super(context, attributeSet);
        this.insets = new Rect();
        this.padding = new Rect();
        this.scrimPaint = new Paint();
        initView(context, attributeSet, 0, 0);
    }

    public FitsStatusBarFrameLayout(Context context,
                                    AttributeSet attributeSet,
                                    int defStyle) {
        super(context, attributeSet, defStyle);
        this.insets = new Rect();
        this.padding = new Rect();
        this.scrimPaint = new Paint();
        initView(context, attributeSet, defStyle, 0);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FitsStatusBarFrameLayout(Context context,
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
        // On Lollipop and later the scrim is transparent, so draw paints nothing visible; earlier
        // versions use scrimColor.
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

        // Only the top inset is applied as padding
        if(ViewCompat.getFitsSystemWindows(this)){
            // This must run before insets is overwritten, because subtracting the old inset
            // recovers the caller's padding. Example: caller top padding 10 and a first inset of
            // 24 give padding 34; a second inset of 30 yields 34 - 24 = 10, then setPadding makes
            // it 40.
            this.padding.set(getPaddingLeft() - this.insets.left,
                            getPaddingTop() - this.insets.top,
                            getPaddingRight() - this.insets.right,
                            getPaddingBottom() - this.insets.bottom);
            // The left, right and bottom insets are discarded.
            this.insets.set(0, top, 0, 0);
            setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
            handled = true;
        }

        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn by super.draw first, so the strip drawn next covers any child content
        // in the top inset; it spans the full width because insets.left and insets.right stay 0.
        super.draw(canvas);
        //draw background color to padding top view
        if(ViewCompat.getFitsSystemWindows(this)){
            //draw top
            canvas.drawRect(this.insets.left, 0.0f, getWidth() - this.insets.right,
                    this.insets.top, this.scrimPaint);

        }
    }

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        // Returning false after handling leaves the insets unconsumed, so dispatch continues past
        // this view; unhandled insets go to the default implementation.
        return applySystemInsets(rect.left, rect.top, rect.right, rect.bottom)?
                false:super.fitSystemWindows(rect);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Below API 20 the short-circuit skips applySystemInsets and defers to super; when
        // handled, the insets are returned unchanged rather than consumed.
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
            // Asks for a new inset pass so the padding is applied as soon as the view is attached.
            ViewCompat.requestApplyInsets(this);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // insets is null until the constructor body assigns it, so calls made before then pass the
        // values through as given.
        if(this.insets == null){
            super.setPadding(left, top, right, bottom);
        }else{
            // Any padding set from outside gets the current inset added on top, which keeps
            // content out of the inset strip.
            super.setPadding(left + this.insets.left,
                    top + this.insets.top,
                    right + this.insets.right,
                    bottom + this.insets.bottom);
        }
    }
}
