package com.ralvitec.evaluation.framework.customradarview;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Anchors each radar label on the side facing the web, so labels on the left end at the web and
 * labels on the right start at it (the chart keeps 80 dp extra room on both sides for them).
 */
public class RadarXAxisRenderer extends XAxisRendererRadarChart {

    public RadarXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, chart);
    }

    @Override
    protected MPPointF labelAnchor(double angleRadians) {
        double cos = Math.cos(angleRadians);
        float x = Math.abs(cos) < 0.1 ? 0.5f : (cos > 0 ? 0f : 1f);
        return MPPointF.getInstance(x, 0.5f);
    }
}
