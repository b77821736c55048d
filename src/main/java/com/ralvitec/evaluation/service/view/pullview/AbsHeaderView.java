/*
 * Base for header views that a pull layout shows: it holds a state drawable, a state text and a
 * refreshing flag, and disables focus in every constructor path so the header never takes focus.
 * Subclasses read the values through the getters, and the chaining setters return this typed as
 * whatever subclass the caller assigns to.
 */
package com.ralvitec.evaluation.service.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbsHeaderView extends RelativeLayout implements PullFooterTarget {

    private boolean refreshing = false;
    private Drawable stateDrawable;
    private String stateText;

    public AbsHeaderView(Context context) {
        this(context, null);
    }

    public AbsHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableFocus();
    }

    private void disableFocus(){
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public <T extends AbsHeaderView> T setStateDrawable(int res) {
        if (res > 0) {
            stateDrawable = ContextCompat.getDrawable(getContext(), res);
        }
        return (T) this;
    }

    public <T extends AbsHeaderView> T setStateString(String str) {
        this.stateText = str;
        return (T) this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public Drawable getStateDrawable() {
        return stateDrawable;
    }

    /**
     * A null text, the initial value, reads back as an empty string, so callers can pass it
     * straight to a TextView.
     */
    public String getStateString() {
        return stateText == null ? "" : stateText;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
