/*
 * Report header counts total_kid and eval_kid, both 0 when the JSON omits them.
 */
package com.ralvitec.evaluation.bean.form;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 评估报表
 */

public class FormTitleBean extends BaseBean {
    // 评估报表
    @Expose
    public int total_kid;

    @Expose
    public int eval_kid;
}
