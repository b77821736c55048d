/*
 * Keeps a list of selected items beside the adapter's items. A click toggles an item in or out of
 * that list, adding only items that isSelectable allows, then notifies the click listener and
 * redraws every row. On each bind, a row whose view is Checkable is checked if its item is in the
 * list, and the row is given a click tag. Selection is by item equality, not position, so it
 * survives reordering.
 */
package com.ralvitec.evaluation.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter support select and unselected items.
 */
public abstract class BaseListAdapter<T> extends ClickableRecyclerAdapter<T> {

	private final List<T> selectedItems = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseRecyclerAdapter clear() {
		selectedItems.clear();
		return super.clear();
	}

	protected void updateCheckState(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder.itemView instanceof Checkable) {
			if (isSelected(getItem(position), position)) {
				((Checkable) viewHolder.itemView).setChecked(true);
			} else {
				((Checkable) viewHolder.itemView).setChecked(false);
			}
		}
	}

	@Override
	protected void onItemClick(View view, T data, int position) {
		if (data != null) {
			boolean selectable = isSelectable(data, position);
			// Deselecting is always allowed, even for items that are no longer selectable, and
			// remove takes out only the first equal entry.
			if (selectedItems.contains(data)) {
				selectedItems.remove(data);
			} else {
				if (selectable) {
					selectedItems.add(data);
				}
			}
			super.onItemClick(view, data, position);
			notifyDataSetChanged();
		}
	}

	protected boolean isSelectable(T data, int position) {
		return data != null;
	}

	protected void removeUnselectable() {
		int i = 0;
		while (i < selectedItems.size()) {
			T item = selectedItems.get(i);
			// Passes -1 because the item's position is not known here, so overrides must accept a
			// position of -1.
			if (!isSelectable(item, -1)) {
				selectedItems.remove(item);
				// Stepping back cancels the increment, so the item that shifted into this index is
				// checked next; for [a, b] with a unselectable, i goes 0 to -1 to 0 and b is
				// tested.
				i--;
			}
			i++;
		}
		notifyDataSetChanged();
	}

	protected boolean isSelected(T data, int position) {
		if (data != null && selectedItems.contains(data)) {
			return true;
		}

		return false;
	}

	/**
	 * @return the selectedItems
	 */
	public List<T> getSelectedItems() {
		// Hands out the live list, so a caller's changes alter the selection directly without any
		// redraw.
		return selectedItems;
	}

	public int getSelectedCount() {
		return selectedItems.size();
	}

	/**
	 * should override isSelectable() to count the selectable items
	 */
	public int countSelectable() {
		int count = 0;
		for (int position = 0; position < getItemCount(); position++) {
			if (isSelectable(getItem(position), position)) {
				count++;
			}
		}
		return count;
	}

	public void selectAll() {
		// Rebuilds from the current items, so selections of items no longer in the list are
		// dropped.
		selectedItems.clear();
		for (int position = 0; position < getItemCount(); position++) {
			if (isSelectable(getItem(position), position)) {
				selectedItems.add(getItem(position));
			}
		}
		notifyDataSetChanged();
	}

	public void clearAll() {
		selectedItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		super.onBindViewHolder(holder, position, payloads);
		// Sets the check state first, then tags the row view with its position for the shared
		// click listener.
		updateCheckState(holder, position);
		bindClickListener(holder.itemView, position);
	}
}
