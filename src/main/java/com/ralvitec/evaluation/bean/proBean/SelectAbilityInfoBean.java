/*
 * Selectable ability item holding a pk string and a name.
 */
package com.ralvitec.evaluation.bean.proBean;

import com.google.gson.annotations.Expose;

public class SelectAbilityInfoBean {
    @Expose
    public String pk ;

@Expose
    public String name;

}
