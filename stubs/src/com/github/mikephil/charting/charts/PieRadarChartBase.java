// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): base of round charts: a centre, a radius and a rotation angle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected float mRotationAngle = 270f;
    protected boolean mRotateEnabled = true;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        calcMinMax();
        calculateOffsets();
    }

    @Override
    protected void calculateOffsets() {
        float min = Utils.convertDpToPixel(5f);
        mViewPortHandler.restrainViewPort(mExtraLeftOffset + min, mExtraTopOffset + min,
                mExtraRightOffset + min, mExtraBottomOffset + min);
    }

    public PointF getCenterOffsets() {
        return new PointF(mViewPortHandler.getContentRect().centerX(), mViewPortHandler.getContentRect().centerY());
    }

    public float getRadius() {
        return Math.max(0f, Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f);
    }

    public void setRotationAngle(float angle) { mRotationAngle = ((angle % 360f) + 360f) % 360f; }
    public float getRotationAngle() { return mRotationAngle; }
    public void setRotationEnabled(boolean enabled) { mRotateEnabled = enabled; }
}
