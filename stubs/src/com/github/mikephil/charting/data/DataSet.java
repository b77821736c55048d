// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): a labelled list of entries with colours and value styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> mValues;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private List<Integer> mValueColors = new ArrayList<>();
    private IValueFormatter mValueFormatter;
    private float mValueTextSize = Utils.convertDpToPixel(17f);
    private boolean mDrawValues = true;
    private boolean mHighlightEnabled = true;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected float mXMin, mXMax, mYMin, mYMax;

    public DataSet(List<T> values, String label) {
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        mValueColors.add(Color.BLACK);
        setValues(values);
    }

    public void setValues(List<T> values) {
        mValues = values == null ? new ArrayList<T>() : values;
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (T e : mValues) {
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
        }
    }

    public void setLabel(String label) { mLabel = label; }
    @Override public String getLabel() { return mLabel; }
    @Override public float getXMin() { return mXMin; }
    @Override public float getXMax() { return mXMax; }
    @Override public float getYMin() { return mYMin; }
    @Override public float getYMax() { return mYMax; }
    @Override public int getEntryCount() { return mValues.size(); }
    @Override public T getEntryForIndex(int index) { return mValues.get(index); }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        T closest = null;
        for (T e : mValues) {
            if (closest == null || Math.abs(e.getX() - xValue) < Math.abs(closest.getX() - xValue)) {
                closest = e;
            }
        }
        return closest;
    }

    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int c : colors) mColors.add(c);
    }

    public void setColors(List<Integer> colors) {
        mColors = new ArrayList<>(colors);
    }

    @Override public int getColor() { return mColors.get(0); }
    @Override public int getColor(int index) { return mColors.get(index % mColors.size()); }
    @Override public List<Integer> getColors() { return mColors; }
    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }
    @Override public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    @Override public IValueFormatter getValueFormatter() { return mValueFormatter; }
    @Override public void setValueFormatter(IValueFormatter formatter) { mValueFormatter = formatter; }
    @Override public int getValueTextColor(int index) { return mValueColors.get(index % mValueColors.size()); }

    @Override
    public void setValueTextColor(int color) {
        mValueColors.clear();
        mValueColors.add(color);
    }

    @Override public void setValueTextColors(List<Integer> colors) { mValueColors = new ArrayList<>(colors); }
    @Override public float getValueTextSize() { return mValueTextSize; }
    @Override public void setValueTextSize(float sizeDp) { mValueTextSize = Utils.convertDpToPixel(sizeDp); }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    @Override public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
}
