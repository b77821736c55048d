/*
 * Gson model of one question entry in a paper, which links to its sub-questions by integer id.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewQuestionDetail {

    @Expose
    @SerializedName(value = "question_id")
    public int question_id;            /*题目主键*/

    @Expose
    @SerializedName(value = "cover")
    public String cover;               /*题目封面*/

    /**
     * Typed as Object, so Gson fills it with a String, Double, List or Map, depending on the JSON
     * value.
     */
    @Expose
    @SerializedName(value = "material")
    public Object material;            /*题目素材*/

    @Expose
    @SerializedName(value = "sub_questions")
    public List<Integer> sub_questions;      /*小题目关联主键*/

}
