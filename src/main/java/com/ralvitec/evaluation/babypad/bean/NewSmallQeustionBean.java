/*
 * Gson model of a sub-question's operation context: an op_type code plus four lists of positioned
 * items, each list bound to its own JSON key.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.ralvitec.evaluation.bean.babypadBean.DetailedAllowOperate;
import com.ralvitec.evaluation.bean.babypadBean.DetailedNotAllowOperate;
import com.ralvitec.evaluation.bean.babypadBean.DetailedRect;
import com.ralvitec.evaluation.bean.babypadBean.DetailedSelected;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewSmallQeustionBean {

    @Expose
    @SerializedName(value = "op_type")
    public int op_type;

    /**
     * All four lists start null and stay null when their key is absent, so readers must null-check
     * each one before iterating.
     */
    @Expose
    @SerializedName(value = "options")
    public List<DetailedAllowOperate> options=null;
    @Expose
    @SerializedName(value = "fixed")
    public List<DetailedNotAllowOperate> fixed =null;
    @Expose
    @SerializedName(value = "selected")
    public List<DetailedSelected> selected =null;
    @Expose
    @SerializedName(value = "target_range")
    public List<DetailedRect> target_range =null;

}
