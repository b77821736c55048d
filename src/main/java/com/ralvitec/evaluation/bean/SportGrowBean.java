/*
 * Keeps pieData as a String next to Form1Bean line-chart rows.
 */
package com.ralvitec.evaluation.bean;

import com.ralvitec.evaluation.bean.form.Form1Bean;

import java.util.List;

public class SportGrowBean {
    public String pieData;
    public List<Form1Bean> lineFormData;
}
