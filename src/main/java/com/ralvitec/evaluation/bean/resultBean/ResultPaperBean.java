package com.ralvitec.evaluation.bean.resultBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 试卷结构
 */
public class ResultPaperBean extends BaseBean {
    /**
     * 试卷ID号
     */
    @Expose
    public int paper_id;
    /**
     * 评价类型 (0：自评,1:家长,2:教师，3:看护人（行为观察用 后台入库时使用该属性）)
     */
    @Expose
    public int eval_type;
    /**
     * 年龄阶段
     */
    @Expose
    public int age_stage;
    /**
     * 学期
     */
    @Expose
    public int semester;
}
