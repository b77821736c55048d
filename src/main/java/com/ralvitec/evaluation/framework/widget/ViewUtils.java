package com.ralvitec.evaluation.framework.widget;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * View helpers that work on every API level the app supports.
 */
public class ViewUtils {

    /**
     * setBackground exists from API 16; older versions only have setBackgroundDrawable.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
