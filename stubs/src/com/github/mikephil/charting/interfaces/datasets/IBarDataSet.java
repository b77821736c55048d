// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
    boolean isStacked();
    int getStackSize();
    String[] getStackLabels();
    int getHighLightColor();
    int getHighLightAlpha();
}
