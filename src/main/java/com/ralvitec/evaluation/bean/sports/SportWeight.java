/*
 * Groups three SportWeightItem breakdowns under boy, girl and total, the same shape as
 * SportHeight.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportWeight extends BaseBean {


    @Expose
    public SportWeightItem boy;
    @Expose
    public SportWeightItem girl;
    @Expose
    public SportWeightItem total;

}
