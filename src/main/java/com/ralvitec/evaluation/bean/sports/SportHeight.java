/*
 * Groups three SportHeightItem breakdowns under boy, girl and total, in the same layout as
 * SportBmi.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportHeight extends BaseBean {


    @Expose
    public SportHeightItem boy;
    @Expose
    public SportHeightItem girl;
    @Expose
    public SportHeightItem total;

}
