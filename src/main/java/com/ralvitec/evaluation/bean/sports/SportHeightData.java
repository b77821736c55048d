/*
 * Wraps a SportHeight under the exposed key data, adding one level of nesting.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportHeightData extends BaseBean {

    @Expose
    public SportHeight data;
}
