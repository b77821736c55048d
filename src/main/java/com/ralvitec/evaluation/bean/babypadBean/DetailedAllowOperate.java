/*
 * One entry of the options list in DetailedTotalBean: four int fields x, y, w and h, an identify
 * key, and the strings f_url and v_url.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.google.gson.annotations.Expose;

/**
 * 拖拽bean解析
 */
public class DetailedAllowOperate {
    ///可以被拖动的情况
    @Expose
    public int x;
    @Expose
    public int y;
    @Expose
    public int w;
    @Expose
    public int h;
    @Expose
    public String identify;
    @Expose
    public String f_url;
    @Expose
    public String v_url;
}
