/*
 * BaseAdapter over a replaceable List<Object>; setItems swaps the list and refreshes, and getView
 * hands each row to the subclass's createView.
 */
package com.ralvitec.evaluation.framework.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Simplified BaseAdapter.
 */
public abstract class SimpleListAdapter extends BaseAdapter {

    protected List<Object> items;

    /**
     * Stores the caller's list itself; null is allowed and reads as an empty list.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list. Otherwise an out-of-range position reaches
        // List.get, which throws.
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Creates or binds the view shown for the given position.
     */
    public abstract View createView(int position, View contentView, ViewGroup parent);

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Recycling of contentView is left entirely to createView.
        return createView(position, contentView, parent);
    }
}
