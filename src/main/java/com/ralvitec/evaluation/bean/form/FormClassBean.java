/*
 * One class entry: total and evaluated child counts, an int klass and a name, read by field name.
 */
package com.ralvitec.evaluation.bean.form;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 表格班级列表bean类
 */

public class FormClassBean extends BaseBean {
    @Expose
    public int total_kid;

    @Expose
    public int eval_count;

    @Expose
    public int klass;

    @Expose
    public String name;
}
