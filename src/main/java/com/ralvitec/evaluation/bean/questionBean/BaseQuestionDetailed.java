/*
 * Shared fields of a question or talk item as Gson reads them: instruction and attention text
 * lists, behaviour audio clips, media links, and scoring and ordering numbers. context and
 * sub_questions stay raw JsonElement trees, so any JSON shape is accepted; ChoseQuestionContext
 * and FillQuestionContext model two such context shapes.
 */
package com.ralvitec.evaluation.bean.questionBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 题目基类（问题、谈话）
 */
public class BaseQuestionDetailed extends BaseBean {
    /**
     * Instruction lines from the "instruction" array, one string per entry.
     */
    @Expose
    @SerializedName(value = "instruction")
    public List<String> instruction;
     @Expose
    @SerializedName(value = "attention")
    public List<String> attention;
     /**
      * Clips decoded into AudioInfoBean, each with its own seq and duration.
      */
     @Expose
    @SerializedName(value = "behavior_audio")
    public List<AudioInfoBean> behavior_audio;
     @Expose
    @SerializedName(value = "cover")
    public String cover;
    /**
     * 资料来源
     */
     @Expose
    @SerializedName(value = "material")
    public String material;
    /**
     * 简要介绍
     */
     @Expose
    @SerializedName(value = "introduction")
    public String introduction;
     @Expose
    @SerializedName(value = "standard_score")
    public int standard_score;
     @Expose
    @SerializedName(value = "question_type")
    public int question_type;
    /**
     * 序号
     */
     @Expose
    @SerializedName(value = "seq")
    public int seq;
    /**
     * 能力
     */
     @Expose
     @SerializedName(value = "ability")
    public String ability;

    /**
     * 问题id：整卷题目更新时唯一区分标识
     */
    @SerializedName(value = "question_id")
    public int question_id;
    /**
     * 知识依据
     */
     @Expose
    @SerializedName(value = "knowledge")
    public String knowledge;
    /**
     * context节点问题详细信息
     */
     @Expose
    @SerializedName(value = "context")
    public JsonElement context;
     @Expose
    @SerializedName(value = "video")
    public String video;
     @Expose
    @SerializedName(value = "audio")
    public String audio;
     /**
      * Raw JSON for nested questions, left unparsed like context.
      */
     @Expose
    @SerializedName(value = "sub_questions")
    public JsonElement sub_questions;
}
