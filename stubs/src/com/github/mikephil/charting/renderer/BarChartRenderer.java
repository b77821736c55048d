// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): draws bars (stack values on top of each other), their values and highlights.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {
    protected BarDataProvider mChart;
    protected RectF mBarRect = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (set.getEntryCount() > 0) drawDataSet(c, set, i);
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float half = mChart.getBarData().getBarWidth() / 2f;
        for (int i = 0; i < dataSet.getEntryCount() * mAnimator.getPhaseX(); i++) {
            BarEntry e = dataSet.getEntryForIndex(i);
            int stacks = dataSet.isStacked() && e.getYVals() != null ? e.getYVals().length : 1;
            for (int k = 0; k < stacks; k++) {
                float[] range = stacks > 1 ? stackRange(e, k) : new float[]{0f, e.getY()};
                mRenderPaint.setColor(dataSet.getColor(stacks > 1 ? k : i));
                prepareBarRect(e.getX(), range[1] * mAnimator.getPhaseY(), range[0] * mAnimator.getPhaseY(), half, trans);
                c.drawRect(mBarRect, mRenderPaint);
            }
        }
    }

    /** The value range {from, to} that stack value k of an entry covers: stacked on the values before it. */
    protected float[] stackRange(BarEntry e, int stackIndex) {
        float from = 0;
        for (int k = 0; k < stackIndex; k++) from += e.getYVals()[k];
        return new float[]{from, from + e.getYVals()[stackIndex]};
    }

    protected void prepareBarRect(float x, float y1, float y2, float barWidthHalf, Transformer trans) {
        float[] p = {x - barWidthHalf, Math.max(y1, y2), x + barWidthHalf, Math.min(y1, y2)};
        trans.pointValuesToPixel(p);
        mBarRect.set(p[0], p[1], p[2], p[3]);
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        float offset = Utils.convertDpToPixel(4.5f);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) continue;
            mValuePaint.setTextSize(set.getValueTextSize());
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount() * mAnimator.getPhaseX(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                int stacks = set.isStacked() && e.getYVals() != null ? e.getYVals().length : 1;
                for (int k = 0; k < stacks; k++) {
                    float value = stacks > 1 ? e.getYVals()[k] : e.getY();
                    float top = stacks > 1 ? stackRange(e, k)[1] : e.getY();
                    float[] p = {e.getX(), top * mAnimator.getPhaseY()};
                    trans.pointValuesToPixel(p);
                    float y = mChart.isDrawValueAboveBarEnabled() ? p[1] - offset : p[1] + offset + mValuePaint.getTextSize();
                    drawValue(c, set.getValueFormatter(), value, e, i, p[0], y, set.getValueTextColor(stacks > 1 ? k : j));
                }
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        for (Highlight high : indices) {
            IBarDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null) continue;
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            float[] range = high.getStackIndex() >= 0 && e.getYVals() != null
                    ? stackRange(e, high.getStackIndex()) : new float[]{0f, e.getY()};
            prepareBarRect(e.getX(), range[1], range[0], data.getBarWidth() / 2f, mChart.getTransformer(set.getAxisDependency()));
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }
}
