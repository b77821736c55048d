/*
 * Row holder adding a weight-and-height layout and a height description text to the shared
 * DynamicViewHolder views, each looked up once.
 */
package com.ralvitec.evaluation.nutritionreport.viewholder2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.resources.R;

public class WeightHeightViewHolder extends DynamicViewHolder {
    public LinearLayout weightHeightLayout;
    public TextView heightDisText;
    public WeightHeightViewHolder(View itemView) {
        super(itemView);
        weightHeightLayout = itemView.findViewById(R.id.controlItemViewWeight_Height);
        heightDisText = itemView.findViewById(R.id.height_dis);
    }
}
