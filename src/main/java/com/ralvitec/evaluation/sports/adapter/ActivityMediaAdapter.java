/*
 * Fills a grid of ActivityInfoBean thumbnails that are either videos or pictures. getView inflates
 * one of two layouts by item type. It stores a holder in the view's tag and refreshes the holder's
 * position on every bind. A single shared click listener reads that position back to act on the
 * current item. Tapping a video opens its local file, and tapping a picture opens
 * PicPreviewActivity over the whole list at that index.
 */
package com.ralvitec.evaluation.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.galleryfinal.widget.RadiusImageView;

import com.ralvitec.evaluation.common.util.FileUtils;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.activity.PicPreviewActivity;
import com.ralvitec.evaluation.sports.bean.ActivityInfoBean;

import java.io.File;
import java.io.Serializable;

/**
 * 视频或图片缩略图填充适配器<br>
 * 主要用于活动信息的显示
 */

public class ActivityMediaAdapter extends BaseListAdapter2<ActivityInfoBean> {
    /**
     * View type values must lie in 0 to getViewTypeCount() − 1, as ListView and GridView require.
     */
    private final int videoViewType = 0;
    private final int picViewType = 1;

    public ActivityMediaAdapter(Context context) {
        super(context);
    }

    /**
     * Only the path of the item at position is read; an empty path or a missing file does nothing.
     */
    private void openLocalFile(int position) {
        String localFilePath = items.get(position).localFilePath;
        if (!TextUtils.isEmpty(localFilePath)) {
            File file = new File(localFilePath);
            if (file.exists()) {
                FileUtils.openFile(context, file);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ActivityInfoBean activityInfoBean = items.get(position);
        if (activityInfoBean.isVideoFlag) {
            return videoViewType;
        }
        return picViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Picture rows load fileUrl through the image helper, or show the failure icon when the URL is
     * empty. Video rows only get their click handling and have no image bound here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case videoViewType:
                    holder = new ItemHolder();
                    // PicItemHolder extends ItemHolder, so both branches fit the same variable and
                    // the click listener can cast either to ItemHolder.
                    convertView = inflater.inflate(R.layout.activity_item_child_video, null);
                    break;
                case picViewType:
                    holder = new PicItemHolder();
                    convertView = inflater.inflate(R.layout.activity_item_child_pic, null);
                    ((PicItemHolder) holder).image = (RadiusImageView) convertView.findViewById(R.id.activity_item_child_icon);
                    break;
            }
            // The listener and tag are attached once per inflated view. Recycled views keep them,
            // and only the position changes below.
            convertView.setOnClickListener(itemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // The position must be refreshed on every call. Otherwise a recycled view would act on the
        // item it first showed.
        holder.position = position;
        ActivityInfoBean activityInfoBean = items.get(position);
        switch (getItemViewType(position)) {
            case picViewType:
                if (TextUtils.isEmpty(activityInfoBean.fileUrl)) {
                    ((PicItemHolder) holder).image.setImageResource(R.mipmap.ic_load_pic_fail);
                } else {
                    ImageLoaderHelper.getInstance().displayImage(activityInfoBean.fileUrl, ((PicItemHolder) holder).image, R.mipmap.ic_load_pic_fail, R.mipmap.ic_load_pic_fail);
                }
                break;
        }
        return convertView;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemHolder holder = (ItemHolder) v.getTag();
            switch (getItemViewType(holder.position)) {
                case videoViewType://打开本地视频文件
                    openLocalFile(holder.position);
                    break;
                case picViewType:
                    Intent intent = new Intent(context, PicPreviewActivity.class);
                    // The cast succeeds only if the list behind items implements Serializable, and
                    // a ClassCastException is thrown otherwise. The preview receives every item,
                    // videos included, and opens at the tapped index.
                    intent.putExtra("pics", (Serializable) items);
                    intent.putExtra("index", holder.position);
                    context.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Holds the adapter position the view was last bound to. It is read back by itemClickListener.
     */
    class ItemHolder {
        int position;
    }

    class PicItemHolder extends ItemHolder {
        RadiusImageView image;
    }
}
