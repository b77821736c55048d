/*
 * Adds the owning ListView and a like toggle that rebinds only the tapped row.
 */
package com.ralvitec.evaluation.sports.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.ralvitec.evaluation.sports.bean.CollectionInfoBean;

/**
 * 采集界面列表界面填充适配器基类
 */

public abstract class CollectionListAdapter extends CollectionBaseAdapter<CollectionInfoBean> {
    /**
     * Needed by updateListItem to locate the on-screen child of a row.
     */
    protected ListView listView;

    public CollectionListAdapter(Context context, ListView listView) {
        super(context);
        this.listView = listView;
    }

    /**
     * 点赞
     */
    protected View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows set the icon's tag to the position in getView. Flipping isGood and rebinding
            // that row redraws the icon without refreshing the list.
            int position = (Integer) v.getTag();
            items.get(position).isGood = !items.get(position).isGood;
            updateListItem(listView, position);
        }
    };

}
