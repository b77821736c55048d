/*
 * Row holder for the body-diagram entry of the report list. To the shared row views of
 * DynamicViewHolder it adds a title, an information layout, labels for the left and right hands,
 * the legs and the chest, the body image and a horizontal line chart. All are looked up once in
 * the constructor from the inflated row.
 */
package com.ralvitec.evaluation.nutritionreport.viewholder2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.resources.R;
import com.ralvitec.evaluation.service.view.HorizontalLineChart;

public class BodyViewHolder extends DynamicViewHolder {
    public LinearLayout infoLayout;
    public TextView titleText;
    public TextView leftHandText;
    public TextView leftLegText;
    public TextView chestText;
    public TextView rightLegText;
    public TextView rightHandText;
    public ImageView bodyImage;
    public HorizontalLineChart bodyChart;

    public BodyViewHolder(View itemView) {
        super(itemView);
        infoLayout = itemView.findViewById(R.id.nutrition_LL_infomation);
        titleText = itemView.findViewById(R.id.nutrition_body_title);
        leftHandText = itemView.findViewById(R.id.body_left_hand);
        leftLegText = itemView.findViewById(R.id.body_left_leg);
        chestText = itemView.findViewById(R.id.body_chest);
        rightLegText = itemView.findViewById(R.id.body_right_leg);
        rightHandText = itemView.findViewById(R.id.body_right_hand);
        bodyImage = itemView.findViewById(R.id.body_layout_body);
        bodyChart = itemView.findViewById(R.id.nutrition_body_chart);
    }
}
