// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): bars, optionally stacked, with stack labels and highlight styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int mStackSize = 1;
    private String[] mStackLabels = new String[]{"Stack"};
    private int mHighLightColor = Color.BLACK;
    private int mHighLightAlpha = 120;
    private boolean mDrawIcons = true;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public void calcMinMax() {
        super.calcMinMax();
        mStackSize = 1;
        for (BarEntry e : mValues) {
            if (e.getYVals() != null) mStackSize = Math.max(mStackSize, e.getYVals().length);
        }
    }

    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    public void setStackLabels(String[] labels) { mStackLabels = labels; }
    public void setHighLightColor(int color) { mHighLightColor = color; }
    public void setHighLightAlpha(int alpha) { mHighLightAlpha = alpha; }
    @Override public boolean isStacked() { return mStackSize > 1; }
    @Override public int getStackSize() { return mStackSize; }
    @Override public String[] getStackLabels() { return mStackLabels; }
    @Override public int getHighLightColor() { return mHighLightColor; }
    @Override public int getHighLightAlpha() { return mHighLightAlpha; }
}
