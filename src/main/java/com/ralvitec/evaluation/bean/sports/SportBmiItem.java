/*
 * Splits kids into four SportKidInfoList bands, thin, normal, overweight and fat, each an exposed
 * Gson field.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportBmiItem extends BaseBean {

    @Expose
    public SportKidInfoList thin;
    @Expose
    public SportKidInfoList normal;
    @Expose
    public SportKidInfoList overweight;
    @Expose
    public SportKidInfoList fat;
}
