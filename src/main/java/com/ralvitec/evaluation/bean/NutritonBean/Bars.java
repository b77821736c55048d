/*
 * Three string fields c, d and v; DynamicCommonInfoBean uses a float v instead.
 */
package com.ralvitec.evaluation.bean.NutritonBean;

public class Bars {
    public String c;
    public String d;
    public String v;
}
