package com.ralvitec.evaluation.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The implement of BaseAdapter.
 */
public abstract class BaseListAdapter2<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();
	protected LayoutInflater inflater;
	protected Context context;

	public BaseListAdapter2(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * add a collection to the end of the list
	 * 
	 * @param data
	 */
	public void addItems(List<T> data) {
		// data must not be null; ArrayList.addAll throws on null.
		items.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * set the item list
	 * 
	 */
	public void setItems(List<T> data) {
		if (items != data) {
			items.clear();
		}
		// A different old list is emptied, then the caller's list itself is kept, not copied.
		items = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size() == 0 ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}
}
