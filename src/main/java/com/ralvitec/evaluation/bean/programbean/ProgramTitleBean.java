/*
 * Pairs a class name with a Drawable for a title item.
 */
package com.ralvitec.evaluation.bean.programbean;

import android.graphics.drawable.Drawable;

public class ProgramTitleBean {
    public Drawable drawable;

    public String className;
}
