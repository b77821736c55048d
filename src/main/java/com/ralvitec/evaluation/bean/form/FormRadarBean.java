/*
 * Holds one float score per JSON key "1" to "8", the same keys FormChildBean uses, so a score and
 * its area's child lists share a key; absent keys leave 0.
 */
package com.ralvitec.evaluation.bean.form;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class FormRadarBean extends BaseBean {
    // 评估报表
    @SerializedName(value = "7")
    public float math;
    @SerializedName(value = "2")
    public float langeuage;
    @SerializedName(value = "3")
    public float sport;
    @SerializedName(value = "8")
    public float vision;
    @SerializedName(value = "6")
    public float music;
    @SerializedName(value = "5")
    public float associate;
    @SerializedName(value = "1")
    public float natural;
    @SerializedName(value = "4")
    public float know;
}
