package com.ralvitec.evaluation.framework.xbean;

import com.ralvitec.evaluation.bean.programbean.ProgramAbilityBean;
import com.ralvitec.evaluation.bean.servicebean.PopupItem;

/**
 * An ability (or sport type) that an option popup can list: shown by its name.
 */
public class XProgramAbilityBean extends ProgramAbilityBean implements PopupItem {

    private boolean itemChecked;

    public XProgramAbilityBean() {
    }

    /** Copies every field of the given ability. */
    public XProgramAbilityBean(ProgramAbilityBean bean) {
        week = bean.week;
        url = bean.url;
        ability = bean.ability;
        age_stage = bean.age_stage;
        age_stage_name = bean.age_stage_name;
        avatar = bean.avatar;
        name = bean.name;
        abilityID = bean.abilityID;
        pk = bean.pk;
    }

    @Override
    public boolean isItemChecked() {
        return itemChecked;
    }

    @Override
    public void setItemChecked(boolean isChecked) {
        itemChecked = isChecked;
    }

    @Override
    public String getItemName() {
        return name;
    }
}
