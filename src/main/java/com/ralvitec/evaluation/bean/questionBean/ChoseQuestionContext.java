package com.ralvitec.evaluation.bean.questionBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 选择题context节点
 */
public class ChoseQuestionContext extends BaseBean {
    /**
     * 问题题目
     */
    @Expose
    @SerializedName(value = "title")
    public String title;
    /**
     * 选项，结构参考ChoseQuestionOption
     */
    @Expose
    @SerializedName(value = "options")
    public List<ChoseQuestionOption> options;
    /**
     * 额外说明（该属性可为空，为空时后台解析为null）
     */
    @Expose
    @SerializedName(value = "context")
    public String context;
}
