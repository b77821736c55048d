/*
 * Fluent builder for GradientDrawable instances. The setters record shape, fill, stroke and
 * per-corner radii, and build turns them into a new drawable on each call, so one builder can
 * produce several copies. The defaults are a rectangle, fill color 0 (fully transparent), no
 * stroke and square corners.
 */
package com.ralvitec.evaluation.framework.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class GradientBuilder {
    private int shape = GradientDrawable.RECTANGLE ;
    private int strokeWidth = 0;
    private int strokeColor;
    /**
     * dashWidth and dashGap have no setter and stay 0, which GradientDrawable draws as a solid
     * stroke.
     */
    private int dashWidth = 0;
    private int dashGap = 0;

    private int color;
    private float topLeftRadius = 0f;
    private float topRightRadius= 0f;
    private float bottomLeftRadius= 0f;
    private float bottomRightRadius= 0f;

    public static GradientBuilder create(){
        return new GradientBuilder();
    }

    public GradientBuilder setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public GradientBuilder setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public GradientBuilder setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public GradientBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Later radius calls overwrite earlier ones: setRadius(8) followed by setTopRadius(0) leaves
     * only the bottom corners rounded.
     */
    public GradientBuilder setRadius(float radius){
        topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = radius;
        return this;
    }

    public GradientBuilder setTopRadius(float radius){
        topLeftRadius = topRightRadius = radius;
        return this;
    }

    public GradientBuilder setBottomRadius(float radius){
        bottomLeftRadius = bottomRightRadius = radius;
        return this;
    }

    public Drawable build(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(shape);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);

        // GradientDrawable reads the eight values as x and y radius pairs for top-left, top-right,
        // bottom-right and bottom-left, which is why each radius appears twice and in that order.
        gradientDrawable.setCornerRadii(new float[] {
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius });
        return gradientDrawable;
    }

}
