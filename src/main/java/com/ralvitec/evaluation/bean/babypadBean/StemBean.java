/*
 * Gson root of a question stem: the strings code, q_id, q_num, operate, care, age_stage and title,
 * plus a qs list of StemQeustionInfoBean. operate and title default to empty strings; the other
 * fields and qs stay null when absent.
 */
package com.ralvitec.evaluation.bean.babypadBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

/***************************************************************************************
 * Description：主要问题集合bean
 *
 ***************************************************************************************/
public class StemBean extends BaseBean {

    @Expose
    public String code;//状态码
    //question_stem
    @Expose
    public String q_id;
    @Expose
    public String q_num;
    @Expose
    public String operate = "";
    @Expose
    public String care;
    @Expose
    public String age_stage;

    @Expose
    public String title = "";

    @Expose
    public List<StemQeustionInfoBean> qs;


}
