/*
 * Gson model of a paper: its id, age stage and semester, plus the list of its questions, each one
 * parsed into a NewQuestionDetail.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewQuestionBean {

    @Expose
    @SerializedName(value = "paper_id")
    public int paper_id;                                /*试卷ID*/

    @Expose
    @SerializedName(value = "age_stage")
    public int age_stage;                               /*年龄阶段*/

    @Expose
    @SerializedName(value = "semester")
    public int semester;                                /*学期*/

    /**
     * Left null by Gson when the "questions" key is absent from the JSON.
     */
    @Expose
    @SerializedName(value = "questions")
    public List<NewQuestionDetail> questions;           /*题目列表*/
}
