/*
 * A ListView that measures itself tall enough for all of its rows, so it can be laid out at full
 * height inside a scrolling parent.
 */
package com.ralvitec.evaluation.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollViewListView extends ListView {

    public ScrollViewListView(Context context) {
        super(context);
    }

    public ScrollViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets ListView measure every row and report their summed
        // height. The shift by 2 keeps the size within the 30 bits a MeasureSpec gives it, because
        // the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
