/*
 * Kid record as Gson reads it: class and school ids, rank and flags, names, birth data, age in
 * months with warning fields, and a nested Physiology block of float body measurements. As a
 * BaseBean it is Serializable, so every nested object it holds must be Serializable too.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Baby extends BaseBean {
    @SerializedName(value = "klass")
    public int klass;
    /**
     * kid_id and bid are strings, while the class, kindergarten and grade ids are ints.
     */
    @SerializedName(value = "kid_id")
    public String kid_id;
    @SerializedName(value = "bid")
    public String bid;
    @SerializedName(value = "rank")
    public int rank;
    @SerializedName(value = "physiology")
    public Physiology physiology;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "nation")
    public String nation;
    @SerializedName(value = "kindergarten_id")
    public int kindergarten_id;
    @SerializedName(value = "klass_id")
    public int klass_id;
    @SerializedName(value = "grade_id")
    public int grade_id;
    @SerializedName(value = "gender")
    public int gender;
    @SerializedName(value = "age_stage")
    public int age_stage;
    /**
     * Read as an int rather than a boolean, so any numeric value is kept.
     */
    @SerializedName(value = "can_eval")
    public int can_eval;
    @SerializedName(value = "birth_date")
    public String birth_date;
    @SerializedName(value = "avatar")
    public String avatar;
    /**
     * Age in whole months as an int; birth_date stays an unparsed string.
     */
    @SerializedName(value = "age_month")
    public int age_month;
    @SerializedName(value = "age_warn")
    //0 正常， 1预警
    public int age_warn;
    @SerializedName(value = "age_warn_days")
    public String age_warn_days;
    @SerializedName(value = "notice")
    public int notice;
    @SerializedName(value = "questionnaire_notice")
    public int questionnaire_notice;
    @SerializedName(value = "card_num")
    public String card_num;
   /**
    * This class must implement Serializable itself, because Java serialization of a Baby throws
    * NotSerializableException when a nested object is not serializable.
    */
   public static class Physiology implements Serializable {
        @SerializedName(value = "high_blood_pressure")
        public float high_blood_pressure;
        @SerializedName(value = "low_blood_pressure")
        public float low_blood_pressure;
        @SerializedName(value = "heart_rate")
        public float heart_rate;
        @SerializedName(value = "vital_capacity")
        public float vital_capacity;
        @SerializedName(value = "weight")
        public float weight;
        @SerializedName(value = "height")
        public float height;
        @SerializedName(value = "sit_height")
        public float sit_height;
    }
}
