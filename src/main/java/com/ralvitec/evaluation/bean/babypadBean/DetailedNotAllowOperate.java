/*
 * One entry of the fixed list. f_url and identify default to empty strings, so they are non-null
 * when the JSON omits them.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.google.gson.annotations.Expose;

/**
 * 习题解析，详细信息（是否可操作）
 */

public class DetailedNotAllowOperate {
    @Expose
    public int x;
    @Expose
    public int y;
    @Expose
    public int w;
    @Expose
    public int h;
    @Expose
    public String f_url = "";
    @Expose
    public String identify = "";

}
