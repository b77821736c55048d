/*
 * Single int count read from JSON; 0 when the key is absent.
 */
package com.ralvitec.evaluation.bean.kindergartenBean;

import com.google.gson.annotations.Expose;

public class QuestionnaireCountBean {
    @Expose
    public int count;
}
