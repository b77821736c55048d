package com.ralvitec.evaluation.bean.babypadBean;

public class ResolutionBean {
    //高宽：px  scale
    public int widthPx;  //宽px
    public int heightPx; //高px
    /**
     * scale is a double, so it keeps fractional ratios like 1.5.
     */
    public double scale; //比例
}
