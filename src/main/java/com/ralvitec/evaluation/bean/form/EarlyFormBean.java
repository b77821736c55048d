/*
 * Gson-mapped report result holding header counts, per-area child lists and per-area radar scores.
 */
package com.ralvitec.evaluation.bean.form;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class EarlyFormBean extends BaseBean {

    // 评估报表返回结果实体类
    @Expose
    public FormTitleBean count;

    @Expose
    public EarlyFormChildBean kids ;

    @Expose
    public EarlyFormRadarBean means;

    /**
     * Builds all three parts, so parts the JSON omits stay as empty objects instead of null.
     */
    public EarlyFormBean(){
        count=new FormTitleBean();
        kids=new EarlyFormChildBean();
        means=new EarlyFormRadarBean();
    }

}
