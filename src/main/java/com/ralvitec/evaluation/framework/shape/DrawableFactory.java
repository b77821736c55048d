/*
 * Static helpers that assemble state-dependent drawables from GradientBuilder shapes and
 * StateDrawableBuilder. Each helper builds an active drawable for the pressed, checked and
 * selected states and a default drawable for all other states, and it registers the active one
 * first.
 */
package com.ralvitec.evaluation.framework.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableFactory {
    public static Drawable createDrawable(int colorDefault, int colorPressed) {
        // A zero radius gives square corners, and the zero stroke width gives no border.
        return createRoundedDrawable(colorDefault, colorPressed, 0);
    }

    public static Drawable createRoundedDrawable(int colorDefault, int colorPressed, float topCornerRadius) {
        // The single radius is passed as both the top and the bottom radius, so all four corners
        // are rounded alike.
        return createStateDrawable(colorDefault, colorPressed, topCornerRadius, topCornerRadius, 0);
    }

    /**
     * The active shape is filled with colorPressed. The default shape is filled with colorDefault
     * and outlined in colorPressed at solidWidth pixels. topRigthRadius applies to both top
     * corners and bottomRightRadius to both bottom corners.
     */
    public static Drawable createStateDrawable(int colorDefault, int colorPressed, float topRigthRadius, float bottomRightRadius, int solidWidth) {
        Drawable selectedShape = GradientBuilder.create()
                .setColor(colorPressed)
                .setTopRadius(topRigthRadius)
                .setBottomRadius(bottomRightRadius)
                .build();

        Drawable shape = GradientBuilder.create()
                .setColor(colorDefault)
                .setTopRadius(topRigthRadius)
                .setBottomRadius(bottomRightRadius)
                .setStrokeColor(colorPressed)
                .setStrokeWidth(solidWidth)
                .build();

        // Active states must be added before the default, because a StateListDrawable uses the
        // first matching entry and the wild card matches any state.
        return StateDrawableBuilder.create()
                .addActiveStates(selectedShape)
                .addDefault(shape)
                .build();
    }

    /**
     * Builds two oval rings that differ only in stroke color. No fill color is set, so the
     * builder's default of 0 leaves the inside transparent.
     */
    public static Drawable createStrokedDrawable(int colorDefault, int colorPressed, int solidWidth) {
        Drawable shape = GradientBuilder.create()
                .setShape(GradientDrawable.OVAL)
                .setStrokeWidth(solidWidth)
                .setStrokeColor(colorDefault)
                .build();

        Drawable selectedShape = GradientBuilder.create()
                .setShape(GradientDrawable.OVAL)
                .setStrokeWidth(solidWidth)
                .setStrokeColor(colorPressed)
                .build();



        return StateDrawableBuilder.create()
                .addActiveStates(selectedShape)
                .addDefault(shape)
                .build();
    }

    /**
     * Wraps two existing drawables in the same active/default selector.
     */
    public static Drawable createSelector(Drawable drawDefault, Drawable drawActive) {
        return StateDrawableBuilder.create()
                .addActiveStates(drawActive)
                .addDefault(drawDefault)
                .build();
    }
}
