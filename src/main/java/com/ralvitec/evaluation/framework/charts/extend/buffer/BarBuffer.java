/*
 * Converts a bar data set's entries into a flat float array of rectangles, four values per bar in
 * the order left, top, right, bottom, for a renderer to draw. Callers set bar width and inversion
 * through the setters, then call feed, which runs buildBuffer. The phaseX and phaseY animation
 * factors inherited from AbstractBuffer limit how many entries are emitted and scale bar heights.
 * Each build fills the array from the start and rewinds the write position when done.
 */
package com.ralvitec.evaluation.framework.charts.extend.buffer;

import com.github.mikephil.charting.buffer.AbstractBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer extends AbstractBuffer<IBarDataSet> {

    protected int stackIndex = 0;

    /** width of the bar in units of x-index */
    protected float barWidth = 1f;

    /** set this to true if this buffer is inverted */
    protected boolean inverted = false;

    /** number of bar data sets */
    protected int dataSetCount = 1;

    /** indicates if this DataSet is stacked */
    protected boolean stacked = false;

    public BarBuffer(int size, int dataSetCount, boolean stacked) {
        super(size);

        this.dataSetCount = dataSetCount;
        this.stacked = stacked;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Writes one rectangle at the current write position and advances it by four. The array sized
     * by the constructor must have room for four floats per bar, or per stack value for stacked
     * entries.
     */
    protected void addBar(float left, float top, float right, float bottom) {

        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    public void setStackIndex(int stackIndex) {
        this.stackIndex = stackIndex;
    }

    public void buildBuffer(IBarDataSet dataSet) {
        // The count is a float product so that animation can cut it: with 5 entries and phaseX 0.5
        // the size is 2.5, and the loop below runs for i = 0, 1, 2.
        float size = dataSet.getEntryCount() * phaseX;

        float barWidthHalf = barWidth / 2f;

        for (int i = 0; i < size; i ++) {

            BarEntry e = dataSet.getEntryForIndex(i);

            if(e == null)
                continue;

            float x = e.getX();
            float y = e.getY();

            float[] vals = e.getYVals();

            // An entry without stack values, or any entry when the buffer is not stacked, produces
            // one rectangle from zero to y.
            if(!stacked || vals == null) {

                float left = x - barWidthHalf;
                float right = x + barWidthHalf;
                float bottom, top;

                // Inverted axes swap which edge holds the value, so a positive y lands in bottom
                // and zero in top.
                if (inverted) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                }
                else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (top > 0)
                    top *= phaseY;
                else
                    bottom *= phaseY;

                // The phase step above scaled only the nonzero edge: y = 4 with phaseY 0.5 gives
                // top 2 and bottom 0, so the bar grows from the baseline.
                addBar(left, top, right, bottom);

            } else {

                // every stack value is drawn from zero
                for (int k = 0; k < vals.length; k++) {
                    float value = vals[k];

                    float left = x - barWidthHalf;
                    float right = x + barWidthHalf;
                    float bottom, top;

                    if (inverted) {
                        bottom = value >= 0 ? value : 0;
                        top = value <= 0 ? value : 0;
                    }
                    else {
                        top = value >= 0 ? value : 0;
                        bottom = value <= 0 ? value : 0;
                    }

                    // multiply the height of the rect with the phase
                    top *= phaseY;
                    // Scaling both edges gives the same result as the single-bar case, because one
                    // of the two edges is always zero here.
                    bottom *= phaseY;

                    addBar(left, top, right, bottom);
                }
            }
        }

        // Rewinds the write position so the next feed overwrites from the first slot; the filled
        // values stay in the array.
        reset();
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * feed is the AbstractBuffer entry point and only delegates to buildBuffer.
     */
    @Override
    public void feed(IBarDataSet data) {
        buildBuffer(data);
    }
}
