/*
 * Lists PopupItem entries as text cells whose selected state follows each item's checked flag.
 * setItems swaps in a new list by reference, refreshes, and returns the adapter so calls can be
 * chained. Until it is called, getCount reports zero.
 */
package com.ralvitec.evaluation.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.PopupItem;
import com.ralvitec.evaluation.framework.R;

import java.util.List;

public class PopupItemAdapter extends BaseAdapter {
    private static final String TAG = PopupItemAdapter.class.getSimpleName();

    private Context context;
    private List<? extends PopupItem> items;
    private LayoutInflater inflater;

    public PopupItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public PopupItemAdapter setItems(List<? extends PopupItem> items) {
        this.items = items;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The view is inflated against the parent without attaching it, so the grid supplies
            // the layout params and adds the view itself.
            convertView = inflater.inflate(R.layout.item_grid_popup, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PopupItem item = (PopupItem) getItem(position);
        holder.nameView.setText(item.getItemName());
        // Selected state is set on every bind, so a recycled cell takes the new item's checked
        // flag instead of keeping the old one.
        holder.nameView.setSelected(item.isItemChecked());
        return convertView;
    }

    class ViewHolder {
        private TextView nameView;
        private View root;

        public ViewHolder(View root) {
            this.root = root;
            nameView = (TextView) this.root.findViewById(R.id.tv_item_name);
        }
    }
}
