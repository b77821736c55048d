// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): radar chart: one axis per entry index, a web of rings at the y axis labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.renderer.RadarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Utils;

public class RadarChart extends PieRadarChartBase<RadarData> {
    // Set in init(), which runs from the super constructor before field initializers.
    private float mWebLineWidth;
    private float mInnerWebLineWidth;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private YAxis mYAxis;
    protected YAxisRenderer mYAxisRenderer;
    protected XAxisRendererRadarChart mXAxisRenderer;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
        mWebLineWidth = Utils.convertDpToPixel(1.5f);
        mInnerWebLineWidth = Utils.convertDpToPixel(0.75f);
        mRenderer = new RadarChartRenderer(this, mAnimator, mViewPortHandler);
        mYAxisRenderer = new YAxisRenderer(mViewPortHandler, mYAxis, null);
        mXAxisRenderer = new XAxisRendererRadarChart(mViewPortHandler, mXAxis, this);
    }

    @Override
    protected void calcMinMax() {
        mYAxis.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mXAxis.calculate(0, mData.getMaxEntryCountSet().getEntryCount() - 1);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        calcMinMax();
        mYAxisRenderer.computeAxis(mYAxis.mAxisMinimum, mYAxis.mAxisMaximum, false);
        calculateOffsets();
    }

    /** Pixels per y unit. */
    public float getFactor() {
        return mYAxis.mAxisRange == 0 ? 0 : getRadius() / mYAxis.mAxisRange;
    }

    @Override
    public float getRadius() {
        float labelRoom = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mXAxis.getTextSize() * 2 : 0f;
        return Math.max(0f, super.getRadius() - labelRoom);
    }

    public float getSliceAngle() {
        return 360f / Math.max(1, mData.getMaxEntryCountSet().getEntryCount());
    }

    public YAxis getYAxis() { return mYAxis; }
    public float getYChartMin() { return mYAxis.mAxisMinimum; }
    public float getYChartMax() { return mYAxis.mAxisMaximum; }
    public void setWebLineWidth(float widthDp) { mWebLineWidth = Utils.convertDpToPixel(widthDp); }
    public float getWebLineWidth() { return mWebLineWidth; }
    public void setWebLineWidthInner(float widthDp) { mInnerWebLineWidth = Utils.convertDpToPixel(widthDp); }
    public float getWebLineWidthInner() { return mInnerWebLineWidth; }
    public void setWebAlpha(int alpha) { mWebAlpha = alpha; }
    public int getWebAlpha() { return mWebAlpha; }
    public void setWebColor(int color) { mWebColor = color; }
    public int getWebColor() { return mWebColor; }
    public void setWebColorInner(int color) { mWebColorInner = color; }
    public int getWebColorInner() { return mWebColorInner; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        mRenderer.drawExtras(canvas);
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        mXAxisRenderer.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        drawLegend(canvas);
    }
}
