/*
 * Top-level wrapper: a list of ResultPad records under answers.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ResultPadRootBean {


    @Expose
    public List<ResultPad> answers;
}
