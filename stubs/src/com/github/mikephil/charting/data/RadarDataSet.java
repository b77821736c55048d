// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): radar values with line and fill styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class RadarDataSet extends DataSet<RadarEntry> implements IRadarDataSet {
    private int mFillColor = Color.rgb(140, 234, 255);
    private boolean mDrawFilled = false;
    private float mLineWidth = Utils.convertDpToPixel(2.5f);

    public RadarDataSet(List<RadarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setFillColor(int color) { mFillColor = color; }
    @Override public int getFillColor() { return mFillColor; }
    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    @Override public boolean isDrawFilledEnabled() { return mDrawFilled; }
    public void setLineWidth(float widthDp) { mLineWidth = Utils.convertDpToPixel(widthDp); }
    @Override public float getLineWidth() { return mLineWidth; }
}
