/*
 * Head counts of girls and boys, both total and evaluated, read by Gson from four keys.
 */
package com.ralvitec.evaluation.bean.resultBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class EarlyBasicInfo extends BaseBean {
    @SerializedName(value = "total_girl")
    public int total_girl;
    @SerializedName(value = "total_boy")
    public int total_boy;
    /**
     * Evaluated counts; absent keys leave 0.
     */
    @SerializedName(value = "eval_girl")
    public int eval_girl;
    @SerializedName(value = "eval_boy")
    public int eval_boy;
}
