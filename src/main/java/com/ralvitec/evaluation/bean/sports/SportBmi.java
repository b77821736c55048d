/*
 * Groups three SportBmiItem breakdowns under boy, girl and total, each marked @Expose for Gson.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportBmi extends BaseBean {

    @Expose
    public SportBmiItem boy;

    @Expose
    public SportBmiItem girl;
    @Expose
    public SportBmiItem total;

}
