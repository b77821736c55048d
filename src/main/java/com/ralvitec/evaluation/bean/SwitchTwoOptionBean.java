/*
 * Pairs a display title with an int view id.
 */
package com.ralvitec.evaluation.bean;

/**
 * T：宝贝卡
 * Bean：切换数据
 */
public class SwitchTwoOptionBean {
    public String title;
    public int viewId;
}
