// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad, served by no registry here): the row holder, with the members the tree uses.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView holder for one row; adapters declare subclasses with their row's views as fields.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
