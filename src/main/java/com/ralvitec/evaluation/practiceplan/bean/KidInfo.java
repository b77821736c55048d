/*
 * Child profile used as a topic's publisher_info, holding name, avatar, birth date, gender and
 * nation codes, age in months, warning data and kid_id. Every field is @Expose.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;


public class KidInfo extends BaseBean {

    @Expose
    public String name;
    @Expose
    public String avatar; // 头像url地址
    @Expose
    public String birth_date;
    @Expose
    public int gender;
    @Expose
    public int nation;
    @Expose
    public int age_month; // 年龄（月份）
    @Expose
    public int age_warn; // 是否预警
    /**
     * A string, unlike the int age_warn above it.
     */
    @Expose
    public String age_warn_days;
    @Expose
    public String kid_id;

}
