// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): the chart's size and the content rectangle inside its offsets.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;

    public void setChartDimens(float width, float height) {
        float left = offsetLeft(), top = offsetTop(), right = offsetRight(), bottom = offsetBottom();
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(left, top, right, bottom);
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public float offsetLeft() { return mContentRect.left; }
    public float offsetTop() { return mContentRect.top; }
    public float offsetRight() { return mChartWidth - mContentRect.right; }
    public float offsetBottom() { return mChartHeight - mContentRect.bottom; }
    public float contentLeft() { return mContentRect.left; }
    public float contentRight() { return mContentRect.right; }
    public float contentTop() { return mContentRect.top; }
    public float contentBottom() { return mContentRect.bottom; }
    public float contentWidth() { return mContentRect.width(); }
    public float contentHeight() { return mContentRect.height(); }
    public RectF getContentRect() { return mContentRect; }
    public float getChartWidth() { return mChartWidth; }
    public float getChartHeight() { return mChartHeight; }
}
