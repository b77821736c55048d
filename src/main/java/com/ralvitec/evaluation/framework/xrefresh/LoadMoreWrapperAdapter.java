/*
 * Wraps another RecyclerView adapter and can append one footer row that shows either a progress
 * image or a status text. A data observer on the inner adapter turns each change there into a full
 * refresh of this wrapper. View type -1 marks the footer in getItemViewType and
 * onCreateViewHolder. All other rows are created, bound and identified by the inner adapter at the
 * same positions. setLoading and setStateText change what the footer shows and refresh the list.
 */
package com.ralvitec.evaluation.framework.xrefresh;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralvitec.evaluation.framework.R;

public class LoadMoreWrapperAdapter  extends RecyclerView.Adapter{
    /**
     * Its positions match this wrapper's positions for every row before the footer.
     */
    private RecyclerView.Adapter innerAdapter;
    private String stateText;
    /**
     * Kept as a field so setHasStableIds can detach and reattach the same instance.
     */
    private RecyclerView.AdapterDataObserver dataObserver;
    /**
     * The footer row and the -1 view type are only in effect while this is true.
     */
    private boolean showFooter;
    private boolean loading;
    private LayoutInflater inflater;

    public LoadMoreWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // Each kind of inner change becomes a full refresh, because the wrapper's row count also
        // depends on whether the inner list is empty and whether the footer is present.
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };
        innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    public void setStateText(String stateText) {
        // Null is stored as "" so the footer's TextView always gets a non-null string.
        this.stateText = stateText == null ? "" : stateText;
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public boolean isFooterPosition(int position) {
        // In this class it is called with view types, not positions; -1 is the footer's view type.
        return showFooter && position == -1;
    }

    @Override
    public int getItemCount() {
        // An empty inner list also hides the footer. For example, 10 inner rows with the footer on
        // give 11, and the footer sits at position 10.
        if (innerAdapter.getItemCount() == 0) return 0;
        return innerAdapter.getItemCount() + (showFooter ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        // The footer's ID is its own position, for example 10 when the inner adapter has 10 rows.
        if (showFooter && position >= innerAdapter.getItemCount()) return position;
        return innerAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (showFooter && position >= innerAdapter.getItemCount()) {
            return -1;
        } else {
            int viewType = innerAdapter.getItemViewType(position);
            // An inner view type of -1 would clash with the footer's type and be created as a
            // footer, so it is rejected.
            if (isFooterPosition(viewType)) {
                throw new IllegalStateException("Item view type cannot be -1 because it has been used. ");
            }
            return viewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder holder2 = (FooterViewHolder) holder;
            holder2.stateView.setText(stateText);
            // While loading, the progress image is shown and the text is hidden; otherwise the
            // reverse.
            if (loading) {
                holder2.progressView.setVisibility(View.VISIBLE);
                holder2.stateView.setVisibility(View.GONE);
            } else {
                holder2.progressView.setVisibility(View.GONE);
                holder2.stateView.setVisibility(View.VISIBLE);
            }
        } else {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (isFooterPosition(viewType)) {
            // The inflater is created from the first parent's context and reused for later
            // footers.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(R.layout.layout_swipe_loading_footer, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            holder = innerAdapter.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // RecyclerView.Adapter throws if the stable-ID setting changes while observers are
        // registered, so our observer is removed around the inner call.
        innerAdapter.unregisterAdapterDataObserver(dataObserver);
        innerAdapter.setHasStableIds(hasStableIds);
        innerAdapter.registerAdapterDataObserver(dataObserver);
        super.setHasStableIds(hasStableIds);
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView stateView;
        private ImageView progressView;

        FooterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            progressView = (ImageView) this.itemView.findViewById(R.id.iv_loading_progress);
            stateView = (TextView) this.itemView.findViewById(R.id.tv_loading_state);
        }
    }

}
