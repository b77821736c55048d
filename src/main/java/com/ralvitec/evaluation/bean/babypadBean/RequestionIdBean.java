/*
 * Gson-mapped question reference whose q_id, type and num are all strings, so numeric values must
 * be compared as text.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.google.gson.annotations.Expose;

/***************************************************************************************
 * Description：bean
 *
 ***************************************************************************************/

public class RequestionIdBean {
    @Expose
    public String q_id;
    @Expose
    public String type;
    @Expose
    public String num;
}
