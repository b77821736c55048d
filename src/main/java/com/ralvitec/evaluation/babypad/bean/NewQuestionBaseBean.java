/*
 * Gson model of one question, with each field bound to its JSON key by @SerializedName. Scalar
 * fields arrive as ints or strings, while context and sub_questions are held as raw JsonElement
 * trees.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewQuestionBaseBean {

    @Expose
    @SerializedName(value = "question_id")
    public int question_id;              /*题目id*/

    @Expose
    @SerializedName(value = "question_type")
    public int question_type;            /*题目类型*/

    @Expose
    @SerializedName(value = "seq")
    public int seq;                      /*顺序*/

    @Expose
    @SerializedName(value = "cover")
    public String cover;                 /*试题封面*/

    @Expose
    @SerializedName(value = "material")
    public String material;              /*素材*/

    @Expose
    @SerializedName(value = "video")
    public String video; /*视频*/

    @Expose
    @SerializedName(value = "audio")
    public String audio;                 /*音频*/

    @Expose
    @SerializedName(value = "knowledge")
    public String knowledge;             /*该题目涉及知识点*/

    @Expose
    @SerializedName(value = "ability")
    public String ability;               /*该题目涉及能力或维度*/

    @Expose
    @SerializedName(value = "advice")
    public String advice; /*建议*/

    /**
     * Held as a JsonElement so that any JSON shape (object, array, primitive or null) is accepted
     * here and can be converted into a concrete type later with Gson.
     */
    @Expose
    @SerializedName(value = "context")
    public JsonElement context;

    /**
     * Kept raw like context: no element type is fixed here, so either an array of ids or an array
     * of objects deserializes.
     */
    @Expose
    @SerializedName(value = "sub_questions")
    public JsonElement sub_questions;

    @Expose
    @SerializedName(value = "answer")
    public String answer;                     /*题目答案*/
}
