/*
 * Holds one question's submission: kindergarten_id as a long, the question id, type and grade,
 * plus the per-kid answers list.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;

import java.util.List;

public class SportCommitQuestionBean extends BaseBean {

    public long kindergarten_id;
    public int question_id;
    public int question_type;
    public int grade;

    public List<SportCommitKidAnswerBean> kids_answers;
}
