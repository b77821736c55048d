/*
 * Gson maps JSON keys "1" to "5" onto named fields, since names beginning with a digit cannot be
 * Java identifiers. A missing key stays 0.
 */
package com.ralvitec.evaluation.bean;

import com.google.gson.annotations.SerializedName;

public class SportPieLevelCount {
    @SerializedName(value = "1")
    public int first;
    @SerializedName(value = "2")
    public int second;
    @SerializedName(value = "3")
    public int third;
    @SerializedName(value = "4")
    public int fourth;
    @SerializedName(value = "5")
    public int fiveth;
}
