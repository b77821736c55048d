/*
 * One submission record that groups paper, evaluator, kid and the others block of answers; every
 * field carries @Expose for Gson's exposure-filtered mode.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.ralvitec.evaluation.bean.resultBean.EvaluatorBean;
import com.ralvitec.evaluation.bean.resultBean.ResultKidBean;
import com.ralvitec.evaluation.bean.resultBean.ResultPaperBean;
import com.google.gson.annotations.Expose;

public class ResultPad {

  @Expose
    public ResultPaperBean paper;
    @Expose
    public EvaluatorBean evaluator;
    @Expose
    public ResultKidBean kid;
    @Expose
    public ResultOtherBeanPad others;
}
