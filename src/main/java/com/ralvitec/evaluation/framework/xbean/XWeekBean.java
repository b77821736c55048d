package com.ralvitec.evaluation.framework.xbean;

import com.ralvitec.evaluation.bean.proBean.WeekBean;
import com.ralvitec.evaluation.bean.servicebean.PopupItem;

/**
 * A week that an option popup can list: shown by its weekName, checked when it is the selected
 * one.
 */
public class XWeekBean extends WeekBean implements PopupItem {

    private boolean itemChecked;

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
        return weekName;
    }
}
