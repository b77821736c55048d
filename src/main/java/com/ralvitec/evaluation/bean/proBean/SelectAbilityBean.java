/*
 * Wraps the data list of ProgramAbilityBean items read from JSON.
 */
package com.ralvitec.evaluation.bean.proBean;

import com.ralvitec.evaluation.bean.programbean.ProgramAbilityBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SelectAbilityBean {

    @Expose
    public List<ProgramAbilityBean> data;
}
