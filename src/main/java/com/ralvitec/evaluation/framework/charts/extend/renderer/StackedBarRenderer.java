package com.ralvitec.evaluation.framework.charts.extend.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ralvitec.evaluation.framework.charts.extend.buffer.BarBuffer;

/**
 * Draws the bars through BarBuffer, so every stack value is a bar of its own from zero and the
 * later stack values are drawn over the earlier ones (e.g. evaluated kids over all kids).
 */
public class StackedBarRenderer extends BarChartRenderer {

    protected BarBuffer[] barBuffers;

    public StackedBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void initBuffers() {
        BarData barData = mChart.getBarData();
        barBuffers = new BarBuffer[barData.getDataSetCount()];
        for (int i = 0; i < barBuffers.length; i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            barBuffers[i] = new BarBuffer(set.getEntryCount() * 4 * (set.isStacked() ? set.getStackSize() : 1),
                    barData.getDataSetCount(), set.isStacked());
        }
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        if (barBuffers == null || index >= barBuffers.length) {
            initBuffers();
        }
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        BarBuffer buffer = barBuffers[index];
        buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        trans.pointValuesToPixel(buffer.buffer);

        // Walks the entries the way BarBuffer wrote them: four floats per bar, one bar per stack
        // value of a stacked entry.
        int j = 0;
        for (int i = 0; i < dataSet.getEntryCount() * mAnimator.getPhaseX() && j + 3 < buffer.size(); i++) {
            BarEntry e = dataSet.getEntryForIndex(i);
            if (e == null) {
                continue;
            }
            int stacks = dataSet.isStacked() && e.getYVals() != null ? e.getYVals().length : 1;
            for (int k = 0; k < stacks && j + 3 < buffer.size(); k++, j += 4) {
                mRenderPaint.setColor(dataSet.getColor(stacks > 1 ? k : i));
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
            }
        }
    }

    /**
     * Each stack value reaches from zero to itself, as BarBuffer draws it.
     */
    @Override
    protected float[] stackRange(BarEntry e, int stackIndex) {
        return new float[]{0f, e.getYVals()[stackIndex]};
    }
}
