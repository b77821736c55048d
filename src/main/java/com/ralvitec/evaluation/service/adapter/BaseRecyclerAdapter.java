package com.ralvitec.evaluation.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The implement of RecyclerView Adapter
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
	protected List<T> items = new ArrayList<T>();
	protected LayoutInflater inflater;
	protected Context context;

	public BaseRecyclerAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public BaseRecyclerAdapter clear() {
		items.clear();
		notifyDataSetChanged();
		return this;
	}

	/**
	 * add a single item to the start or the end of list
	 * 
	 * @param data
	 * @param addFirst
	 *            if true means add item to the start of list
	 */
	public BaseRecyclerAdapter addItem(T data, boolean addFirst) {

		if (data != null) {
			if (addFirst) {
				items.add(0, data);
			} else {
				items.add(data);
			}
		}
		// Notifies even when a null item was skipped.
		notifyDataSetChanged();
		return this;

	}

	/**
	 * set a item list to item list
	 * 
	 * @param List
	 */
	public BaseRecyclerAdapter setItems(List<T> List) {
		if (List != null) {
			// The caller's list is kept by reference; null empties the current list instead.
			this.items = List;
		} else {
			items.clear();
		}
		notifyDataSetChanged();
		return this;
	}

	/**
	 * add a collection to the end of the list
	 * 
	 * @param data
	 * @param clear
	 *            if true means clear the old data and item the new data
	 */
	public BaseRecyclerAdapter addItems(List<T> data, boolean clear) {
		if (clear) {
			this.items.clear();
		}
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
		return this;
	}

	@SuppressWarnings("unchecked")
	public <V> V findView(View parent, int id) {
		// Unchecked cast; a wrong type fails with ClassCastException where the caller assigns the
		// result.
		return (V) parent.findViewById(id);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public T getItem(int position) {
		// Out-of-range positions, including -1, return null instead of throwing; click handling
		// and getSelectedItem rely on this.
		if (items != null && position > -1 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

}
