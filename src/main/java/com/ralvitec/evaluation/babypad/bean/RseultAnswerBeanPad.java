/*
 * One answer: a question id plus a nested list of string lists.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RseultAnswerBeanPad {
    @Expose
    public int question_id;
    @Expose
    public List<List<String>> answer;

}
