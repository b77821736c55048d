/*
 * Extends Baby with string weight and height and three boolean flags, of which only
 * isForbitOperate is given an explicit false start value.
 */
package com.ralvitec.evaluation.babypad.bean;

import com.ralvitec.evaluation.bean.servicebean.Baby;

public class MyBabyBean extends Baby {

    public String weight;
    public String height;
    public boolean isCheck;
    public boolean isForbitOperate=false;
    public boolean isShowAlter;
}
