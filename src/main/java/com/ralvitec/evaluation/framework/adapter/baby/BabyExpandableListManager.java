/*
 * Wraps an ExpandableListView around a BabyExpandableAdapter built from the given context and
 * mode. The constructor hides the group indicator, then creates the adapter and attaches it.
 * setData later swaps in a new baby list.
 */
package com.ralvitec.evaluation.framework.adapter.baby;

import android.content.Context;
import android.widget.ExpandableListView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;

import java.util.ArrayList;

public class BabyExpandableListManager {
    private final Context context;
    private final int mode;
    private BabyExpandableAdapter adapter;

    private ExpandableListView listView;

    public BabyExpandableListManager(final Context context,
                                     ExpandableListView listView, final int mode) {
        this.mode = mode;
        this.context = context;
        this.listView = listView;
        initAdapter();
        bindAdapter();

    }

    private void initAdapter() {
        listView.setGroupIndicator(null);
        if (adapter == null) {
            adapter = new BabyExpandableAdapter(context, listView, mode);
        }
    }

    private void bindAdapter() {
        listView.setAdapter(adapter);
    }

    public void setData(ArrayList<MyBabyBean> babys) {
        adapter.setBabies(babys);
        int count = adapter.getGroupCount();
        // Collapses each group after new data arrives, so a refresh does not leave groups expanded
        // from the previous list.
        for (int i = 0; i < count; i++) {
            listView.collapseGroup(i);
        }
    }
}
