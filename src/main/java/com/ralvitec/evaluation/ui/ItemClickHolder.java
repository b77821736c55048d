/*
 * Abstract item-click listener that keeps the View given to its constructor; subclasses supply
 * onItemClick.
 */
package com.ralvitec.evaluation.ui;

import android.view.View;
import android.widget.AdapterView;

public abstract class ItemClickHolder implements AdapterView.OnItemClickListener {
    public View view;
    public ItemClickHolder(View view){
        this.view = view;
    }
}
