/*
 * Lists a fixed set of tests as icon-and-title cells, built from two parallel arrays in which
 * index i gives both the title and the icon resource of cell i.
 */
package com.ralvitec.evaluation.sports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.sports.R;

public class ProfessionTestAdapter extends BaseAdapter {

    private Context context;
    private String[] titles;
    private int[] icons;

    public ProfessionTestAdapter(Context context, String[] titles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The count comes from titles alone, so icons needs at least as many entries, or getView
        // throws ArrayIndexOutOfBoundsException.
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TestItemHolder holder;
        if (convertView == null) {
            // A new cell is inflated only when no recycled view is offered; otherwise the holder
            // kept in its tag is reused.
            convertView = View.inflate(context, R.layout.item_profession_test, null);
            holder = new TestItemHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (TestItemHolder) convertView.getTag();
        }
        holder.titleView.setText(titles[i]);
        holder.iconView.setImageResource(icons[i]);
        return convertView;
    }

    class TestItemHolder {
        public ImageView iconView;
        public TextView titleView;
    }
}
