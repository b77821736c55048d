/*
 * Backs a photo-picking grid in which stored MediaInfo items are drawn as thumbnails with a delete
 * button, and an add-picture tile trails them while fewer than maxCount are held. getCount and
 * addItem share the maxCount limit, so the grid never holds more than maxCount photos and shows no
 * add tile once full. createItemView picks the cell kind by whether getItem returns null. It loads
 * a thumbnail from a cached bitmap or through ImageLoader. Taps either open PictureStatusActivity
 * with the photo path or call removeItem at the bound position.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.evaluation.framework.image.ImageOptions;
import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.activity.PictureStatusActivity;
import com.ralvitec.evaluation.framework.widget.MediaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PictureGridAdapter extends ItemListAdapter<MediaInfo> {

    /**
     * Loaded once by getAddPicDrawable and reused for every add tile afterwards.
     */
    private Drawable placeholderDrawable;
    /**
     * Upper bound on stored photos, read by both addItem and getCount.
     */
    private int maxCount;
    private DisplayImageOptions displayOptions;

    public PictureGridAdapter(Context context, int maxCount) {
        super(context, new ArrayList<MediaInfo>());
        this.maxCount = maxCount;
        displayOptions = ImageOptions.createThumbnailOptions(R.drawable.ic_default_photo);
    }


    private Drawable getAddPicDrawable() {
        if (placeholderDrawable == null) {
            placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.ic_add_pic);
        }
        return placeholderDrawable;
    }

    @Override
    public View createItemView(final int position, View convertView, ViewGroup parent) {

        if (convertView != null) {
            Object holder = convertView.getTag();
            if (holder != null && holder instanceof PictureViewHolder) {
                PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
            }
            convertView.clearAnimation();
        }
        convertView = getInflater().inflate(R.layout.activity_picture_item, parent, false);
        PictureViewHolder pictureViewHolder = new PictureViewHolder(convertView);
        convertView.setTag(pictureViewHolder);
        // A null item marks the add-picture tile, the extra slot that getCount reports past the
        // stored items while below maxCount.
        final MediaInfo item = getItem(position);
        if (item == null) {
            pictureViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pictureViewHolder.imageView.setImageDrawable(getAddPicDrawable());
            pictureViewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            String imagePath = MediaUtils.normalizeUri(item.getPhotoPath());

            // A bitmap already held on the item is shown directly; otherwise the path is loaded
            // asynchronously with disk caching and corners rounded by a radius of 15 pixels.
            if (item.getCacheThumb() != null) {
                pictureViewHolder.imageView.setImageDrawable(new BitmapDrawable(context.getResources(), item.getCacheThumb()));
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisc(true)
                        .cacheOnDisk(true)
                        .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(15))
                        .build();
                ImageLoader.getInstance().displayImage(imagePath, pictureViewHolder.imageView, options);

            }

            pictureViewHolder.deleteButton.setVisibility(View.VISIBLE);
            pictureViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is normalized again at tap time from the item captured when the
                    // cell was built.
                    String filePath = MediaUtils.normalizeUri(item.getPhotoPath());
                    Intent intent1 = new Intent(context, PictureStatusActivity.class);
                    intent1.putExtra("path", filePath);
                    context.startActivity(intent1);
                }
            });
            pictureViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this cell was built, not by item
                    // identity.
                    removeItem(position);
                }
            });
        }
        return pictureViewHolder.view;
    }

    @Override
    public void addItem(MediaInfo item) {
        // Items past maxCount are dropped without notice; with maxCount 9 and 9 stored, a tenth
        // add is ignored.
        if (count() < maxCount) {
            super.addItem(item);
        }
    }

    @Override
    public int getCount() {
        // Counts the add-picture slot while there is room: with maxCount 9 and 3 stored this
        // returns 4 cells, and with 9 stored it returns 9 and no add tile.
        int size = count();
        return size < maxCount ? size + 1 : size;
    }

    class PictureViewHolder extends ItemViewHolder {
        private ImageView imageView;
        private LinearLayout deleteButton;

        public PictureViewHolder(View view) {
            super(view);
            imageView = findView(R.id.iv_feedback_img);
            deleteButton = findView(R.id.btn_delete);
        }

        /**
         * Unchecked cast in which the type is inferred from the assignment target, so an id whose
         * view is of another type fails with ClassCastException at the caller.
         */
        private <V extends View> V findView(int viewId) {
            return (V) view.findViewById(viewId);
        }
    }
}
