/*
 * Maps a JSON object keyed by the strings "1", "2", "3", "5" and "8" onto five fields, each
 * holding poor and excellent child lists; Gson skips keys not listed here.
 */
package com.ralvitec.evaluation.bean.form;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * // 评估报表
 */

public class EarlyFormChildBean extends BaseBean {

    @SerializedName(value = "1")
    public FormChildItemBean know;
    @SerializedName(value = "2")
    public FormChildItemBean langeuage;
    @SerializedName(value = "3")
    public FormChildItemBean rough_action;
    @SerializedName(value = "5")
    public FormChildItemBean society;
    @SerializedName(value = "8")
    public FormChildItemBean exact_action;

    /**
     * Creates every item up front, so a key missing from the response still reads as two empty
     * lists rather than null.
     */
    public EarlyFormChildBean(){
       know =new FormChildItemBean();
       langeuage =new FormChildItemBean();
       rough_action =new FormChildItemBean();
       society =new FormChildItemBean();
       exact_action =new FormChildItemBean();
    }
}
