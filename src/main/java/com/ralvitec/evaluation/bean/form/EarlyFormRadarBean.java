/*
 * Holds one float score per JSON key "1", "2", "3", "5" and "8", the same keys EarlyFormChildBean
 * uses; an absent key leaves its score at 0.
 */
package com.ralvitec.evaluation.bean.form;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class EarlyFormRadarBean extends BaseBean {
    // 评估报表
    @SerializedName(value = "1")
    public float know;
    @SerializedName(value = "2")
    public float langeuage;
    @SerializedName(value = "3")
    public float rough_action;
    @SerializedName(value = "5")
    public float society;
    @SerializedName(value = "8")
    public float exact_action;

}
