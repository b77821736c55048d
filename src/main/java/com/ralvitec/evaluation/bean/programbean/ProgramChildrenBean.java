/*
 * Server record of a child with class, age stage and evaluation status.
 */
package com.ralvitec.evaluation.bean.programbean;

public class ProgramChildrenBean {
    public String age_stage;
    public String id;
    public String class_id;
    public String name;
    public String avatar;
    public String age_id;
    public String eval_status; //1 已评价 2未评价
}
