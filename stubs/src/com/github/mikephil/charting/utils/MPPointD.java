// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): a point in double precision.
package com.github.mikephil.charting.utils;

public class MPPointD {
    public double x;
    public double y;

    private MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) {
        return new MPPointD(x, y);
    }

    /** This stand-in keeps no pool; a released point is left to the garbage collector. */
    public static void recycleInstance(MPPointD instance) {
    }
}
