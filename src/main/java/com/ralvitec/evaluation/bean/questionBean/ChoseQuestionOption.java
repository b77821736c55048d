package com.ralvitec.evaluation.bean.questionBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 选项信息
 */
public class ChoseQuestionOption extends BaseBean {
    /**
     * 选项序号（A,B,C.D...）
     */
    @Expose
    @SerializedName(value = "seq")
    public String seq;
    /**
     * 标准分
     */
    @Expose
    @SerializedName(value = "score")
    public int score;
    /**
     * 选项（选项内容）
     */
    @Expose
    @SerializedName(value = "context")
    public String context;
    /**
     * 建议
     */
    @Expose
    @SerializedName(value = "advice")
    public String advice;
}
