// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): pie slices with spacing, selection shift and value-line styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    public enum ValuePosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }

    private float mSliceSpace = 0f;
    private float mShift = Utils.convertDpToPixel(18f);
    private ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;
    private int mValueLineColor = Color.BLACK;
    private float mValueLinePart1OffsetPercentage = 75f;
    private float mValueLinePart1Length = 0.3f;
    private float mValueLinePart2Length = 0.4f;

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setSliceSpace(float spaceDp) { mSliceSpace = Utils.convertDpToPixel(Math.max(0f, Math.min(spaceDp, 20f))); }
    @Override public float getSliceSpace() { return mSliceSpace; }
    public void setSelectionShift(float shiftDp) { mShift = Utils.convertDpToPixel(shiftDp); }
    @Override public float getSelectionShift() { return mShift; }
    public void setXValuePosition(ValuePosition position) { mXValuePosition = position; }
    public void setYValuePosition(ValuePosition position) { mYValuePosition = position; }
    public ValuePosition getXValuePosition() { return mXValuePosition; }
    public ValuePosition getYValuePosition() { return mYValuePosition; }
    public void setValueLineColor(int color) { mValueLineColor = color; }
    public int getValueLineColor() { return mValueLineColor; }
    public void setValueLinePart1OffsetPercentage(float percent) { mValueLinePart1OffsetPercentage = percent; }
    public void setValueLinePart1Length(float length) { mValueLinePart1Length = length; }
    public void setValueLinePart2Length(float length) { mValueLinePart2Length = length; }
}
