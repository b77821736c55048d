/*
 * One question's answers as a list of untyped values, keyed by a numeric question_id.
 */
package com.ralvitec.evaluation.bean.resultBean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 话题问题以及老师评价
 */
public class ResultAnswerBean {
    /**
     * 选择题答案（选择类行为观察用）
     */
    @Expose
    public List<Object> answer;
    @Expose
    public int question_id;
}
