/*
 * Describes one paper as Gson reads it: paper_id, age stage, semester and the QuestionBean list,
 * with the numbers kept as ints.
 */
package com.ralvitec.evaluation.bean.questionBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No field has a default, so an absent "questions" key leaves the list null and absent numbers
 * leave 0.
 */
public class QuestionTotalBean extends BaseBean {
    /**
     * 问卷统一标识（防止相同卷号但是不同卷类型的情况）
     */
    @Expose
    @SerializedName(value = "paper_id")
    public int paper_id;
    /**
     * 年龄阶段
     */
    @Expose
    @SerializedName(value = "age_stage")
    public int age_stage;
    /**
     * 问题组（且教师评价内容也在该组中）
     */
    @Expose
    @SerializedName(value = "questions")
    public List<QuestionBean> questions;
    /**
     * 学期
     */
    @Expose
    @SerializedName(value = "semester")
    public int semester;
}
