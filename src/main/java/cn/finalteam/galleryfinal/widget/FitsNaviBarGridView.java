/*
 * A GridView that pads itself for system window insets, keeping only the bottom inset, so its
 * content can clear a navigation bar. On KitKat and later it turns on fitting system windows and
 * asks for insets when attached; both inset callbacks lead into fitSystemWindows(int, int, int,
 * int). That method applies the insets only once, recording the bottom inset in mWindowInsets.
 * setPadding always adds mWindowInsets to whatever padding is requested, so layout padding and the
 * inset stack.
 */
package cn.finalteam.galleryfinal.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.GridView;

public class FitsNaviBarGridView extends GridView {

    /**
     * mWindowInsets is the inset added on top of every padding request; mPaddingRect is the
     * padding with that inset taken out.
     */
    private Rect mWindowInsets = new Rect();
    private Rect mPaddingRect = new Rect();
    /**
     * Once set, later inset dispatches no longer change the padding.
     */
    private boolean hasSystemWindows = false;

    public FitsNaviBarGridView(Context context) {
        super(context);
        initLayout(context, null, 0, 0);
    }

    public FitsNaviBarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs, 0, 0);
    }

    public FitsNaviBarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FitsNaviBarGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setFitsSystemWindows(true);
        }else {
            // Below KitKat fitting is turned off, so the inset handler skips its padding step.
            setFitsSystemWindows(false);
        }
    }

    protected boolean fitSystemWindows(int left, int top, int right, int bottom) {
        boolean handleResult;
        if (!hasSystemWindows && ViewCompat.getFitsSystemWindows(this)) {
            // Subtracting the current insets recovers the base padding; on the first call they are
            // all zero, so the base is the present padding.
            mPaddingRect.set(getPaddingLeft() - mWindowInsets.left, getPaddingTop() - mWindowInsets.top,
                    getPaddingRight() - mWindowInsets.right, getPaddingBottom() - mWindowInsets.bottom);
            // Must be set before setPadding, which adds it. Example: base bottom padding 16 and
            // bottom inset 48 store 48 here, pass 16 on, and give an actual bottom padding of 64.
            mWindowInsets.set(0, 0, 0, bottom);
            setPadding(mPaddingRect.left, mPaddingRect.top, mPaddingRect.right, mPaddingRect.bottom);
            hasSystemWindows = true;
            handleResult = true;
        } else {
            // Later calls report the insets as handled without applying them again.
            handleResult = hasSystemWindows;
        }
        return handleResult;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        boolean handleResult;
        if (fitSystemWindows(insets.left, insets.top, insets.right, insets.bottom)) {
            // Once handled here it returns false without calling GridView's handling; only
            // unhandled insets reach super.
            handleResult = false;
        } else {
            handleResult = super.fitSystemWindows(insets);
        }
        return handleResult;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets insetsResult = insets;
        // KITKAT_WATCH (API 20) is the level where WindowInsets and this callback exist.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (fitSystemWindows(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom())) {
                // The insets are returned unchanged rather than consumed.
                insetsResult = insets;
            } else {
                insetsResult = super.onApplyWindowInsets(insets);
            }
        } else {
            insetsResult = super.onApplyWindowInsets(insets);
        }
        return insetsResult;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(ViewCompat.getFitsSystemWindows(this)) {
            // Asks for a fresh inset dispatch so the padding is applied after attach.
            ViewCompat.requestApplyInsets(this);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every padding request, including the one made inside the inset handler, gets the stored
        // inset added per side.
        super.setPadding(left + mWindowInsets.left, top + mWindowInsets.top, right
                + mWindowInsets.right, bottom + mWindowInsets.bottom);
    }
}
