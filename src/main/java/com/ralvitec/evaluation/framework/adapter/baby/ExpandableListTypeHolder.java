/*
 * Chooses one of five expandable adapters by type and binds it to the given ExpandableListView
 * with the group indicator hidden. setData then hands the baby list to whichever adapter was
 * chosen and collapses all groups. The adapter field is public, so callers can reach the chosen
 * adapter directly.
 */
package com.ralvitec.evaluation.framework.adapter.baby;

import android.content.Context;
import android.widget.ExpandableListView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.framework.adapter.baby2.BabyExpandableAdapter;
import com.ralvitec.evaluation.framework.adapter.baby2.BabyInfoExpandableAdapter;
import com.ralvitec.evaluation.framework.adapter.baby2.BloodPressureAdapter;
import com.ralvitec.evaluation.framework.adapter.baby2.HeartRateAdapter;
import com.ralvitec.evaluation.framework.adapter.baby2.SitHeightAdapter;
import com.ralvitec.evaluation.framework.adapter.baby2.VitalCapacityAdapter;

import java.util.ArrayList;

public class ExpandableListTypeHolder {
    public BabyExpandableAdapter adapter;
    private ExpandableListView listView;
    private final Context context;

    public ExpandableListTypeHolder(final Context context,
                                    ExpandableListView listView, int mode, int type) {
        this.context = context;
        this.listView = listView;
        // Values 0 to 4 map in order to BabyInfoExpandableAdapter, SitHeightAdapter,
        // BloodPressureAdapter, HeartRateAdapter and VitalCapacityAdapter, each given the same
        // context, list and mode; no other value selects one.
        switch (type) {
            case 0:
                adapter = new BabyInfoExpandableAdapter(context, listView, mode);
                break;
            case 1:
                adapter = new SitHeightAdapter(context, listView, mode);
                break;
            case 2:
                adapter = new BloodPressureAdapter(context, listView, mode);
                break;
            case 3:
                adapter = new HeartRateAdapter(context, listView, mode);
                break;
            case 4:
                adapter = new VitalCapacityAdapter(context, listView, mode);
                break;
        }
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
    }

    public void setData(ArrayList<MyBabyBean> babys) {
        adapter.setBabies(babys);
        int count = adapter.getGroupCount();
        // Every group is collapsed so new data starts closed.
        for (int i = 0; i < count; i++) {
            listView.collapseGroup(i);
        }
    }
}
