/*
 * Pinned-list row that wraps a ProgramAbilityBean and its ProgramKids, with isFirst and expanded
 * flags; the week gives the row its key.
 */
package com.ralvitec.evaluation.bean.programbean;

import android.text.TextUtils;

import com.ralvitec.evaluation.bean.proBean.ProgramKids;
import com.ralvitec.evaluation.bean.servicebean.PinnedSectionListItem;

import java.util.List;

public class ProgramBabyListBean implements PinnedSectionListItem.ItemContent {
    public boolean isFirst;
    public boolean isOpen = false;
    public ProgramAbilityBean programAbilityBean;

    public List<ProgramKids> gridviewBeenlist;

    public boolean getOpen() {
        return isOpen;
    }

    public void setOpen(boolean isnetOpen) {
        this.isOpen = isnetOpen;
    }

    /**
     * A null bean or an empty week gives ""; otherwise " Mon " becomes "mon", so rows from one
     * week share a key.
     */
    @Override
    public String getKey() {
        return programAbilityBean != null && !TextUtils.isEmpty(programAbilityBean.week) ? programAbilityBean.week.trim().toLowerCase() : "";
    }
}
