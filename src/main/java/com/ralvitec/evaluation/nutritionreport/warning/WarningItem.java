/*
 * Plain data for one risk-warning card: level, title, description and background drawable.
 */
package com.ralvitec.evaluation.nutritionreport.warning;

import android.graphics.drawable.GradientDrawable;

public class WarningItem {

    /**
     * 风险等级
     */
    public int level;

    /**
     * 标题描述
     */
    public String title;

    /**
     * 风险点
     */
    public String description;

    public GradientDrawable background;

}
