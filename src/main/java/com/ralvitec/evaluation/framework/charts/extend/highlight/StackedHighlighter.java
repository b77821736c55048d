/*
 * Turns chart touches into highlights for bar charts, matching entries by horizontal distance only
 * and, for stacked data sets, also choosing which stack value was touched. getHighlight first lets
 * ChartHighlighter find the closest highlight, converts the touch pixel to chart values, and
 * passes stacked sets to getStackedHighlight. That method returns a new highlight carrying the
 * stack index and the pixel of the chosen value. Bar data comes from the provider's getBarData.
 */
package com.ralvitec.evaluation.framework.charts.extend.highlight;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointD;

public class StackedHighlighter extends ChartHighlighter<BarDataProvider> {

    public StackedHighlighter(BarDataProvider chart) {
        super(chart);
    }

    /**
     * This method creates the Highlight object that also indicates which value of a stacked BarEntry has been
     * selected.
     *
     * @param high the Highlight to work with looking for stacked values
     */
    public Highlight getStackedHighlight(Highlight high, IBarDataSet set, float xVal,
                                         float yVal
    ) {

        // Looks up the entry nearest the touched x and y values; when there is no entry there is
        // no highlight.
        BarEntry entry = set.getEntryForXValue(xVal, yVal);

        if (entry == null)
            return null;

        // not stacked
        if (entry.getYVals() == null || entry.getYVals().length == 0) {
            return high;
        }
        else {
            float[] vals = entry.getYVals();
            // last stack value not below yVal, or 0 if there is none
            int zeroIndex = 0;
            // Scans from the last stack value down. Example: vals {5, 3, 8} with yVal 4 stops at
            // index 2, since 4 <= 8; yVal 9 matches none and keeps index 0.
            for(int i=vals.length-1; i>=0; i--) {
                if(yVal <= vals[i]){
                    zeroIndex = i;
                    break;
                }
            }

            // Places the highlight at the pixel of the chosen stack value, using the touched
            // highlight's x and the set's axis transformer.
            final MPPointD pix = mChart.getTransformer(set.getAxisDependency())
                .getPixelForValues(high.getX(), vals[zeroIndex]);

            Highlight stackedHigh = new Highlight(
                entry.getX(),
                entry.getY(),
                (float)pix.x,
                (float)pix.y,
                high.getDataSetIndex(),
                zeroIndex,
                high.getAxis());
            // The point comes from a pool and goes back only after its coordinates have been
            // copied into the highlight.
            MPPointD.recycleInstance(pix);

            return stackedHigh;
        }
    }

    @Override
    protected BarLineScatterCandleBubbleData getData() {
        return mChart.getBarData();
    }

    @Override
    protected float getDistance(float x1, float y1, float x2, float y2) {
        // Because y is ignored, the closest bar is found by x alone, so a touch above or below a
        // bar still selects it.
        return Math.abs(x1 - x2);
    }

    @Override
    public Highlight getHighlight(float x, float y) {

        Highlight high = super.getHighlight(x, y);

        if(high == null) {
            return null;
        }

        // Converts the touch pixel into chart x and y values, which getStackedHighlight compares
        // against the stack values.
        MPPointD pos = getValsForTouch(x, y);

        IBarDataSet set = mChart.getBarData().getDataSetByIndex(high.getDataSetIndex());

        if (set.isStacked())
            return getStackedHighlight(high, set,
                                       (float) pos.x, (float) pos.y
            );

        MPPointD.recycleInstance(pos);

        return high;
    }
}
