/*
 * One element of DetailedRect.put: int fields x, y, w and h plus an identify string.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.google.gson.annotations.Expose;

/**
 * Description：拖拽结果信息
 */

public class DetailedPutRect {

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

}
