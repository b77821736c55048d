// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): a radar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

public interface IRadarDataSet extends IDataSet<RadarEntry> {
    int getFillColor();
    boolean isDrawFilledEnabled();
    float getLineWidth();
}
