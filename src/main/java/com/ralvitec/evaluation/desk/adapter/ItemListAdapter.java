/*
 * Base list adapter that holds items in an in-memory list and answers count, item and id queries
 * from it. Subclasses supply only getView.
 */
package com.ralvitec.evaluation.desk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();
	protected LayoutInflater inflater;
	protected Context context;

	public ItemListAdapter(Context context) {

		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Returns the backing list itself, so changes made through it show in the list on the next
	 * notifyDataSetChanged.
	 */
	public List<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		// Both branches give items.size(), so an empty list yields 0.
		return items.size() == 0 ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

}
