package com.ralvitec.evaluation.bean.resultBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 评价者结构
 */
public class EvaluatorBean extends BaseBean {
    /**
     * 评价者ID
     */
    @Expose
    public long evaluator_id;
    /**
     * 角色（0:教师，1：家长）
     */
    @Expose
    public int role;
    /**
     * 评分者名称
     */
    @Expose
    public String evaluator_name;
}
