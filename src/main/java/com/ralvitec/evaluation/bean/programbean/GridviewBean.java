/*
 * Holds a single Drawable, the only state of a grid item.
 */
package com.ralvitec.evaluation.bean.programbean;

import android.graphics.drawable.Drawable;

public class GridviewBean {
    public Drawable drawable;
}
