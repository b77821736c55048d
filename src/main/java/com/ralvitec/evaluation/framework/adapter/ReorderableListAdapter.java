/*
 * Base list adapter over a caller's list. It can remove, append and move items, and it can hide
 * one row through the highlight position. Subclasses build rows in createView, and getView then
 * sets each row's visibility. removeItem and addItem notify the optional OnDataChangedListener
 * after refreshing; moveItem only refreshes. The list is changed in place, so the caller's list
 * sees every edit.
 */
package com.ralvitec.evaluation.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ReorderableListAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    protected Context context;
    /**
     * May be null: the size then reads as 0, and addItem creates a new list.
     */
    private List<T> dataList;
    private OnDataChangedListener changeListener;

    /**
     * -1 means no row is hidden.
     */
    private int highlightPosition = -1;

    public static interface OnDataChangedListener {
        public abstract void onDataChanged();
    }

    public ReorderableListAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return getDataSize();
    }

    @Override
    public T getItem(int position) {
        return isValidPosition(position) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = createView(position, convertView, parent);
        // The chosen row becomes INVISIBLE and keeps its space. Every other row is set VISIBLE
        // because recycled views may still be hidden from an earlier call.
        if (highlightPosition == position) {
            itemView.setVisibility(View.INVISIBLE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    public abstract View createView(int position, View convertView, ViewGroup parent);

    /* 移除指定的item */
    public void removeItem(int position) {
        // A position outside the list is ignored without refreshing or notifying.
        if (!isValidPosition(position)) {
            return;
        }
        dataList.remove(position);
        notifyDataSetChanged();
        if (this.changeListener != null) {
            this.changeListener.onDataChanged();
        }
    }

    /* 移动item */
    public void moveItem(int from, int to) {
        if (isValidPosition(from) && isValidPosition(to)) {
            T item = getItem(from);
            // The item is inserted first, then the old copy is removed. Moving from 1 to 3 in
            // [A,B,C,D] gives [A,B,C,D,B] and then [A,C,D,B]. Moving from 3 to 1 gives [A,D,B,C,D]
            // and then [A,D,B,C]. When from equals to, the item is inserted and removed at the
            // same place, leaving the list unchanged.
            if (from < to) {
                dataList.add(to+1, item);
                dataList.remove(from);
            } else {
                dataList.add(to, item);
                dataList.remove(from+1);
            }
            // Moves refresh the list but do not notify the listener.
            notifyDataSetChanged();
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener l) {
        this.changeListener = l;
    }

    /* 添加item */
    public void addItem(T elem) {
        // A missing list is replaced by a new one owned by this adapter.
        if (dataList == null) {
            dataList = new ArrayList<T>();
        }
        dataList.add(elem);
        notifyDataSetChanged();
        if (this.changeListener != null) {
            this.changeListener.onDataChanged();
        }
    }

    public LayoutInflater getInflater() { return inflater; }

    public boolean isValidPosition(int position) { return position >= 0 && position < getDataSize(); }

    public void setHighlightPosition(int position) { this.highlightPosition = position; }

    public class ItemViewHolder {
        public View itemView;
        public ItemViewHolder(View v) {
            this.itemView = v;
        }
    };

    /**
     * A null list counts as empty, so getCount and isValidPosition both see 0.
     */
    public int getDataSize() { return dataList == null ? 0 : dataList.size(); }

}
