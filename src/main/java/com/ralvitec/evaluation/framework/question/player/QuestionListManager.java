/*
 * Extends ListNavigator with question-named accessors, a list of babies and a two-level answer
 * store keyed first by a tag and then by an answer id. The accessors only forward to the
 * navigator's next, previous, current and getPosition, so their results follow that class. Nothing
 * here writes answers: getAnswerMap hands out the map itself, and entries put into it are what
 * getAnswer and getAnswersFor read.
 */
package com.ralvitec.evaluation.framework.question.player;

import android.text.TextUtils;

import com.ralvitec.evaluation.bean.questionBean.QuestionBean;
import com.ralvitec.evaluation.bean.resultBean.SaveResultBean;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.service.helper.ListNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Navigates the list of questions and keeps the saved answers
 * and the list of babies.
 */
public class QuestionListManager extends ListNavigator<QuestionBean> {

    private final Map<String, Map<String, SaveResultBean>> answerMap = new HashMap<String, Map<String, SaveResultBean>>();
    private List<MyBabyBean> babyList;

    public List<MyBabyBean> getBabies() {
        return this.babyList;
    }

    public void setBabies(List<MyBabyBean> babyList) {
        this.babyList = babyList;
    }
    
    public void setQuestions(List<QuestionBean> questionsList) {
    	this.setItems(questionsList);
    }

    public QuestionBean getCurrentQuestion() {
        return this.next();
    }

    public QuestionBean getNextQuestion() {
        return this.previous();
    }
    
    public QuestionBean getPreviousQuestion() {
        return this.current();
    }

    public int getQuestionIndex() {
        return this.getPosition();
    }

    public int getQuestionCount() {
        // Returns 0 instead of failing when no list has been set.
        return this.getItems() == null ? 0 : this.getItems().size();
    }

    public SaveResultBean getAnswer(String tag, String answerId) {
        // A null or empty tag or id gives null; both keys are trimmed, so " a " and "a" find the
        // same entry.
        if (this.answerMap == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(answerId)) return null;

        Map<String, SaveResultBean> answers = getAnswersFor(tag.trim());
        if (answers != null) {
            return answers.get(answerId.trim());
        }

        return null;
    }
    
    public Map<String, SaveResultBean> getAnswersFor(String tag) {
        // answerMap is final and never null, so this returns null exactly when the tag is null or
        // empty.
        if (null != this.answerMap && TextUtils.isEmpty(tag)) return null;

        return this.answerMap.get(tag.trim());
    }
    
    public Map<String, Map<String, SaveResultBean>> getAnswerMap() {
        return this.answerMap;
    }

}
