/*
 * Groups three SportWholeItem breakdowns under boy, girl and total, like the other sports summary
 * beans.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportWhole extends BaseBean {


    @Expose
    public SportWholeItem boy;
    @Expose
    public SportWholeItem girl;
    @Expose
    public SportWholeItem total;
}
