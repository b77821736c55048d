/*
 * Shows a grid of picture thumbnails. A row keeps its RadiusImageView in the view tag for reuse. A
 * locally cached item is decoded from its path and cropped to a square when its sides differ. A
 * non-cached item with a file string is handed to ImageLoader, which loads it by that string. An
 * item that is null or has an empty file is left as the row last showed it.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.galleryfinal.widget.RadiusImageView;

import com.ralvitec.evaluation.common.util.BitmapUtils;
import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.bean.FileItemInfo;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PicGridAdapter extends BaseListAdapter2<FileItemInfo> {
	public PicGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadiusImageView picView;
		if (convertView == null) {
            convertView = inflater.inflate(R.layout.pic_grid_item, null);
            picView = (RadiusImageView) convertView.findViewById(R.id.pic_grid_item_pic);
            convertView.setTag(picView);
        } else {
        	picView = (RadiusImageView) convertView.getTag();
        }
		FileItemInfo item = items.get(position);
		if (item != null && item.isLocalCache && !TextUtils.isEmpty(item.file)) {
			// Decodes the file at full size. A failed decode yields null and falls through to the
			// else branch.
			Bitmap srcBitmap = BitmapFactory.decodeFile(item.file);
			if (srcBitmap != null && srcBitmap.getWidth() != srcBitmap.getHeight()) {
				// The crop argument is the shorter side minus one. An 800x600 bitmap, for example,
				// passes 599 to cropToSquare.
				int offset = Math.min(srcBitmap.getWidth(),	srcBitmap.getHeight()) - 1;
				srcBitmap = BitmapUtils.cropToSquare(srcBitmap, offset);
				picView.setImageBitmap(srcBitmap);
			} else {
				// already square (or undecodable): show as is
				picView.setImageBitmap(srcBitmap);
			}
		} else if(item != null && !TextUtils.isEmpty(item.file)) {
			// The same failure drawable is passed for both image options.
			DisplayImageOptions options = ImageLoaderHelper.buildOptions(R.drawable.ic_load_pic_fail,
                    R.drawable.ic_load_pic_fail);
            ImageLoader.getInstance().displayImage(item.file, picView, options);
		}
		
		return convertView;
	}

}
