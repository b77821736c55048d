// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): finds the entry nearest to a touch point.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointD;

public class ChartHighlighter<T extends BarLineScatterCandleBubbleDataProvider> {
    protected T mChart;

    public ChartHighlighter(T chart) {
        this.mChart = chart;
    }

    public Highlight getHighlight(float x, float y) {
        MPPointD pos = getValsForTouch(x, y);
        float xVal = (float) pos.x;
        MPPointD.recycleInstance(pos);
        return getHighlightForX(xVal, x, y);
    }

    protected MPPointD getValsForTouch(float x, float y) {
        return mChart.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT)
                .getValuesByTouchPoint(x, y);
    }

    /** The entry at the x value in each data set, the one closest to the touch by getDistance. */
    protected Highlight getHighlightForX(float xVal, float x, float y) {
        BarLineScatterCandleBubbleData data = getData();
        if (data == null) {
            return null;
        }
        Highlight closest = null;
        float minDistance = mChart.getMaxHighlightDistance();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<?> set = data.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue(xVal, Float.NaN);
            if (e == null) {
                continue;
            }
            MPPointD px = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY());
            float distance = getDistance(x, y, (float) px.x, (float) px.y);
            if (distance < minDistance) {
                minDistance = distance;
                closest = new Highlight(e.getX(), e.getY(), (float) px.x, (float) px.y, i, set.getAxisDependency());
            }
            MPPointD.recycleInstance(px);
        }
        return closest;
    }

    protected float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    protected BarLineScatterCandleBubbleData getData() {
        return mChart.getData();
    }
}
