/*
 * A ListView capped at three fifths of the screen height in pixels. The display height is read
 * once at construction, and onMeasure substitutes an AT_MOST height spec of that size for whatever
 * the parent offers.
 */
package com.ralvitec.evaluation.framework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ListView;

public class MaxHeightListView extends ListView {

    public MaxHeightListView(Context context) {
        super(context);
        initMaxHeight();
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxHeight();
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMaxHeight();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initMaxHeight();
    }

    /**
     * Every constructor replaces this with the display height, because the initializer runs before
     * initMaxHeight is called.
     */
    private int maxHeight = Integer.MAX_VALUE >> 2;

    private void initMaxHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        maxHeight = dm.heightPixels ;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Multiplying before dividing keeps the remainder until the last step: a 1920px display
        // gives 1920*3/5 = 1152px at most.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight * 3 / 5, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
