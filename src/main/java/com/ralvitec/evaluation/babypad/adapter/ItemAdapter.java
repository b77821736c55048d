/*
 * Generic list adapter over a caller-owned list. getView gets a recycled or new ViewHolder for
 * layoutId and hands it, the item and the position to the subclass's convert. The view stored in
 * the holder is what the list displays.
 */
package com.ralvitec.evaluation.babypad.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ItemAdapter<T> extends BaseAdapter {


	public  Context context;
	public  List<T> datas;
	public int layoutId;
	public ItemAdapter(Context context,List<T> datas,int layoutId) {
		this.datas=datas;
		this.context=context;
		this.layoutId=layoutId;
	}

	@Override
	public int getCount() {
		Log.e("sss", "datas size():"+datas.size());
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("ssss", "getView  :............");
		// Reuses the holder tagged on convertView, or inflates layoutId when there is none.
		ViewHolder holder = ViewHolder.obtain(context, convertView, parent,
				layoutId, position);
		Log.e("ssss", "convert  :............");
		convert(holder, getItem(position),position);
		return holder.getConvertView();
	}

	/**
	 * Called for each row shown. item is getItem(position) and is cast to the method's own type
	 * parameter.
	 */
	public abstract <T> void convert(ViewHolder holder, T item,int position);
}
