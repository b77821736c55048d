/*
 * Serializable ability entry with week, age stage, child name and avatar, keyed by pk.
 */
package com.ralvitec.evaluation.bean.programbean;

import android.text.TextUtils;

import java.io.Serializable;

public class ProgramAbilityBean implements Serializable {
    public String week; //星期一
    public String url;
    public String ability;
    public String age_stage;
    public String age_stage_name;   //1 岁
    public String avatar;
    public String name;
    public String abilityID;
    public String pk;

    /**
     * Two beans are equal when they share a non-empty pk; if pk is null or empty, only the same
     * instance matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProgramAbilityBean) {
            if (!TextUtils.isEmpty(this.pk) && this.pk.equals(((ProgramAbilityBean) obj).pk))
                return true;
        }
        return super.equals(obj);
    }

}
