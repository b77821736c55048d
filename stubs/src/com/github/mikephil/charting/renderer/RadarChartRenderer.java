// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): draws the radar web, the value polygons and highlights.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RadarChartRenderer extends DataRenderer {
    protected RadarChart mChart;
    protected Paint mWebPaint;

    public RadarChartRenderer(RadarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWebPaint.setStyle(Paint.Style.STROKE);
    }

    /** The point at distance from the centre along the direction of axis index. */
    protected PointF getPosition(int index, float distance) {
        PointF center = mChart.getCenterOffsets();
        double angle = Math.toRadians(mChart.getSliceAngle() * index + mChart.getRotationAngle());
        return new PointF((float) (center.x + distance * Math.cos(angle)), (float) (center.y + distance * Math.sin(angle)));
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        for (int i = 0; i < mChart.getData().getDataSetCount(); i++) {
            IRadarDataSet set = mChart.getData().getDataSetByIndex(i);
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, IRadarDataSet dataSet) {
        Path path = new Path();
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            PointF p = getPosition(j, valueDistance(dataSet.getEntryForIndex(j)));
            if (j == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        path.close();
        if (dataSet.isDrawFilledEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(dataSet.getFillColor());
            mRenderPaint.setAlpha(85);
            c.drawPath(path, mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        c.drawPath(path, mRenderPaint);
    }

    protected float valueDistance(RadarEntry e) {
        return (e.getY() - mChart.getYChartMin()) * mChart.getFactor() * mAnimator.getPhaseY();
    }

    @Override
    public void drawValues(Canvas c) {
        for (int i = 0; i < mChart.getData().getDataSetCount(); i++) {
            IRadarDataSet set = mChart.getData().getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) continue;
            mValuePaint.setTextSize(set.getValueTextSize());
            for (int j = 0; j < set.getEntryCount(); j++) {
                RadarEntry e = set.getEntryForIndex(j);
                PointF p = getPosition(j, valueDistance(e));
                drawValue(c, set.getValueFormatter(), e.getY(), e, i, p.x, p.y - mValuePaint.getTextSize() / 2, set.getValueTextColor(j));
            }
        }
    }

    /** Draws the web: spokes from the centre and one ring per y axis label value. */
    @Override
    public void drawExtras(Canvas c) {
        int count = mChart.getData().getMaxEntryCountSet().getEntryCount();
        PointF center = mChart.getCenterOffsets();
        mWebPaint.setStrokeWidth(mChart.getWebLineWidth());
        mWebPaint.setColor(mChart.getWebColor());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        for (int i = 0; i < count; i++) {
            PointF p = getPosition(i, mChart.getRadius());
            c.drawLine(center.x, center.y, p.x, p.y, mWebPaint);
        }
        mWebPaint.setStrokeWidth(mChart.getWebLineWidthInner());
        mWebPaint.setColor(mChart.getWebColorInner());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        float[] rings = mChart.getYAxis().mEntries;
        for (float ring : rings) {
            float r = (ring - mChart.getYChartMin()) * mChart.getFactor();
            for (int i = 0; i < count; i++) {
                PointF a = getPosition(i, r);
                PointF b = getPosition((i + 1) % count, r);
                c.drawLine(a.x, a.y, b.x, b.y, mWebPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        for (Highlight high : indices) {
            IRadarDataSet set = mChart.getData().getDataSetByIndex(high.getDataSetIndex());
            if (set == null || (int) high.getX() >= set.getEntryCount()) continue;
            PointF p = getPosition((int) high.getX(), valueDistance(set.getEntryForIndex((int) high.getX())));
            mHighlightPaint.setColor(set.getColor());
            c.drawCircle(p.x, p.y, mRenderPaint.getStrokeWidth() * 2, mHighlightPaint);
        }
    }
}
