/*
 * Reports evaluation progress as two exposed counts, total and tested, both 0 unless set.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportEvalProgress extends BaseBean {

    @Expose
    public int total;
    @Expose
    public int tested;

}
