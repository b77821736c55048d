// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): base chart view: holds the data, offsets, legend, animator and highlights.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected XAxis mXAxis;
    protected Legend mLegend;
    protected Description mDescription;
    protected DataRenderer mRenderer;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mHighLightPerTapEnabled = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    protected float mMaxHighlightDistance;
    protected float mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset;
    private String mNoDataText = "No chart data available.";
    protected Paint mInfoPaint;
    protected Paint mLegendPaint;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        mViewPortHandler = new ViewPortHandler();
        mXAxis = new XAxis();
        mLegend = new Legend();
        mDescription = new Description();
        mMaxHighlightDistance = Utils.convertDpToPixel(500f);
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public abstract void notifyDataSetChanged();

    protected abstract void calcMinMax();

    protected abstract void calculateOffsets();

    public XAxis getXAxis() { return mXAxis; }
    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    public void setDescription(Description description) { mDescription = description; }
    public void setNoDataText(String text) { mNoDataText = text; invalidate(); }
    public void setNoDataTextColor(int color) { mInfoPaint.setColor(color); }
    public float getMaxHighlightDistance() { return mMaxHighlightDistance; }
    public void setHighlightPerTapEnabled(boolean enabled) { mHighLightPerTapEnabled = enabled; }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = Utils.convertDpToPixel(left);
        mExtraTopOffset = Utils.convertDpToPixel(top);
        mExtraRightOffset = Utils.convertDpToPixel(right);
        mExtraBottomOffset = Utils.convertDpToPixel(bottom);
    }

    public void setExtraLeftOffset(float offset) { mExtraLeftOffset = Utils.convertDpToPixel(offset); }
    public void setExtraRightOffset(float offset) { mExtraRightOffset = Utils.convertDpToPixel(offset); }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void highlightValue(Highlight high) {
        highlightValues(high == null ? null : new Highlight[]{high});
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis, null);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        mAnimator.animateY(durationMillis, easing);
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        mAnimator.animateXY(durationMillisX, durationMillisY, easingX, easingY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            mViewPortHandler.setChartDimens(w, h);
        }
        notifyDataSetChanged();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
        }
    }

    /** Legend entries: each stack label of stacked bar sets, each labelled pie slice, else each set's label. */
    protected void drawLegend(Canvas c) {
        if (mData == null || !mLegend.isEnabled()) return;
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (IDataSet<?> set : mData.getDataSets()) {
            if (set instanceof IBarDataSet && ((IBarDataSet) set).isStacked()) {
                String[] stacks = ((IBarDataSet) set).getStackLabels();
                for (int k = 0; k < stacks.length; k++) { labels.add(stacks[k]); colors.add(set.getColor(k)); }
            } else if (set instanceof IPieDataSet) {
                for (int k = 0; k < set.getEntryCount(); k++) {
                    labels.add(((IPieDataSet) set).getEntryForIndex(k).getLabel());
                    colors.add(set.getColor(k));
                }
            } else {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
        mLegendPaint.setTextSize(mLegend.getTextSize());
        mLegendPaint.setTypeface(mLegend.getTypeface());
        float lineHeight = mLegendPaint.getFontSpacing() + mLegend.getYEntrySpace();
        float formSize = mLegend.getForm() == Legend.LegendForm.NONE ? 0f : mLegend.getTextSize() * 0.8f;
        boolean right = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT;
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float x = right ? getWidth() - mLegend.getXOffset() : mLegend.getXOffset();
        float y = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? mLegend.getYOffset() + lineHeight : getHeight() - mLegend.getYOffset() - (vertical ? (labels.size() - 1) * lineHeight : 0f);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float width = formSize + (formSize > 0 ? mLegend.getXEntrySpace() / 2 : 0) + mLegendPaint.measureText(label);
            float left = right ? x - width : x;
            if (formSize > 0) {
                mLegendPaint.setColor(colors.get(i));
                c.drawRect(left, y - formSize, left + formSize, y, mLegendPaint);
            }
            mLegendPaint.setColor(mLegend.getTextColor());
            c.drawText(label, left + width - mLegendPaint.measureText(label), y, mLegendPaint);
            if (vertical) {
                y += lineHeight;
            } else {
                x += (right ? -1 : 1) * (width + mLegend.getXEntrySpace());
            }
        }
    }
}
