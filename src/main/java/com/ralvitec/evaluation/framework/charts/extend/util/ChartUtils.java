/*
 * Provides two static chart helpers: one rounds a number to a single significant digit, the other
 * draws an x-axis label holding newlines. The label helper calls MPAndroidChart's
 * Utils.drawXAxisValue once per line and shifts each line down by one line height, measured
 * through a shared static FontMetrics that every call refills before reading.
 */
package com.ralvitec.evaluation.framework.charts.extend.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class ChartUtils {
    /**
     * 将传进来的数字四舍五入到一位有效数字，即 n X 10^x 的形式
     *
     * @param number 传进来的数字
     * @return 四舍五入后的数字，无穷大、NaN 或 0 时返回 0
     */
    public static float roundToSignificant(double number) {
        float result = 0;
        if (Double.isInfinite(number)
                || Double.isNaN(number)
                || number == 0.0) {
            return result;
        } else {
            // d is the power of ten of the magnitude; for 0.0347, log10 gives about -1.46, so d =
            // -2, the multiplier is 100, 3.47 rounds to 3 and the result is 0.03.
            final int d = (int) Math.floor(Math.log10(number < 0 ? -number : number));
            final double multiplier = Math.pow(10, -d);
            number = Math.round(number * multiplier);
            number *= Math.pow(10, d);
            return (float) number;
        }
    }

    private static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    public static void drawMultilineXAxisValue(Canvas canvas,
                                               String text, float x, float y,
                                               Paint paint,
                                               MPPointF anchor, float angleDegrees) {
        paint.getFontMetrics(fontMetrics);
        // ascent is negative, so subtracting it adds the text height above the baseline, and
        // leading adds the gap between lines.
        float lineHeight = fontMetrics.leading + fontMetrics.descent - fontMetrics.ascent;
        String[] lines = text.split("\\n");
        for (int i = 0; i < lines.length; i++) {
            Utils.drawXAxisValue(canvas, lines[i],
                    x, y + i * lineHeight, paint, anchor, angleDegrees);
        }
    }
}
