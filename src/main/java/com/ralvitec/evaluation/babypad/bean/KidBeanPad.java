/*
 * Maps the JSON "kids" array onto a list of MyBabyBean, beside the fields inherited from BaseBean.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KidBeanPad extends BaseBean {

    @SerializedName(value = "kids")
    public ArrayList<MyBabyBean> kids;
}
