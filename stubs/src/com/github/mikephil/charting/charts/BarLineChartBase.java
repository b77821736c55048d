// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): chart with x and y axes; scrolls horizontally when more x units exist than are visible.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;
    protected ChartHighlighter mHighlighter;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDrawGridBackground = false;
    protected boolean mScaleEnabled = true;
    protected Paint mGridBackgroundPaint;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mTranslateX;
    private float mTouchStartX, mTouchStartY, mTouchStartTranslate;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mHighlighter = new ChartHighlighter<>(this);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) { mAxisRendererLeft = renderer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public void setHighlighter(ChartHighlighter highlighter) { mHighlighter = highlighter; }
    public ChartHighlighter getHighlighter() { return mHighlighter; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /** At most this many x units are shown across the content width; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        prepareValuePxMatrix();
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        if (mRenderer != null) mRenderer.initBuffers();
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        calculateOffsets();
    }

    @Override
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    private float axisLabelWidth(YAxis axis, YAxisRenderer renderer) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        Paint p = renderer.getPaintAxisLabels();
        p.setTextSize(axis.getTextSize());
        float max = 0;
        for (int i = 0; i < axis.mEntryCount; i++) max = Math.max(max, p.measureText(axis.getFormattedLabel(i)));
        return max + axis.getXOffset() * 2;
    }

    @Override
    protected void calculateOffsets() {
        float min = Utils.convertDpToPixel(15f);
        float left = mExtraLeftOffset + axisLabelWidth(mAxisLeft, mAxisRendererLeft);
        float right = mExtraRightOffset + axisLabelWidth(mAxisRight, mAxisRendererRight);
        float top = mExtraTopOffset;
        float bottom = mExtraBottomOffset;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            Paint p = mXAxisRenderer.getPaintAxisLabels();
            p.setTextSize(mXAxis.getTextSize());
            float height = p.getFontSpacing() + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += height;
            else top += height;
        }
        mViewPortHandler.restrainViewPort(Math.max(min, left), Math.max(min, top), Math.max(min, right), Math.max(min, bottom));
        prepareValuePxMatrix();
    }

    protected void prepareValuePxMatrix() {
        float visible = Math.min(mXAxis.mAxisRange, mVisibleXRangeMaximum);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, visible, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, visible, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        setTranslateX(mTranslateX);
    }

    private void setTranslateX(float px) {
        float hidden = (mXAxis.mAxisRange - Math.min(mXAxis.mAxisRange, mVisibleXRangeMaximum)) * mLeftAxisTransformer.getScaleX();
        mTranslateX = Math.max(-hidden, Math.min(0f, px));
        mLeftAxisTransformer.setTranslateX(mTranslateX);
        mRightAxisTransformer.setTranslateX(mTranslateX);
    }

    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            Log.e("MPAndroidChart", "Can't select by touch. No data set.");
            return null;
        }
        return getHighlighter().getHighlight(x, y);
    }

    /** A drag scrolls along x; a tap selects the entry under it (or clears the selection). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mTouchStartTranslate = mTranslateX;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mTouchStartX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging) {
                    setTranslateX(mTouchStartTranslate + event.getX() - mTouchStartX);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mHighLightPerTapEnabled) {
                    highlightValue(getHighlightByTouchPoint(mTouchStartX, mTouchStartY));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        if (mDrawGridBackground) canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            if (mIndicesToHighlight != null) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restore();
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        if (mRenderer != null) {
            mRenderer.drawExtras(canvas);
            mRenderer.drawValues(canvas);
        }
        drawLegend(canvas);
    }
}
