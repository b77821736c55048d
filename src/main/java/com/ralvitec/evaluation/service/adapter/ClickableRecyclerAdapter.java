/*
 * One shared click listener serves every row: bindClickListener stores the row position as the
 * view's tag, and a click reads it back and looks up the item. It then calls onItemClick, which
 * subclasses override to update their selection before the registered listener is called.
 */
package com.ralvitec.evaluation.service.adapter;

import android.content.Context;
import android.view.View;

/**
 * Adapter with item click.
 */
public abstract class ClickableRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

	protected OnItemClickListener<T> listener;
	private static final String TAG = ClickableRecyclerAdapter.class.getSimpleName();

	public ClickableRecyclerAdapter(Context context) {
		super(context);
	}

	protected void onItemClick(View view, T data, int position) {
		if (listener != null) {
			listener.onItemClick(view, data, position);
		}
	}

	@SuppressWarnings("rawtypes")
	public void setOnItemClickListener(OnItemClickListener<T> listener) {
		this.listener = listener;
	}
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Views without an Integer tag keep -1 and are ignored, and getItem returns null for a
			// position past the end, so a stale tag left after the list shrank triggers nothing.
			int position = -1;

			Object tag = view.getTag();
			if (tag instanceof Integer) {
				position = (Integer) tag;
			}

			if (position > -1 && getItem(position) != null) {
				onItemClick(view, getItem(position), position);
			}
		}
	};

	protected void bindClickListener(View target, int position) {
		target.setOnClickListener(clickListener);
		target.setTag(position);
	}

	public interface OnItemClickListener<T> {
		 void onItemClick(View view, T data, int position);
	}
}
