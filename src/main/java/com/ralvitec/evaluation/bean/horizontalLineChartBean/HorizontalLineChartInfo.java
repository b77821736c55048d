/*
 * Mutable value for one horizontal chart entry: a float value, an int paint color and label text,
 * all set by the constructor and changeable through setters.
 */
package com.ralvitec.evaluation.bean.horizontalLineChartBean;

/**
 * 水平图数据bean类
 */

public class HorizontalLineChartInfo {
    private float currentValue;//当前数值
    private int paintColor; // 画笔颜色
    private String textInfo; // 文本信息

    /**
     * Stores the values exactly as given with no range or null check, so a null text stays null.
     */
    public HorizontalLineChartInfo(float currentValue, int paintColor, String textInfo) {
        this.currentValue = currentValue;
        this.paintColor = paintColor;
        this.textInfo = textInfo;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public String getTextInfo() {
        return textInfo;
    }

    /**
     * No bounds are enforced; any float, including a negative one, is kept as is.
     */
    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setTextInfo(String textInfo) {
        this.textInfo = textInfo;
    }
}
