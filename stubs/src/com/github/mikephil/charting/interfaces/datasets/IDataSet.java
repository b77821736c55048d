// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): a data set as charts and renderers read it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    int getEntryCount();
    T getEntryForIndex(int index);
    /** The entry whose x is closest to xValue. */
    T getEntryForXValue(float xValue, float closestToY);
    String getLabel();
    YAxis.AxisDependency getAxisDependency();
    int getColor();
    int getColor(int index);
    List<Integer> getColors();
    boolean isHighlightEnabled();
    void setHighlightEnabled(boolean enabled);
    IValueFormatter getValueFormatter();
    void setValueFormatter(IValueFormatter formatter);
    int getValueTextColor(int index);
    void setValueTextColor(int color);
    void setValueTextColors(List<Integer> colors);
    float getValueTextSize();
    void setValueTextSize(float sizeDp);
    boolean isDrawValuesEnabled();
    void setDrawValues(boolean enabled);
    void calcMinMax();
}
