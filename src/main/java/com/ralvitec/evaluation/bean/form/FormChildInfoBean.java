/*
 * One child entry in a report list: kid, name and avatar strings plus an int gender, all filled by
 * Gson.
 */
package com.ralvitec.evaluation.bean.form;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class FormChildInfoBean extends BaseBean {
    //评估历史报表小朋友bean类
    @Expose
    public String kid ;

    @Expose
    public String name;

    @Expose
    public String avatar;

    @Expose
    public int gender;
}
