/*
 * Serializable string context referenced by Command and CommandBean: baby id, name, image and age,
 * a question id, and a user token and name.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Data implements Serializable {
    @Expose
    public String baby_id;
    @Expose
    public String baby_name;
    @Expose
    public String baby_img;
    @Expose
    public String age;//months
    @Expose
    public String q_id;
    //用户信息
    @Expose
    public String token;
    @Expose
    public String name;

}
