/*
 * A GridView capped at one third of the screen height in pixels. Each constructor reads the
 * display height, and onMeasure replaces the parent's height spec with an AT_MOST bound of that
 * third.
 */
package com.ralvitec.evaluation.framework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.GridView;

public class MaxHeightGridView extends GridView {

    public MaxHeightGridView(Context context) {
        super(context);
        initMaxHeight();
    }

    public MaxHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxHeight();
    }

    public MaxHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaxHeight();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initMaxHeight();
    }

    /**
     * The field initializer runs after the super constructor returns and before initMaxHeight, so
     * the display height always replaces this default.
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

        // The parent's height spec is ignored. On a 1920px display the grid is measured at most
        // 640px tall and scrolls if its rows need more.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight/3, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
