/*
 * Splits kids into five SportKidInfoList bands, heavier, heavy, normal, lighter and light, all
 * exposed to Gson.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportWeightItem extends BaseBean {

    @Expose
    public SportKidInfoList heavier;
    @Expose
    public SportKidInfoList heavy;
    @Expose
    public SportKidInfoList normal;
    @Expose
    public SportKidInfoList lighter;
    @Expose
    public SportKidInfoList light;
}
