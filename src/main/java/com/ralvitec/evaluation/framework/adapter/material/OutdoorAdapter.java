/*
 * Shows a numbered list of outdoor material entries. Each row has a coloured badge with its
 * 1-based number, the entry's text and a nested grid of its pictures. Seven oval drawables are
 * created once in the constructor and shared by the rows in rotation, and each bind gives the
 * row's grid a new OutdoorMaterialAdapter. The list must not be null, because getCount and getView
 * use it directly.
 */
package com.ralvitec.evaluation.framework.adapter.material;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MaterialBean;
import com.ralvitec.evaluation.common.util.ColorUtils;
import com.ralvitec.evaluation.common.util.ShapeUtil;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.view.guide.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class OutdoorAdapter extends BaseAdapter {
	private ArrayList<MaterialBean.OutdoorBean> outdoorBeans;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Badge colours in rotation order; row position p uses index p % 7.
	 */
	private final int[] colors = new int[] { R.color.cl_orange, R.color.cl_blue, R.color.cl_green1, R.color.cl_rose_red1,
			R.color.cl_rose_red2, R.color.cl_purple1, R.color.cl_yellow1 };
	private List<GradientDrawable> backgrounds = new ArrayList<GradientDrawable>();

	public OutdoorAdapter(Context context, ArrayList<MaterialBean.OutdoorBean> outdoorBeans) {
		this.outdoorBeans = outdoorBeans;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initBackgrounds();
	}

	/**
	 * Creates one oval per colour, in the same order, resolving each colour through the
	 * application context.
	 */
	private void initBackgrounds() {
		if (colors != null && colors.length > 0) {
			for (int i = 0; i < colors.length; i++) {
				backgrounds.add(ShapeUtil.createOvalShape(ColorUtils.getColor(context.getApplicationContext(), colors[i]), 5, 0, 0));
			}
		}
	}

	@Override
	public int getCount() {
		return outdoorBeans.size() == 0 ? 0 : outdoorBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return outdoorBeans.get(position);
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
			convertView = inflater.inflate(R.layout.fragment_metrial_item, null);
			holder.description = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.number = (TextView) convertView.findViewById(R.id.tv_num);
			holder.pictureGrid = (MyGridView) convertView.findViewById(R.id.gv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MaterialBean.OutdoorBean indoorBean = outdoorBeans.get(position);
		if (backgrounds != null && backgrounds.size() > 0) {
			// The guard always passes once the constructor has run. Position 0 gets the cl_orange
			// oval and the text 1; position 7 wraps back to cl_orange with the text 8.
			holder.number.setBackground(backgrounds.get(position % backgrounds.size()));
			holder.number.setText(position + 1 + "");
		}
		// indoorBean holds an OutdoorBean here. A null material is shown as empty text so that a
		// recycled row loses the old description.
		if (indoorBean.getMaterial() != null)
			holder.description.setText(indoorBean.getMaterial());
		else
			holder.description.setText("");

		// The picture list goes straight to the child adapter, which needs it to be non-null.
		OutdoorMaterialAdapter adapter = new OutdoorMaterialAdapter(context, indoorBean.getMaterial_images());
		holder.pictureGrid.setAdapter(adapter);
		return convertView;
	}

	class ViewHolder {
		public TextView number;
		public TextView description;
		public MyGridView pictureGrid;
	}
}
