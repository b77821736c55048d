/*
 * Backs the picture grid of one outdoor material entry. Each cell loads its image URL with
 * Universal Image Loader and opens PictureActivity for that URL when tapped. A null URL hides the
 * cell.
 */
package com.ralvitec.evaluation.framework.adapter.material;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvitec.evaluation.bean.servicebean.MaterialBean;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.activity.guide.PictureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OutdoorMaterialAdapter extends BaseAdapter {
	private Context context;
	private List<MaterialBean.OutdoorBean.MaterialImagesOutBean> materials;
	private LayoutInflater inflater;

	public OutdoorMaterialAdapter(Context context, List<MaterialBean.OutdoorBean.MaterialImagesOutBean> materials) {
		this.materials = materials;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Returns the list size; a null list would throw here.
		return materials.size() == 0 ? 0 : materials.size();
	}

	@Override
	public Object getItem(int position) {
		return materials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.matral_grideview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MaterialBean.OutdoorBean.MaterialImagesOutBean material = materials.get(position);
		// Rebuilt on each bind, with memory and disk caching and RGB_565 decoding at two bytes per
		// pixel rather than four.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The cell is made visible first so that a recycled cell hidden for an earlier null URL
		// shows again; it is hidden only when this URL is null.
		holder.image.setVisibility(View.VISIBLE);
		if (material.getImage_url() != null)
			ImageLoader.getInstance().displayImage(material.getImage_url(), holder.image, options);
		else
			holder.image.setVisibility(View.GONE);
		// Captures this position's material, so a tap opens the cell's current picture, whose URL
		// is sent under the extra key path.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PictureActivity.class);
				intent.putExtra("path", material.getImage_url());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView image;
	}
}
