// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): the data sets of a chart and their overall min/max.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> mDataSets;
    protected float mXMin, mXMax;
    protected float mLeftAxisMin, mLeftAxisMax, mRightAxisMin, mRightAxisMax;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        calcMinMax();
    }

    protected void calcMinMax() {
        mXMin = mLeftAxisMin = mRightAxisMin = Float.MAX_VALUE;
        mXMax = mLeftAxisMax = mRightAxisMax = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            set.calcMinMax();
            if (set.getEntryCount() == 0) continue;
            mXMin = Math.min(mXMin, set.getXMin());
            mXMax = Math.max(mXMax, set.getXMax());
            if (set.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                mLeftAxisMin = Math.min(mLeftAxisMin, set.getYMin());
                mLeftAxisMax = Math.max(mLeftAxisMax, set.getYMax());
            } else {
                mRightAxisMin = Math.min(mRightAxisMin, set.getYMin());
                mRightAxisMax = Math.max(mRightAxisMax, set.getYMax());
            }
        }
        // An axis without sets takes the other axis' range.
        if (mLeftAxisMin == Float.MAX_VALUE) {
            mLeftAxisMin = mRightAxisMin;
            mLeftAxisMax = mRightAxisMax;
        } else if (mRightAxisMin == Float.MAX_VALUE) {
            mRightAxisMin = mLeftAxisMin;
            mRightAxisMax = mLeftAxisMax;
        }
    }

    public float getXMin() { return mXMin; }
    public float getXMax() { return mXMax; }

    public float getYMin(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisMin : mRightAxisMin;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisMax : mRightAxisMax;
    }

    public int getDataSetCount() { return mDataSets.size(); }
    public List<T> getDataSets() { return mDataSets; }
    public T getDataSetByIndex(int index) { return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index); }

    public void setValueFormatter(IValueFormatter formatter) {
        for (T set : mDataSets) set.setValueFormatter(formatter);
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) set.setValueTextColor(color);
    }

    public void setValueTextColors(List<Integer> colors) {
        for (T set : mDataSets) set.setValueTextColors(colors);
    }

    public void setValueTextSize(float sizeDp) {
        for (T set : mDataSets) set.setValueTextSize(sizeDp);
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) set.setDrawValues(enabled);
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : mDataSets) set.setHighlightEnabled(enabled);
    }
}
