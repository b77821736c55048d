/*
 * Base for footer views that a pull layout shows: it keeps a state drawable, a state text and a
 * loading flag, and turns off focus so the footer never takes focus from the content. Subclasses
 * read these values back through the getters when redrawing, and the setters return this so calls
 * can be chained.
 */
package com.ralvitec.evaluation.service.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbsFooterView extends RelativeLayout implements PullHeaderTarget {
    private Drawable stateDrawable;
    private String stateText;
    private boolean loading = false;

    public AbsFooterView(Context context) {
        this(context, null);
    }

    public AbsFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableFocus();
    }
    private void disableFocus(){
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * Resource ids of 0 or below are ignored and keep the previous drawable; the caller's
     * assignment picks T, so chained calls keep the subclass type.
     */
    public <T extends AbsFooterView> T setStateDrawable(int res) {
        if (res > 0) {
            stateDrawable = ContextCompat.getDrawable(getContext(), res);
        }
        return (T) this;
    }

    public <T extends AbsFooterView> T setStateString(String str) {
        stateText = str;
        return (T) this;
    }

    public boolean isLoading() {
        return loading;
    }

    public Drawable getStateDrawable() {
        return stateDrawable;
    }

    public String getStateString() {
        return stateText == null ? "" : stateText;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
