/*
 * Visible child entry with @Expose profile fields like KidInfo's, plus kindergarten and klass as
 * untyped Objects and an int list of function_types.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class VisibleInfo extends BaseBean {
    @Expose
    public Object kindergarten; // 宝宝所在幼儿园
    @Expose
    public List<Integer> function_types;
    @Expose
    public Object klass;
    @Expose
    public int nation;
    @Expose
    public int gender = 0;
    @Expose
    public String name;
    @Expose
    public String avatar;
    @Expose
    public String birth_date;
    @Expose
    public String kid_id; // 宝宝ID
    @Expose
    public int age_month; // 年龄（月份）
}
