/*
 * Wraps the FormClassBean list; it stays null until assigned.
 */
package com.ralvitec.evaluation.bean.form;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;

import java.util.List;

public class FormClassesBean extends BaseBean {
    public List<FormClassBean> klasses;
}
