/*
 * Serializable child record used in plan lists; Gson reads id from kid_id and name from kid_name,
 * while the other fields use their own names. Gender is an int, everything else a string.
 */
package com.ralvitec.evaluation.bean.proBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgramKids implements Serializable{
    @Expose
    public String age_id;

    @Expose
    public String age_stage;

    @Expose
    public String eval_status;

    @Expose
    @SerializedName(value = "kid_id")
    public String id;

    @Expose
    @SerializedName(value = "kid_name")
    public String name;

    @Expose
    public int gender;

    @Expose
    public String avatar;

    @Expose
    public String class_id;
}
