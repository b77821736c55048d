// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): the legend: one coloured form and label per data set (or stack).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class Legend extends ComponentBase {

    public enum LegendPosition { RIGHT_OF_CHART }
    public enum LegendVerticalAlignment { TOP, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendForm { NONE, SQUARE }

    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendForm mShape = LegendForm.SQUARE;
    private boolean mDrawInside = false;
    private float mXEntrySpace = Utils.convertDpToPixel(6f);
    private float mYEntrySpace = 0f;

    public Legend() {
        mTextSize = Utils.convertDpToPixel(10f);
        mXOffset = Utils.convertDpToPixel(5f);
        mYOffset = Utils.convertDpToPixel(3f);
    }

    public void setPosition(LegendPosition position) {
        mVerticalAlignment = LegendVerticalAlignment.TOP;
        mHorizontalAlignment = LegendHorizontalAlignment.RIGHT;
        mOrientation = LegendOrientation.VERTICAL;
        mDrawInside = false;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) { mVerticalAlignment = value; }
    public LegendVerticalAlignment getVerticalAlignment() { return mVerticalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment value) { mHorizontalAlignment = value; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return mHorizontalAlignment; }
    public void setOrientation(LegendOrientation value) { mOrientation = value; }
    public LegendOrientation getOrientation() { return mOrientation; }
    public void setForm(LegendForm shape) { mShape = shape; }
    public LegendForm getForm() { return mShape; }
    public void setDrawInside(boolean value) { mDrawInside = value; }
    public boolean isDrawInsideEnabled() { return mDrawInside; }
    public void setXEntrySpace(float spaceDp) { mXEntrySpace = Utils.convertDpToPixel(spaceDp); }
    public float getXEntrySpace() { return mXEntrySpace; }
    public void setYEntrySpace(float spaceDp) { mYEntrySpace = Utils.convertDpToPixel(spaceDp); }
    public float getYEntrySpace() { return mYEntrySpace; }
}
