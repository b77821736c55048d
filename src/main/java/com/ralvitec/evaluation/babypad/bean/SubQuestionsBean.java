/*
 * Gson model of one sub-question, binding each field to its JSON key. The context is parsed into a
 * DetailedTotalBean, and attention into a list of strings.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.ralvitec.evaluation.bean.babypadBean.DetailedTotalBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubQuestionsBean {

    @Expose
    @SerializedName(value = "question_id")
    public int question_id;/*题目序号ID*/

    @Expose
    @SerializedName(value = "seq")
    public int seq;/*试题顺序*/

    /**
     * Private, with no accessor in this class, so Gson still fills it by reflection but other
     * classes cannot read it.
     */
    @Expose
    @SerializedName(value = "question_type")
    private int question_type;/*题目类型*/

    @Expose
    @SerializedName(value = "cover")
    public String cover;/*试题封面*/

    @Expose
    @SerializedName(value = "material")
    public String material;/*素材*/

    @Expose
    @SerializedName(value = "video")
    public String video;/*视频链接*/

    @Expose
    @SerializedName(value = "audio")
    public String audio;/*音频链接*/

    @Expose
    @SerializedName(value = "ability")
    public String ability; /*该题目涉及能力或维度*/

    @Expose
    @SerializedName(value = "knowledge")
    public String knowledge; /*该题目涉及知识点*/

    @Expose
    @SerializedName(value = "context")
    public DetailedTotalBean context;

    /**
     * Read from a JSON array of strings; a single plain string under this key makes Gson fail with
     * a syntax error instead of wrapping it in a list.
     */
    @Expose
    @SerializedName(value = "attention")
    public List<String> attention;

}
