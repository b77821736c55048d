/*
 * Carries the error text read from the "msg" key.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.SerializedName;

/**
 * 错误信息实体类
 */
public class ErrorMsgBean {
    @SerializedName(value = "msg")
    public String msg;
}
