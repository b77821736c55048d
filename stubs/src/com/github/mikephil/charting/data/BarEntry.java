// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): a bar value, or a stack of values whose sum is y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        mYVals = vals;
    }

    private static float sum(float[] vals) {
        float s = 0;
        if (vals != null) {
            for (float v : vals) s += v;
        }
        return s;
    }

    public float[] getYVals() {
        return mYVals;
    }

    public boolean isStacked() {
        return mYVals != null;
    }
}
