package com.ralvitec.evaluation.bean.resultBean;

import com.google.gson.annotations.Expose;

/**
 * 被评价幼儿结构
 */
public class ResultKidBean {
    /**
     * 幼儿姓名
     */
    @Expose
    public String kid_name;
    /**
     * 幼儿id
     */
    @Expose
    public String kid_id;
    /**
     * 出生日期
     */
    @Expose
    public String birth_date;
    /**
     * 被评价月龄
     */
    @Expose
    public int age_month;
    /**
     * 班级ID
     */
    @Expose
    public long klass_id;
    /**
     * 园所ID
     */
    @Expose
    public long kindergarten_id;
}
