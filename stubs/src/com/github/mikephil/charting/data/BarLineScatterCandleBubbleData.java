// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): data of charts with x/y axes.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class BarLineScatterCandleBubbleData<T extends IDataSet<? extends Entry>> extends ChartData<T> {
    public BarLineScatterCandleBubbleData(List<T> sets) {
        super(sets);
    }
}
