/*
 * Gson root for one exercise layout: status code and message, a background URL and audio, then
 * lists of options, fixed items, selected marks and target ranges, plus op_type and judge.
 * @SerializedName maps several JSON keys onto differently named fields, such as selected to pitch
 * and target_range to range. Lists missing from the JSON stay null.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailedTotalBean {

    /**
     * code is a String here, while Result.code is an int.
     */
    @Expose
    public String code;
    @Expose
    public String msg;
    @Expose
    public String bg_url = "";
    /**
     * The key matches the field name, so this annotation changes no mapping.
     */
    @Expose
    @SerializedName(value = "audio")
    public String audio;
    //多有可以拖动的情况
    @Expose
    @SerializedName(value = "options")
    public List<DetailedAllowOperate> opt = null;
    @Expose
    @SerializedName(value = "fixed")
    public List<DetailedNotAllowOperate> fixed = null;
    //对号动画解析
    @Expose
    @SerializedName(value = "selected")
    public List<DetailedSelected> pitch = null;
    //拖拽范围
    @Expose
    @SerializedName(value = "target_range")
    public List<DetailedRect> range = null;
    //0:拖拽各种各样的表情，1：拖拽形状，5：拖拽文字
    //6:贴纸
    @SerializedName(value = "op_type")
    @Expose
    public int oper;
    //0:不可操作，1：正确，2：错误
    @Expose
    public String judge;

}
