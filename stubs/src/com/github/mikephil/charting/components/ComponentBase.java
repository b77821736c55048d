// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): common settings of axes, legend and description.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = Utils.convertDpToPixel(5f);
    protected float mYOffset = Utils.convertDpToPixel(5f);
    protected Typeface mTypeface = null;
    protected float mTextSize = Utils.convertDpToPixel(10f);
    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }
    public void setXOffset(float xOffsetDp) { mXOffset = Utils.convertDpToPixel(xOffsetDp); }
    public float getXOffset() { return mXOffset; }
    public void setYOffset(float yOffsetDp) { mYOffset = Utils.convertDpToPixel(yOffsetDp); }
    public float getYOffset() { return mYOffset; }
    public void setTypeface(Typeface typeface) { mTypeface = typeface; }
    public Typeface getTypeface() { return mTypeface; }
    public void setTextSize(float sizeDp) { mTextSize = Utils.convertDpToPixel(Math.max(6f, Math.min(sizeDp, 24f))); }
    public float getTextSize() { return mTextSize; }
    public void setTextColor(int color) { mTextColor = color; }
    public int getTextColor() { return mTextColor; }
}
