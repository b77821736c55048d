/*
 * Top-level nutrition payload read by Gson. It combines Height and Weight chart series, a bmi
 * metric, the bodyweight and bodyvitality groups, and string metadata: created, age_month,
 * report_id and name.
 */
package com.ralvitec.evaluation.bean.NutritonBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class DynamicBean extends BaseBean {
    @Expose
    public Height height;
    @Expose
    public Weight weight;
    @Expose
    public BodyStateValue bmi;
    @Expose
    public BodyWeightBean bodyweight;
    @Expose
    public BodyVitalityBean bodyvitality;
    @Expose
    public String created;
    @Expose
    public String age_month;
    @Expose
    public String report_id;
    @Expose
    public String name;

}
