package com.ralvitec.evaluation.bean.questionBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 填空题context节点
 */
public class FillQuestionContext extends BaseBean {
    /**
     * 问题题目
     */
    @Expose
    @SerializedName(value = "title")
    public String title;
    /**
     * 计算机判断分数的计分规则,汇总computed表使用
     */
    @Expose
    @SerializedName(value = "options")
    public JsonElement options;
    /**
     * 额外说明（该属性可为空，为空时后台解析为null）
     */
    @Expose
    @SerializedName(value = "context")
    public String context;
    /**
     * 单位（该属性可为空，为空时后台解析为空字符串）
     */
    @Expose
    @SerializedName(value = "unit")
    public String unit;
}
