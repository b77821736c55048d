package com.ralvitec.evaluation.framework.charts.extend.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ralvitec.evaluation.framework.charts.extend.util.ChartUtils;

/**
 * Draws x labels over several lines; LabelAxisFormatter breaks names into lines with "\n".
 */
public class StackedXAxisRenderer extends XAxisRenderer {

    public StackedXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        ChartUtils.drawMultilineXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
