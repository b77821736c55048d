/*
 * Wraps another BaseAdapter and, while that adapter has items, appends one extra row at the end
 * that shows either a progress image or a status text. Counts, items, ids and view types are
 * answered by the wrapped adapter for its own positions. The position just past them maps to view
 * type -1 and is built from the footer layout. A DataSetObserver registered in the constructor
 * relays the wrapped adapter's change and invalidation events, and setShowProgress and
 * setFooterText redraw the footer by notifying observers.
 */
package com.ralvitec.evaluation.framework.xrefresh;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.framework.R;

/**
 * LoadMoreAdapter is to implement infinity scrolling by acting as a wrapper adapter
 * with a footer view that displays a loading indicator.
 */
public class LoadMoreAdapter extends BaseAdapter {

    /**
     * Created from the parent's context on the first footer getView call and reused after that.
     */
    private LayoutInflater inflater;

    /**
     * Always true here; if it were false, getCount would add no row and view type -1 would not be
     * treated as the footer.
     */
    private boolean footerEnabled = true;

    private BaseAdapter wrappedAdapter;

    private boolean showProgress = true;

    /**
     * Never null, because setFooterText maps null to an empty string.
     */
    private String footerText = "";

    public LoadMoreAdapter(BaseAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        if (this.wrappedAdapter == null) {
            throw new IllegalArgumentException("BaseAdapter can not be null.");
        }
        // dataObserver is a field initializer, so it is already assigned when this line runs, even
        // though it is declared further down.
        this.wrappedAdapter.registerDataSetObserver(dataObserver);
    }

    /**
     * Re-broadcasts the wrapped adapter's events so that views bound to this wrapper refresh when
     * the underlying data changes.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void setFooterText(String footerText) {
        this.footerText = footerText != null ? footerText : "";
        notifyDataSetChanged();
    }

    public void setShowProgress(boolean show) {
        this.showProgress = show;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    public boolean isFooterViewType(int viewType) {
        return (footerEnabled && viewType == -1);
    }

    @Override
    public int getCount() {
        // An empty wrapped adapter yields 0, so a lone footer is never shown; 5 wrapped items give
        // a count of 6.
        int count = (wrappedAdapter.getCount() == 0) ? 0 : wrappedAdapter.getCount() + (footerEnabled ? 1 : 0);
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the wrapped count, which means the footer, have no item and return
        // null.
        if (position >= wrappedAdapter.getCount()) {
            return null;
        }
        return wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        if (position >= wrappedAdapter.getCount()) {
            return AdapterView.INVALID_ROW_ID;
        }
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 wrapped items, position 5 is the footer and gets -1, while positions 0
        // to 4 are asked of the wrapped adapter.
        if (footerEnabled && position >= wrappedAdapter.getCount()) {
            return -1;
        }
        int type = wrappedAdapter.getItemViewType(position);
        // -1 is reserved for the footer, so a wrapped row reporting it would be taken for the
        // footer; that case throws instead.
        if (isFooterViewType(type)) {
            throw new IllegalStateException("Item view type cannot be -1 because it has been used. ");
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (isFooterViewType(viewType)) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // A recycled view is reused only if its tag holds a FooterViewHolder; otherwise the
            // footer layout is inflated fresh.
            Object holder = convertView != null ? convertView.getTag() : null;
            FooterViewHolder viewHolder = holder instanceof FooterViewHolder ? (FooterViewHolder) holder : null;
            if (viewHolder == null) {
                convertView = inflater.inflate(R.layout.layout_swipe_loading_footer, parent, false);
                viewHolder = new FooterViewHolder(convertView);
            }

            viewHolder.stateView.setText(footerText);
            // Progress and text are mutually exclusive: with showProgress the image is shown and
            // the text hidden, otherwise the text from setFooterText is shown.
            if (showProgress) {
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.stateView.setVisibility(View.GONE);
            } else {
                viewHolder.progressView.setVisibility(View.GONE);
                viewHolder.stateView.setVisibility(View.VISIBLE);
            }
        } else {
            convertView = wrappedAdapter.getView(position, convertView, parent);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One extra type is counted for the footer on top of the wrapped adapter's types.
        return (footerEnabled ? 1 : 0) + wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrappedAdapter.isEnabled(position);
    }

    private class FooterViewHolder {
        private View itemView;
        private ImageView progressView;
        private TextView stateView;

        private FooterViewHolder(View itemView) {
            this.itemView = itemView;
            progressView = (ImageView) this.itemView.findViewById(R.id.iv_loading_progress);
            stateView = (TextView) this.itemView.findViewById(R.id.tv_loading_state);
        }
    }

}
