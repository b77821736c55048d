/*
 * Maps a JSON object keyed "1" to "8" onto eight fields, each with poor and excellent child lists;
 * field order here differs from key order, so match fields by annotation, not position.
 */
package com.ralvitec.evaluation.bean.form;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * // 评估报表
 */

public class FormChildBean extends BaseBean {

    @SerializedName(value = "2")
    public FormChildItemBean langeuage;
    @SerializedName(value = "7")
    public FormChildItemBean math;
    @SerializedName(value = "3")
    public FormChildItemBean sport;
    @SerializedName(value = "8")
    public FormChildItemBean vision;
    @SerializedName(value = "6")
    public FormChildItemBean music;
    @SerializedName(value = "5")
    public FormChildItemBean associate;
    @SerializedName(value = "1")
    public FormChildItemBean natural;
    /**
     * Key "4" here, while EarlyFormChildBean maps know to "1", so the two beans do not share a key
     * scheme.
     */
    @SerializedName(value = "4")
    public FormChildItemBean know;

    /**
     * Every field starts as an empty item, so absent keys read as two empty lists.
     */
    public FormChildBean(){
        langeuage=new FormChildItemBean();
        math=new FormChildItemBean();
        sport=new FormChildItemBean();
        vision=new FormChildItemBean();
        music=new FormChildItemBean();
        associate=new FormChildItemBean();
        natural=new FormChildItemBean();
        know=new FormChildItemBean();
    }
}
