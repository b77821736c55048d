/*
 * Shows the chosen tags as RecyclerView chips, each with a close icon that reports its position
 * through OnTagClickListener. setTags replaces the list and rebinds all chips. It also shows or
 * hides the surrounding container depending on whether any tag remains.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.practiceplan.R;

import java.util.ArrayList;

public class TagListAdapter extends RecyclerView.Adapter{
    private final Context context;
    private final LinearLayout container;
    private ArrayList<String> tags;
    private OnTagClickListener tagClickListener;
    public TagListAdapter(Context context , LinearLayout container){
        this.context = context;
        this.container = container;
    }

    /**
     * The second argument receives the viewType from onCreateViewHolder and is not read.
     */
    public TagViewHolder createTagViewHolder(ViewGroup parent, int position){
        View view = View.inflate(context, R.layout.tab_list_heard,null);
        TagViewHolder holder = new TagViewHolder(view);
        return holder;
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener){
        this.tagClickListener = tagClickListener;
    }
    /**
     * The close handler captures position at bind time; setTags rebinds every chip through
     * notifyDataSetChanged, so positions match the new list after each update.
     */
    public void bindTagViewHolder(final TagViewHolder holder, final int position){
        holder.tagName.setText(tags.get(position));
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagClickListener!=null){
                    tagClickListener.onTagClick(position);
                }
            }
        });
    }

    /**
     * tags must be non-null here since its size is read, and an empty list hides the container.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
        if (tags.size()>0){
            container.setVisibility(View.VISIBLE);
        }else {
            container.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, before the first setTags, counts as zero chips.
        return tags!=null&&tags.size()>0 ? tags.size():0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTagViewHolder((TagViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent,viewType);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder{
        public TextView tagName;
        public ImageView closeButton;
        public TagViewHolder(View itemView) {
            super(itemView);
            tagName = (TextView) itemView.findViewById(R.id.listTagName);
            closeButton = (ImageView) itemView.findViewById(R.id.imgClose);
        }
    }

    /**
     * Receives the adapter position of the chip whose close icon was tapped.
     */
    public interface OnTagClickListener{
        void onTagClick(int position);
    }
}
