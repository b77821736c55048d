/*
 * Base adapter for data-collection rows. CollectionHolder collects the shared widgets: avatar,
 * name, like icon and a nested media grid backed by its own ActivityMediaAdapter. Subclasses call
 * bindItemViews once when they inflate a row. On each bind they call bindBabyInfo,
 * bindCollectionItem and setGoodIcon. updateListItem rebinds a single visible row in place by
 * passing its existing child view back into getView.
 */
package com.ralvitec.evaluation.sports.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.view.ScrollGridView;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.ActivityInfoBean;
import com.ralvitec.evaluation.sports.bean.CollectionInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据采集适配器基类
 */

public abstract class CollectionBaseAdapter<T> extends BaseListAdapter2<T> {

    /**
     * Per-row view cache. Subclasses extend it with their own input widgets.
     */
    class CollectionHolder {
        public ImageView goodIcon;//点赞
        public ImageView avatar;//头像
        public TextView nameText;//名字
        public ScrollGridView gridView;//图片列表
        /**
         * Each row owns its own media list and nested adapter, created once in bindCollectionGrid.
         */
        public List<ActivityInfoBean> activities;
        public ActivityMediaAdapter adapter;//图片适配器
        public View rootView;
        public View divider;
    }

    /**
     * ScrollGridView中添加内容
     *
     * @param convertView
     */
    private void bindCollectionGrid(View convertView, CollectionHolder holder) {
        holder.gridView = (ScrollGridView) convertView.findViewById(R.id.collection_item_activity_gv);
        holder.divider = convertView.findViewById(R.id.collection_item_line);
        holder.rootView = convertView.findViewById(R.id.collection_info_item_activity_root);
        // The list and adapter are created once per inflated row. bindCollectionItem later refills
        // the list in place and notifies this adapter.
        holder.activities = new ArrayList<>();
        holder.adapter = new ActivityMediaAdapter(context);
        holder.gridView.setAdapter(holder.adapter);
        holder.adapter.setItems(holder.activities);
    }

    private void bindCollectionInfo(View convertView, CollectionHolder holder) {
        holder.avatar = (ImageView) convertView.findViewById(R.id.collection_item_icon);
        holder.nameText = (TextView) convertView.findViewById(R.id.collection_item_name);
        holder.goodIcon = (ImageView) convertView.findViewById(R.id.collection_item_good);//子类绑定事件
    }

    /**
     * 绑定视图
     *
     * @param convertView
     * @param holder
     */
    protected void bindItemViews(View convertView, CollectionHolder holder) {
        bindCollectionGrid(convertView, holder);
        bindCollectionInfo(convertView, holder);
    }

    /**
     * 刷新ListView中可见位置的Item视图
     *
     * @param listView
     * @param position
     */
    protected void updateListItem(ListView listView, int position) {
        // Converts an adapter position to a ListView child index. Both branches reduce to position
        // + headerCount − firstVisible. For example, 1 header, first visible 3 and position 5 give
        // child 3.
        int firstVisable = listView.getFirstVisiblePosition();
        int headerCount = listView.getHeaderViewsCount();
        int result = firstVisable < headerCount ? position + headerCount - firstVisable : position - (firstVisable - headerCount);
        // Rows that are not on screen are skipped. They are rebound by the list when they scroll
        // into view.
        if (result >= 0 && result < listView.getChildCount()) {
            View visibleItem = listView.getChildAt(result);
            // Passing the live child as convertView makes the subclass's getView rebind that view
            // in place.
            getView(position, visibleItem, listView);
        }
    }

    /**
     * 采集接口信息
     *
     * @param holder
     * @param item
     * @param position
     */
    protected void bindCollectionItem(CollectionHolder holder, CollectionInfoBean item, int position) {
        bindBabyInfo(item.babyBean.name, item.babyBean.gender, item.babyBean.avatar, holder);//将头像，名字添加到HolderViews

        // The list is cleared before being refilled, so a recycled row never shows the previous
        // row's media.
        holder.activities.clear();
        if (item.activityInfoList != null && item.activityInfoList.size() > 0) {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.activities.addAll(item.activityInfoList);
        } else {
            holder.rootView.setVisibility(View.GONE);
        }
        // The divider follows the media section, so it is hidden whenever there are no activities.
        if (holder.rootView.getVisibility() == View.GONE) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The nested adapter is notified after its list changes. forceLayout then asks for a fresh
        // layout because the number of grid rows may differ.
        holder.adapter.notifyDataSetChanged();
        holder.gridView.forceLayout();
    }

    public CollectionBaseAdapter(Context context) {
        super(context);
    }

    /**
     * 将头像、名字添加到HolderViews
     *
     * @param name
     * @param gender
     * @param avatarUrl
     * @param holder
     */
    protected void bindBabyInfo(String name, int gender, String avatarUrl, CollectionHolder holder) {
        // A null or empty name shows as blank, and other names are trimmed.
        if (TextUtils.isEmpty(name)) {
            holder.nameText.setText("");
        } else {
            holder.nameText.setText(name.trim());
        }
        // Gender 2 selects the girl placeholder and any other value the boy one. The placeholder
        // is used while loading, on failure, or when there is no URL.
        int avatarDef = gender == 2 ? R.mipmap.default_avatar_girl : R.mipmap.default_avatar_boy;
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoaderHelper.getInstance().displayImage(avatarUrl, holder.avatar, avatarDef, avatarDef);
        } else {
            holder.avatar.setImageResource(avatarDef);
        }
    }

    /**
     * 设置是否是赞
     *
     * @param isGood
     * @param imgIcon
     */
    protected void setGoodIcon(boolean isGood, ImageView imgIcon) {
        if (isGood) {
            imgIcon.setImageResource(R.mipmap.ic_collection_select_good);
        } else {
            imgIcon.setImageResource(R.mipmap.ic_collection_normal_good);
        }
    }


}
