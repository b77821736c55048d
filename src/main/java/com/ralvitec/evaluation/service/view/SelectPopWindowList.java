/*
 * A ListView for a selection popup whose height is capped by a private maxHeight. The cap is set
 * only through setMaxHeight. onMeasure always uses AT_MOST maxHeight, so the list shrinks to fit
 * few rows and scrolls beyond the cap. The cap is 0 until set, which measures the list to no
 * height.
 */
package com.ralvitec.evaluation.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SelectPopWindowList extends ListView{
    private int maxHeight;
    public SelectPopWindowList(Context context) {
        super(context);
    }

    public SelectPopWindowList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPopWindowList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelectPopWindowList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent's height spec is ignored entirely, so the layout's own height attribute never
        // limits the list.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
