/*
 * Height chart series for Gson. It holds the same header fields as BodyStateValue, plus x_pos, a
 * nested list of Float rows in data, an int startpos to endpos span and Bars entries. Missing ints
 * stay 0 and missing lists stay null.
 */
package com.ralvitec.evaluation.bean.NutritonBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class Height extends BaseBean {
    @Expose
    public String colour;
    @Expose
    public String displayname;
    @Expose
    public String description;
    @Expose
    public String name;
    @Expose
    public String text;//无缩略图时使用
    @Expose
    public float value;//值
    @Expose
    public int x_pos;//索引值
    @Expose
    public ArrayList<ArrayList<Float>> data;
    @Expose
    public int startpos;//y重点起始index
    @Expose
    public int endpos;//y重点结束
    @Expose
    public ArrayList<Bars> bars;
}
