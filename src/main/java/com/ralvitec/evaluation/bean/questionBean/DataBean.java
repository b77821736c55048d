/*
 * Wraps a "data" array whose elements stay raw JsonElement values, one per entry, so each can take
 * any shape.
 */
package com.ralvitec.evaluation.bean.questionBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 教师评价汇总
 */
public class DataBean extends BaseBean {
    @Expose
    @SerializedName(value = "data")
    public List<JsonElement> data;
}
