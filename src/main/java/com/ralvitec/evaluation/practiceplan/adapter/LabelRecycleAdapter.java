/*
 * RecyclerView adapter that shows a list of label strings. onCreateViewHolder and onBindViewHolder
 * hand off to createLabelHolder and bindLabel. A click on a row is forwarded to the listener set
 * through setOnItemClickListener, if any, with the clicked view and its position.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.practiceplan.R;

import java.util.List;

public class LabelRecycleAdapter extends RecyclerView.Adapter {

	private List<String> items;
	private LayoutInflater inflater;
	private Context context;
	private OnLabelClickListener clickListener = null;

	public interface OnLabelClickListener {
		public void onItemClick(View view, int position);
	}

	public LabelRecycleAdapter(Context context, List<String> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * The second argument receives the view type from onCreateViewHolder, not a position, and it
	 * is not read here.
	 */
	public LabelItemHolder createLabelHolder(ViewGroup parent, final int position) {
		View view = inflater.inflate(R.layout.label_recycle_item, parent, false);
		final LabelItemHolder holder = new LabelItemHolder(view);
		holder.label = (TextView) view.findViewById(R.id.label_item_tv);
		holder.root = (LinearLayout) view.findViewById(R.id.ll_root);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != clickListener) {
					// The position is read at click time, so it reflects moves made after the
					// holder was bound. RecyclerView reports NO_POSITION (-1) while the position
					// is not yet known.
					clickListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
		return holder;
	}

	public void setOnItemClickListener(OnLabelClickListener listener) {
		clickListener = listener;
	}

	public class LabelItemHolder extends RecyclerView.ViewHolder {

		public LabelItemHolder(View itemView) {
			super(itemView);
		}

		TextView label;
		LinearLayout root;

	}

	public void bindLabel(LabelItemHolder holder, int position) {
		holder.label.setText(items.get(position));
	}

	@Override
	public int getItemCount() {
		// The items list passed to the constructor must be non-null.
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder is created by createLabelHolder, so the cast to LabelItemHolder holds.
		bindLabel((LabelItemHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createLabelHolder(parent, viewType);
	}

}
