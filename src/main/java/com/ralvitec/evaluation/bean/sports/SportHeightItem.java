/*
 * Splits kids into five SportKidInfoList bands, higher, high, medium, low and lower, each exposed
 * to Gson.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportHeightItem extends BaseBean {

    @Expose
    public SportKidInfoList higher;
    @Expose
    public SportKidInfoList high;
    @Expose
    public SportKidInfoList medium;
    @Expose
    public SportKidInfoList low;
    @Expose
    public SportKidInfoList lower;
}
