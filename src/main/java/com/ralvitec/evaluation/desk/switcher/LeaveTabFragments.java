package com.ralvitec.evaluation.desk.switcher;

import android.support.v4.app.FragmentActivity;

import com.ralvitec.evaluation.desk.activity.MyFragment;
import com.ralvitec.evaluation.desk.fragment.BusinessTravelFragment;
import com.ralvitec.evaluation.desk.fragment.JiaBanFragment;
import com.ralvitec.evaluation.desk.fragment.LeaveFragment;
import com.ralvitec.evaluation.desk.fragment.WaiChuFragment;

import java.util.HashMap;

/**
 * Holds the five fragments shown by name through switchTab.
 */
public class LeaveTabFragments extends FragmentSwitcher {

    public LeaveTabFragments(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void initFragments() {
        // Runs from the superclass constructor; these keys are the names switchTab accepts.
        this.fragments = new HashMap<>();
        this.fragments.put("leave", new LeaveFragment());
        this.fragments.put("business_travel", new BusinessTravelFragment());
        this.fragments.put("waichu", new WaiChuFragment());
        this.fragments.put("jiaban", new JiaBanFragment());
        this.fragments.put("mine", new MyFragment());
    }
}
