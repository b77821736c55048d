/*
 * One entry of the selected list in DetailedTotalBean: int fields x, y, w and h, an identify key,
 * an f_url string and an animation string.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.google.gson.annotations.Expose;

/**
 * ruz判定，对号动画解析
 */

public class DetailedSelected {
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
    public String animation;


}
