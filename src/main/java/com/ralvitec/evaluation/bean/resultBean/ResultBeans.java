/*
 * Batch wrapper that carries several ResultBean entries in its answers list.
 */
package com.ralvitec.evaluation.bean.resultBean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ResultBeans {
    @Expose
    public List<ResultBean> answers;
}
