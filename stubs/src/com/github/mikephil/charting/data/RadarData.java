// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): radar data sets; entry i of each set lies on axis i.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {
    public RadarData(List<IRadarDataSet> dataSets) {
        super(dataSets);
    }

    public IRadarDataSet getMaxEntryCountSet() {
        IRadarDataSet max = null;
        for (IRadarDataSet set : mDataSets) {
            if (max == null || set.getEntryCount() > max.getEntryCount()) max = set;
        }
        return max;
    }
}
