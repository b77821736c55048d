/*
 * Backs a grid of picked photos for a feedback form, capped at maxCount entries. While the cap is
 * not reached, one extra cell at the end shows an add-picture icon. getCount reports that extra
 * position, and createView treats the null item at that position as the add cell. A photo's
 * thumbnail is loaded once by the image loader and stored on its MediaInfo through setCacheThumb,
 * so later rebinds draw the stored bitmap directly. Each photo cell has a delete button that
 * removes its item from the backing list.
 */
package com.ralvitec.evaluation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.framework.adapter.ReorderableListAdapter;
import com.ralvitec.evaluation.framework.image.ImageOptions;
import com.ralvitec.evaluation.helper2.StorageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class FeedbackImageAdapter extends ReorderableListAdapter<MediaInfo> {
    /**
     * Add icon, loaded lazily by getAddDrawable and then reused for every add cell.
     */
    private Drawable addDrawable;

    /**
     * Upper limit on stored images: addItem drops items beyond it, and getCount hides the add cell
     * once it is reached.
     */
    private int maxCount;

    private DisplayImageOptions displayOptions;

    public FeedbackImageAdapter(Context context, int maxCount) {
        super(context, new ArrayList<MediaInfo>());
        this.maxCount = maxCount;

        displayOptions = ImageOptions.createThumbnailOptions(R.mipmap.ic_default_photo);
    }

    private Drawable getAddDrawable() {
        if (addDrawable == null) {
            addDrawable = android.support.v4.content.ContextCompat.getDrawable(context, R.mipmap.ic_add_pic);
        }

        return addDrawable;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is inspected and its animation is cleared, but a fresh row is still
        // inflated below, so the returned view is always a newly inflated one.
        if (convertView != null) {
            Object tagObject = convertView.getTag();
            if (tagObject instanceof FeedbackImageHolder) {
                FeedbackImageHolder holder = (FeedbackImageHolder) tagObject;

            }

            convertView.clearAnimation();
        }

        View convertView2 = getInflater().inflate(R.layout.item_feebnack_imag, parent, false);

        final FeedbackImageHolder holder = new FeedbackImageHolder(convertView2);
        convertView2.setTag(holder);

        // A null item marks the add cell that getCount appends after the last photo.
        final MediaInfo item = getItem(position);
        if (item == null) {   //图片列表中的最后一个,显示添加按钮的图片,右上角没有删除按钮
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.imageView.setImageDrawable(getAddDrawable());
            holder.deleteButton.setVisibility(View.GONE);
        } else {   //显示图片, 右上角显示删除按钮
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String uri = StorageUtils.toFileUri(item.getPhotoPath());
            // A thumbnail stored by an earlier load is shown directly. Otherwise the image loader
            // fetches the file URI and, on success, stores the bitmap on the item so the next bind
            // skips loading.
            if (item.getCacheThumb() != null) {
                holder.imageView.setImageDrawable(new BitmapDrawable(context.getResources(),item.getCacheThumb()));
            } else {
                ImageLoader.getInstance().displayImage(uri, holder.imageView, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                        if (bitmap != null) {
                            item.setCacheThumb(bitmap);
                            holder.imageView.setImageDrawable(new BitmapDrawable(context.getResources(),bitmap));
                        }
                    }
                });
            }

            holder.deleteButton.setVisibility(View.VISIBLE);
            // position is captured at bind time, so a tap removes whichever item sits at that
            // index when the button is pressed.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(position);
                }
            });
        }

        return holder.itemView;
    }

    @Override
    public void addItem(MediaInfo item) {
        // Silently ignores the item once maxCount images are stored; e.g. with maxCount 3 and
        // three images, a fourth add does nothing.
        if (getDataSize() < maxCount)
            super.addItem(item);
    }

    public int getImageCount() {
        return getDataSize();
    }

    public void addImage(MediaInfo image) {
        addItem(image);
    }

    @Override
    public int getCount() {
        // Example: maxCount 4 with 2 images gives 3 cells, two photos plus the add cell; with 4
        // images it gives 4 cells and the add cell disappears.
        int dataSize = getDataSize();
        //count为dataSize+1代表的是要在GridView中加入一张添加按钮图片,用来添加图片的入口
        return dataSize < maxCount ? dataSize + 1 : dataSize;
    }

    /**
     * Finds the photo view and the delete button once per inflated row; the unchecked cast in
     * findView relies on the layout ids matching the declared field types.
     */
    class FeedbackImageHolder extends ReorderableListAdapter<MediaInfo>.ItemViewHolder {

        private ImageView imageView;

        private View deleteButton;

        public FeedbackImageHolder(View itemView) {
            super(itemView);

            imageView = findView(R.id.iv_feedback_img);
            deleteButton = findView(R.id.btn_delete);
        }

        @SuppressWarnings("unchecked")
        private <V extends View> V findView(int resId) {
            return (V) itemView.findViewById(resId);
        }
    }
}
