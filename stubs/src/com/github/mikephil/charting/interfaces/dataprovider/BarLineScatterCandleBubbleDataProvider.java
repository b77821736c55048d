// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): what a highlighter and renderer need from an x/y chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarLineScatterCandleBubbleDataProvider {
    Transformer getTransformer(YAxis.AxisDependency axis);

    BarLineScatterCandleBubbleData getData();

    float getMaxHighlightDistance();
}
