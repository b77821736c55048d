/*
 * A GridView whose height grows with its content up to maxHeight. onMeasure swaps the incoming
 * height spec for AT_MOST maxHeight. Because maxHeight defaults to 0, the grid measures to zero
 * height until setMaxHeight is called. The field is public, so it can also be assigned directly
 * before the next measure pass.
 */
package com.ralvitec.evaluation.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PopWindowCridView extends GridView{
    public int maxHeight;

    public PopWindowCridView(Context context) {
        super(context);
    }

    public PopWindowCridView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public PopWindowCridView(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PopWindowCridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 限制最大高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With maxHeight 300 and 10 rows of 50px, the grid reports 300 and scrolls the rest; with
        // 4 rows it reports 200.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

}
