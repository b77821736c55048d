/*
 * Feeds a ViewPager with full-screen previews of FileItemInfo images, keeping one pre-inflated
 * ImageView per item in imageViews at the same index. instantiateItem fills the view for a page
 * and adds it to the pager, using a downsampled local file or ImageLoaderHelper for a remote one.
 * destroyItem removes the view and drops its drawable. Tapping any image finishes the hosting
 * Activity, so the context must be an Activity.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.bean.FileItemInfo;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class PicturePreviewAdapter extends PagerAdapter {

	private Context context;
	private List<ImageView> imageViews;
	private List<FileItemInfo> fileItems;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((Activity) context).finish();
		}
	};

	public PicturePreviewAdapter(Context context, List<FileItemInfo> fileItems) {
		this.context = context;
		this.fileItems = fileItems;
		// Built once at construction, sized to fileItems and indexed by page position.
		imageViews = new ArrayList<>();
		for (int i = 0; i < fileItems.size(); i++) {
			ImageView iv = (ImageView) LayoutInflater.from(context).inflate(R.layout.pic_preview_item, null);
			iv.setOnClickListener(clickListener);
			imageViews.add(iv);
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(imageViews.get(position));
		// Clearing the drawable lets the bitmap of an off-screen page be released; instantiateItem
		// loads it again when the page returns.
		imageViews.get(position).setImageDrawable(null);

	}

	@Override
	public int getCount() {
		return fileItems.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FileItemInfo fileInfo = fileItems.get(position);
		if (fileInfo.isLocalCache && !TextUtils.isEmpty(fileInfo.file)) {
			imageViews.get(position).setImageBitmap(decodeSampled(fileInfo.file));
		} else if (!fileInfo.isLocalCache && fileInfo != null && !TextUtils.isEmpty(fileInfo.file)) {
			ImageLoaderHelper.getInstance().displayImage(fileInfo.file, imageViews.get(position), R.drawable.ic_load_pic_fail
					, R.drawable.ic_load_pic_fail);
		}
		((ViewPager) container).addView(imageViews.get(position), 0);
		// The view itself is the page key, which isViewFromObject compares by identity.
		return imageViews.get(position);
	}

	private Bitmap decodeSampled(String path) {
		int reqWidth = context.getResources().getDisplayMetrics().widthPixels;
		int reqHeight = context.getResources().getDisplayMetrics().heightPixels;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the power-of-two sample while halving still keeps both sides at or above the
		// screen size. For example, a 4320x7680 image on a 1080x1920 screen goes from 1 to 2 to 4
		// and decodes at 1080x1920.
		while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
