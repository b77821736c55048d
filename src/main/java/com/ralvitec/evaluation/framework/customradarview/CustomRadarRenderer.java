package com.ralvitec.evaluation.framework.customradarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.renderer.RadarChartRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ralvitec.evaluation.R;

/**
 * Radar renderer that also marks every value with a dot in the selected-option colour, as
 * CustomRadarView does.
 */
public class CustomRadarRenderer extends RadarChartRenderer {

    private final Paint pointPaint;

    public CustomRadarRenderer(RadarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler, Context context) {
        super(chart, animator, viewPortHandler);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(ContextCompat.getColor(context, R.color.option_item_selected_color));
    }

    @Override
    protected void drawDataSet(Canvas c, IRadarDataSet dataSet) {
        super.drawDataSet(c, dataSet);
        float radius = Utils.convertDpToPixel(3f);
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            PointF p = getPosition(j, valueDistance(dataSet.getEntryForIndex(j)));
            c.drawCircle(p.x, p.y, radius, pointPaint);
        }
    }
}
