/*
 * One target_range entry: int fields x, y, w and h, and a put list of DetailedPutRect that stays
 * null when absent.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DetailedRect {
    @Expose
    public int x;
    @Expose
    public int y;
    @Expose
    public int w;
    @Expose
    public int h;
    @Expose
    public List<DetailedPutRect> put = null;

}
