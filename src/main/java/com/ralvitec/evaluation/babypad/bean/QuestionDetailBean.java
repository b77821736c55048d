/*
 * Extends BaseQuestionDetailed with a list of this package's SubQuestionsBean sub-questions.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.ralvitec.evaluation.bean.questionBean.BaseQuestionDetailed;

import java.util.List;

public class QuestionDetailBean extends BaseQuestionDetailed {

    public List<SubQuestionsBean> sub_questions;
}
