/*
 * One submitted result that joins the evaluator, the evaluated kid, the paper header and extra
 * answers.
 */
package com.ralvitec.evaluation.bean.resultBean;

import com.google.gson.annotations.Expose;

public class ResultBean {
    @Expose
    public EvaluatorBean evaluator;
    @Expose
    public ResultKidBean kid;
    @Expose
    public ResultPaperBean paper;
    @Expose
    public ResultOtherBean others;
}
