/*
 * Wraps the "klasses" array as a list of Klass.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassBean extends BaseBean {
    @SerializedName(value = "klasses")
    public ArrayList<Klass> klasses;

}
