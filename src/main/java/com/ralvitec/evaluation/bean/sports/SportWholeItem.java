/*
 * Splits kids into four SportKidInfoList bands, excellent, good, qualified and not_qualified, each
 * exposed to Gson.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportWholeItem extends BaseBean {

    @Expose
    public SportKidInfoList excellent;
    @Expose
    public SportKidInfoList good;
    @Expose
    public SportKidInfoList qualified;
    @Expose
    public SportKidInfoList not_qualified;
}
