/*
 * A ListView whose height is capped at maxHeight. onMeasure replaces the parent's height spec with
 * an AT_MOST spec, so the list grows with its rows up to that cap. maxHeight starts at 0, so
 * setMaxHeight must be called before layout.
 */
package com.ralvitec.evaluation.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PopListView extends ListView {
    public int maxHeight;
    public PopListView(Context context) {
        super(context);
    }

    public PopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec from the parent is discarded, so layout height settings in XML have no
        // effect on the cap.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
