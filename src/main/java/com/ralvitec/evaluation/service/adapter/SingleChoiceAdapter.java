/*
 * Tracks a single selected row by position, with -1 meaning none. A click stores the clicked
 * position and redraws all rows, and binding checks only the Checkable row whose position matches.
 * Because it holds a position rather than an item, the selection stays on the same index when
 * items change, until clear resets it.
 */
package com.ralvitec.evaluation.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;

import java.util.List;

/**
 * The implement of single choice.
 */
public abstract class SingleChoiceAdapter<T> extends ClickableRecyclerAdapter<T> {

	protected int selectedPosition = -1;

	public SingleChoiceAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseRecyclerAdapter clear() {
		selectedPosition = -1;
		return super.clear();
	}

	protected void updateCheckState(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder.itemView instanceof Checkable) {
			if (isSelected(position)) {
				((Checkable) viewHolder.itemView).setChecked(true);
				selectedPosition = position;
			} else {
				((Checkable) viewHolder.itemView).setChecked(false);
			}
		}
	}
	
	@Override
	protected void onItemClick(View view, T data, int position) {
		this.selectedPosition = position;
		super.onItemClick(view, data, position);
		notifyDataSetChanged();
	}

	protected boolean isSelected(int position) {
		return selectedPosition == position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	public T getSelectedItem() {
		// getItem returns null for -1 or any out-of-range position, so this is null when nothing
		// is selected.
		return getItem(selectedPosition);
	}

	public void setSelectedPosition(int selectedPosition) {
		// Any value is stored as given; one matching no row leaves every row unchecked and
		// getSelectedItem null.
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		super.onBindViewHolder(holder, position, payloads);
		updateCheckState(holder, position);
		bindClickListener(holder.itemView, position);
	}
}
