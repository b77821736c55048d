/*
 * Gson target for a response status with an int code and a message string; a missing code reads as
 * 0.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.google.gson.annotations.Expose;

/***************************************************************************************
 * Description：请求返回结果bean
 *
 ***************************************************************************************/

public class Result {
    @Expose
    public int code;
    @Expose
    public String msg;
}
