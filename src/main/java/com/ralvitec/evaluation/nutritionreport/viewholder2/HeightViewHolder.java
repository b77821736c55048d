/*
 * Row holder adding a height description text to the shared DynamicViewHolder views.
 */
package com.ralvitec.evaluation.nutritionreport.viewholder2;

import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.resources.R;

public class HeightViewHolder extends DynamicViewHolder {
    public TextView heightDisText;

    public HeightViewHolder(View itemView) {
        super(itemView);
        heightDisText = itemView.findViewById(R.id.height_dis);
    }
}
