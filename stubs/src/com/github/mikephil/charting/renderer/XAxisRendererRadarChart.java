// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): draws the x labels of a radar chart just outside the web, one per axis.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRendererRadarChart extends XAxisRenderer {
    protected RadarChart mChart;

    public XAxisRendererRadarChart(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, null);
        mChart = chart;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled() || mChart.getData() == null) return;
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        PointF center = mChart.getCenterOffsets();
        float distance = mChart.getRadius() + mXAxis.getYOffset() + mAxisLabelPaint.getTextSize() / 2;
        int count = mChart.getData().getMaxEntryCountSet().getEntryCount();
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(mChart.getSliceAngle() * i + mChart.getRotationAngle());
            float x = (float) (center.x + distance * Math.cos(angle));
            float y = (float) (center.y + distance * Math.sin(angle));
            drawLabel(c, mXAxis.getValueFormatter().getFormattedValue(i, mXAxis), x, y, labelAnchor(angle), 0f);
        }
    }

    /** Centred on the label point; subclasses may anchor labels away from the web. */
    protected MPPointF labelAnchor(double angleRadians) {
        return MPPointF.getInstance(0.5f, 0.5f);
    }

    @Override
    public void renderGridLines(Canvas c) {
    }

    @Override
    public void renderAxisLine(Canvas c) {
    }
}
