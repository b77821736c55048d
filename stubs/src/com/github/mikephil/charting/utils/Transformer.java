// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): maps chart values to pixels in the content rectangle and back.
package com.github.mikephil.charting.utils;

public class Transformer {
    protected ViewPortHandler mViewPortHandler;
    private float xMin, yMin;
    private float scaleX = 1f, scaleY = 1f;
    private float translateX;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    /** deltaX and deltaY are the value ranges shown across the content width and height. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        xMin = xChartMin;
        yMin = yChartMin;
        scaleX = deltaX == 0 ? 1f : mViewPortHandler.contentWidth() / deltaX;
        scaleY = deltaY == 0 ? 1f : mViewPortHandler.contentHeight() / deltaY;
    }

    /** Horizontal scroll in pixels (0 or negative). */
    public void setTranslateX(float px) {
        translateX = px;
    }

    public float getScaleX() {
        return scaleX;
    }

    /** Converts x,y value pairs in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft() + (pts[i] - xMin) * scaleX + translateX;
            pts[i + 1] = mViewPortHandler.contentBottom() - (pts[i + 1] - yMin) * scaleY;
        }
    }

    public MPPointD getPixelForValues(float x, float y) {
        float[] p = {x, y};
        pointValuesToPixel(p);
        return MPPointD.getInstance(p[0], p[1]);
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        return MPPointD.getInstance(xMin + (x - mViewPortHandler.contentLeft() - translateX) / scaleX,
                yMin + (mViewPortHandler.contentBottom() - y) / scaleY);
    }
}
