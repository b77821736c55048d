/*
 * Base RecyclerView holder for the report rows, with views found once per inflated row. These are
 * a clickable header layout with icon, text and fold arrow, the state label with its value and
 * unit texts, and three divider views. Subclasses call this constructor first and then add their
 * own views, so each row layout is expected to carry these ids; findViewById returns null for any
 * id a layout lacks.
 */
package com.ralvitec.evaluation.nutritionreport.viewholder2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.resources.R;

public class DynamicViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout clickLayout;
    public ImageView iconView;
    public TextView contentText;
    public ImageView foldIcon;
    public TextView stateText;
    public TextView stateInfoText;
    public TextView stateUnitsText;
    public View topLine;
    public View downLine;
    public View bottomLine;

    public DynamicViewHolder(View itemView) {
        super(itemView);
        clickLayout = itemView.findViewById(R.id.clickItem);
        iconView = itemView.findViewById(R.id.iv_dynamic_icon);
        contentText = itemView.findViewById(R.id.tv_dynamic_text);
        foldIcon = itemView.findViewById(R.id.iv_dynamic_flod);
        stateText = itemView.findViewById(R.id.tv_dynamic_state);
        stateInfoText = itemView.findViewById(R.id.tv_dynamic_state_info);
        stateUnitsText = itemView.findViewById(R.id.tv_dynamic_state_info_units);
        topLine = itemView.findViewById(R.id.view_dynamic_line_top);
        downLine = itemView.findViewById(R.id.view_dynamic_line_down);
        bottomLine = itemView.findViewById(R.id.view_dynamic_line_bottom);
    }
}
