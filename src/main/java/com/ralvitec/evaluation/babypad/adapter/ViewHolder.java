/*
 * Row holder for ItemAdapter. It inflates a layout once, tags the root with itself so obtain can
 * find it again, and caches child lookups by id.
 */
package com.ralvitec.evaluation.babypad.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

	public SparseArray<View> views;//利用SparseArray替代HashMap可以提高效率
	public View convertView;

	public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		views = new SparseArray<View>();
		// attachToRoot is false, so the list view adds the row itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象
	 */
	public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder(context, parent, layoutId, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		return holder;
	}

	public View getConvertView(){
		return convertView;
	}

	/**
	 * 根据view的id获得条目布局中的控件，并缓存
	 */
	public <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}
}
