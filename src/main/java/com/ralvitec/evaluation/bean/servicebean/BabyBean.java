/*
 * Gson fills this Baby list from either a "kids" or a "data" key.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BabyBean extends BaseBean {
    @SerializedName(value = "kids", alternate = "data")
    public ArrayList<Baby> kids;
}
