/*
 * Extends Baby with string weight and height, and an isCheck flag that starts false.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.ralvitec.evaluation.bean.servicebean.Baby;

/**
 * 开始评测数据
 */
public class TestBabyBean extends Baby {
    public String weight;
    public String height;
    public boolean isCheck;
    public boolean isForbitOperate = false;//是否具备可操性
}
