package com.ralvitec.evaluation.common.util;

import android.content.Context;

/**
 * dp and dimension resource conversions to pixels.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * The dimension resource in pixels, unrounded.
     */
    public static float getDimension(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }

    public static float dimenToPx(Context context, int dimenId) {
        return getDimension(context, dimenId);
    }
}
