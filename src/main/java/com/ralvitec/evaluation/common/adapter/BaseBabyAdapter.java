package com.ralvitec.evaluation.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of babies. Subclasses build the rows in getItemView.
 */
public abstract class BaseBabyAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> babies = new ArrayList<T>();

    public BaseBabyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows the given list (held, not copied); null shows an empty list.
     */
    public void setData(List<T> babies) {
        this.babies = babies != null ? babies : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setList(List<T> babies) {
        setData(babies);
    }

    @Override
    public int getCount() {
        return babies.size();
    }

    @Override
    public Object getItem(int position) {
        return babies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
