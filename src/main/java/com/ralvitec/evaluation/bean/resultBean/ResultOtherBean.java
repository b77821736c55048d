/*
 * Extra result data: per-question ResultAnswerBean entries and the family environment type string.
 */
package com.ralvitec.evaluation.bean.resultBean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ResultOtherBean {
    /**
     * 选择题答案（选择类行为观察用）
     */
    @Expose
    public List<ResultAnswerBean> answers;
    /**
     * 幼儿所在家庭环境类别
     */
    @Expose
    public String env_type;
}
