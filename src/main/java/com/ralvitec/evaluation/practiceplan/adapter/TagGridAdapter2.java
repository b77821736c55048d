/*
 * Lists tag groups from a SelecetTagBean, with each row showing the group icon, its name in the
 * group's colour and a nested NoScrollGridView of the group's child labels. Every getView builds a
 * new TagGridAdapter for that row's children and passes on parentAdapter, the TagListAdapter the
 * children are linked to. setTagBean swaps the data and refreshes both levels.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.bean.Labels;
import com.ralvitec.evaluation.practiceplan.bean.SelecetTagBean;
import com.ralvitec.evaluation.practiceplan.view.NoScrollGridView;

public class TagGridAdapter2 extends BaseAdapter {
    private final Context context;
    private SelecetTagBean tagBean;
    private final TagListAdapter parentAdapter;

    /**
     * Holds only the child adapter built by the latest getView call, not one per row.
     */
    private TagGridAdapter childAdapter;

    public TagGridAdapter2(Context context, SelecetTagBean tagBean, TagListAdapter parentAdapter){
        this.context = context;
        this.tagBean = tagBean;
        this.parentAdapter = parentAdapter;
        this.notifyDataSetChanged();
    }

    public void setTagBean(SelecetTagBean tagBean){
        this.tagBean = tagBean;
        this.notifyDataSetChanged();
        // childAdapter is assigned only in getView, so it is null until a row has been drawn.
        // The outer notify rebinds every visible row, which gives each child grid a fresh adapter.
        if (childAdapter != null) {
            childAdapter.notifyDataSetChanged();
        }

    }
    @Override
    public int getCount() {
        // tagBean and its labels list must be non-null, or counting throws.
        return tagBean.labels.size();
    }

    @Override
    public Object getItem(int position) {
        return tagBean.labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagItemViewHolder holder;
        if (convertView == null){
            holder = new TagItemViewHolder();
            convertView = View.inflate(context, R.layout.taglist_item,null);
            holder.icon = (ImageView) convertView.findViewById(R.id.selecetTagInce);
            holder.label = (TextView) convertView.findViewById(R.id.selecetTagTextView);
            holder.childGrid = (NoScrollGridView) convertView.findViewById(R.id.selecetTagGridView);
            convertView.setTag(holder);
        }else {
            holder = (TagItemViewHolder) convertView.getTag();
        }
        Labels label = tagBean.labels.get(position);
        holder.icon.setImageResource(label.pictureId);
        // textColor must be a colour string that Color.parseColor accepts, such as #RRGGBB, or
        // this throws IllegalArgumentException.
        holder.label.setTextColor(Color.parseColor(label.textColor));
        holder.label.setText(label.pictureName);
        // A recycled row gets a fresh child adapter instead of keeping the one from its previous
        // group, so its grid shows this label's children.
        childAdapter = new TagGridAdapter(context,label.children,holder.childGrid,parentAdapter);
        holder.childGrid.setAdapter(childAdapter);
        return convertView;
    }

    public class TagItemViewHolder {
        public ImageView icon;
        public TextView label;
        public NoScrollGridView childGrid;
    }


}
