// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): a selected value: its x/y, its pixel position, data set and stack index.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;

public class Highlight {
    private final float mX, mY, mXPx, mYPx;
    private final int mDataSetIndex;
    private final int mStackIndex;
    private final YAxis.AxisDependency mAxis;

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, YAxis.AxisDependency axis) {
        this(x, y, xPx, yPx, dataSetIndex, -1, axis);
    }

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, int stackIndex, YAxis.AxisDependency axis) {
        mX = x;
        mY = y;
        mXPx = xPx;
        mYPx = yPx;
        mDataSetIndex = dataSetIndex;
        mStackIndex = stackIndex;
        mAxis = axis;
    }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public float getXPx() { return mXPx; }
    public float getYPx() { return mYPx; }
    public int getDataSetIndex() { return mDataSetIndex; }
    public int getStackIndex() { return mStackIndex; }
    public YAxis.AxisDependency getAxis() { return mAxis; }
}
