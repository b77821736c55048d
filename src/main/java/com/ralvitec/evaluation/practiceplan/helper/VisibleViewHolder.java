package com.ralvitec.evaluation.practiceplan.helper;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvitec.evaluation.practiceplan.R;

/**
 * One row of the baby picker (layout ac_visible_status_item). On a row without these views, such
 * as the list footer, the fields stay null.
 */
public class VisibleViewHolder extends BaseViewHolder {
    public View rl_root;
    public CheckBox ck_checkBox;
    public TextView babyName;
    public ImageView babyImg;

    public VisibleViewHolder(View itemView) {
        super(itemView);
        rl_root = itemView.findViewById(R.id.rl_root);
        ck_checkBox = (CheckBox) itemView.findViewById(R.id.ck_checkBox);
        babyName = (TextView) itemView.findViewById(R.id.visible_baby_name);
        babyImg = (ImageView) itemView.findViewById(R.id.visible_baby_img);
    }
}
