package com.ralvitec.evaluation.framework.charts.extend.renderer;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Puts a label at every step of (max - min) / labelCount, min and max included. The chart binder
 * sets the maximum to labelCount whole steps (e.g. step 7, 6 labels, maximum 42), so the labels
 * land on 0, 7, ..., 42 instead of on the library's rounded interval.
 */
public class StackedYAxisRenderer extends YAxisRenderer {

    public StackedYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        int steps = mYAxis.getLabelCount();
        if (steps <= 0 || max <= min) {
            super.computeAxisValues(min, max);
            return;
        }
        float step = (max - min) / steps;
        mYAxis.mEntries = new float[steps + 1];
        for (int i = 0; i <= steps; i++) {
            mYAxis.mEntries[i] = min + i * step;
        }
        mYAxis.mEntryCount = steps + 1;
    }
}
