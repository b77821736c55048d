package com.ralvitec.evaluation.bean.proBean;

/**
 * 能力bean类
 */
public class AbilityBean {
}
