// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): pie chart: slices, optional hole with centre text, entry labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends PieRadarChartBase<PieData> {
    private float[] mDrawAngles = new float[0];
    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private Paint mHolePaint;
    private Paint mTransparentCirclePaint;
    private Paint mCenterTextPaint;
    private Paint mEntryLabelsPaint;
    private Paint mSlicePaint;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // Created here, not in field initializers: init() runs from the super constructor.
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setAlpha(105);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(13f));
    }

    /** Each slice's angle is its share of the absolute value sum. */
    @Override
    protected void calcMinMax() {
        IPieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        mDrawAngles = new float[set.getEntryCount()];
        for (int i = 0; i < mDrawAngles.length; i++) {
            mDrawAngles[i] = sum == 0 ? 0 : Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
        }
    }

    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public void setHoleColor(int color) { mHolePaint.setColor(color); }
    public void setTransparentCircleColor(int color) {
        int alpha = mTransparentCirclePaint.getAlpha();
        mTransparentCirclePaint.setColor(color);
        mTransparentCirclePaint.setAlpha(alpha);
    }
    public void setTransparentCircleAlpha(int alpha) { mTransparentCirclePaint.setAlpha(alpha); }
    public void setHoleRadius(float percent) { mHoleRadiusPercent = percent; }
    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }
    public void setCenterText(CharSequence text) { mCenterText = text == null ? "" : text; }
    public CharSequence getCenterText() { return mCenterText; }
    public void setCenterTextSize(float sizeDp) { mCenterTextPaint.setTextSize(Utils.convertDpToPixel(sizeDp)); }
    public void setCenterTextColor(int color) { mCenterTextPaint.setColor(color); }
    public void setEntryLabelTextSize(float sizeDp) { mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(sizeDp)); }

    private boolean isHighlighted(int index) {
        if (mIndicesToHighlight == null) return false;
        for (Highlight h : mIndicesToHighlight) if ((int) h.getX() == index) return true;
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        IPieDataSet set = mData.getDataSet();
        PointF center = getCenterOffsets();
        float radius = getRadius() - set.getSelectionShift();
        float angle = mRotationAngle;
        float phase = mAnimator.getPhaseY();
        for (int i = 0; i < mDrawAngles.length; i++) {
            float sweep = mDrawAngles[i] * phase;
            float r = isHighlighted(i) ? radius + set.getSelectionShift() : radius;
            RectF oval = new RectF(center.x - r, center.y - r, center.x + r, center.y + r);
            float space = mDrawAngles.length > 1 && radius > 0 ? (float) Math.toDegrees(set.getSliceSpace() / radius) : 0f;
            mSlicePaint.setColor(set.getColor(i));
            if (sweep > space) canvas.drawArc(oval, angle + space / 2, sweep - space, true, mSlicePaint);
            PieEntry e = set.getEntryForIndex(i);
            if (e.getLabel() != null && sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                float labelRadius = mDrawHole ? radius * (1 + mHoleRadiusPercent / 100f) / 2 : radius * 0.7f;
                canvas.drawText(e.getLabel(), center.x + labelRadius * (float) Math.cos(mid),
                        center.y + labelRadius * (float) Math.sin(mid), mEntryLabelsPaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            canvas.drawCircle(center.x, center.y, radius * mTransparentCircleRadiusPercent / 100f, mTransparentCirclePaint);
            canvas.drawCircle(center.x, center.y, radius * mHoleRadiusPercent / 100f, mHolePaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = mCenterTextPaint.getFontSpacing();
            float y = center.y - lineHeight * (lines.length - 1) / 2 + mCenterTextPaint.getTextSize() / 3;
            for (String line : lines) {
                canvas.drawText(line, center.x, y, mCenterTextPaint);
                y += lineHeight;
            }
        }
        drawLegend(canvas);
    }
}
