/*
 * Builds GradientDrawable backgrounds in code from a fill color, corner radius and stroke.
 * createOvalShape reuses createShape and switches to OVAL, where a corner radius has no effect.
 */
package com.ralvitec.evaluation.common.util;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtil {
    /**
     * 获取图形Drawable
     * @param color 填充颜色
     * @param radius 圆角半径
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框颜色
     */
    public static GradientDrawable createShape(int color,int radius, int strokeWidth, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }

    public static GradientDrawable createOvalShape(int color,int radius, int strokeWidth, int strokeColor) {
        GradientDrawable shape = createShape(color,radius,strokeWidth,strokeColor);
        shape.setShape(GradientDrawable.OVAL);
        return shape;
    }
}
