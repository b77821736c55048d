/*
 * A reorderable grid of selected local media thumbnails, capped at maxCount items. While below the
 * cap, getCount reports one extra slot. createView draws a null item as a "+" add button, and real
 * items as a cropped thumbnail with a delete button and a video cover marker. Thumbnails are
 * decoded square at the screen width divided by the grid's column count.
 */
package com.ralvitec.evaluation.sports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.evaluation.framework.adapter.ReorderableListAdapter;
import com.ralvitec.evaluation.framework.image.ImageOptions;
import com.ralvitec.evaluation.framework.widget.MediaUtils;
import com.ralvitec.evaluation.framework.widget.SizedImageViewAware;
import com.ralvitec.evaluation.sports.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 多媒体快捷选择适配器<br>
 * 功能：基于 {@link GridView}填充本地的多媒体信息缩略图，具体显示可见{@link SizedImageViewAware}
 */
public class MediaGridAdapter extends ReorderableListAdapter<MediaInfo> {
    /**
     * The cap is enforced by addItem, which ignores items past it. getCount also uses it to decide
     * whether the add slot is shown.
     */
    private int maxCount;
    /**
     * UI显示
     */
    private DisplayImageOptions displayOptions;
    /**
     * Read once in the constructor, so later size changes are not picked up.
     */
    private final int screenWidth;

    // --------------------------------------------------------------- Inner Class
    class MediaHolder extends ItemViewHolder {
        private ImageView thumb;
        private View deleteButton;
        private View coverView;

        /**
         * Looks up the thumbnail, delete button and video cover views once, when the holder is
         * created.
         */
        public MediaHolder(View itemView) {
            super(itemView);
            thumb = findView(R.id.iv_thumnail);
            deleteButton = findView(R.id.btn_delete);
            coverView = findView(R.id.iv_cover);
        }

        /**
         * The unchecked cast fits whatever view type the caller assigns to.
         */
        private <V extends View> V findView(int id) {
            return (V) itemView.findViewById(id);
        }
    }

    public MediaGridAdapter(Context context, int maxCount) {
        super(context, new ArrayList<MediaInfo>());
        this.maxCount = maxCount;
        displayOptions = ImageOptions.createThumbnailOptions(R.mipmap.ic_default_photo);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        MediaHolder holder = null;
        if (convertView != null) {
            Object tag = convertView.getTag();
            // A recycled view is reused only if its tag is a MediaHolder. Otherwise a new view is
            // inflated.
            holder = tag instanceof MediaHolder ? (MediaHolder) tag : null;
            // Clears any animation left on a recycled view before it is rebound.
            convertView.clearAnimation();
        }
        if (holder == null) {
            convertView = getInflater().inflate(R.layout.item_media_thumnail, parent, false);
            holder = new MediaHolder(convertView);
            convertView.setTag(holder);
        }

        // GridView column Count
        int columns = parent instanceof GridView ? ((GridView) parent).getNumColumns() : 0;
        // For example, a 1080 px screen with 4 columns gives 270 px square cells. A non-GridView
        // parent, or zero columns, uses the full width.
        int itemWidth = screenWidth / (columns <= 0 ? 1 : columns);

        MediaInfo mediaInfo = getItem(position);
        String imageUri = null;
        // A null item is the trailing add slot. It has no delete button and its icon is drawn
        // fitted rather than cropped.
        if (null == mediaInfo) {
            // 空项显示为“+”号添加按钮
            holder.thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageUri = "drawable://" + R.mipmap.ic_add_pic;
            ImageLoader.getInstance().displayImage(imageUri, new SizedImageViewAware(holder.thumb, itemWidth, itemWidth), displayOptions);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageUri = MediaUtils.normalizeUri(mediaInfo.getPhotoPath());
            ImageLoader.getInstance().displayImage(imageUri, new SizedImageViewAware(holder.thumb, itemWidth, itemWidth),
                                displayOptions);
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The final position is captured in the listener. Tapping delete removes the item at
            // the position this view was last bound to.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(position);
                }
            });
        }
        // The cover marker appears only for video items and is hidden for the add slot.
        if (mediaInfo != null && mediaInfo.isVideo()) {
            holder.coverView.setVisibility(View.VISIBLE);
        } else {
            holder.coverView.setVisibility(View.GONE);
        }
        return holder.itemView;
    }

    @Override
    public void addItem(MediaInfo item) {
        // Calls at or above maxCount are ignored silently.
        if (getDataSize() < maxCount) {
            super.addItem(item);
        }
    }

    // -------------------------------------------------------------- Getter
    public int getMaxCount() {
        return maxCount;
    }

    // 未达到上限时末尾多出一个“+”号添加项
    @Override
    public int getCount() {
        // For example, with a cap of 9, three items give 4 cells including the add slot, and nine
        // items give exactly 9.
        int count = getDataSize();
        return count < maxCount ? ++count : count;
    }
}
