/*
 * Row holder that adds a horizontal line chart and a title to the shared DynamicViewHolder views,
 * looked up once from the inflated row.
 */
package com.ralvitec.evaluation.nutritionreport.viewholder2;

import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.resources.R;
import com.ralvitec.evaluation.service.view.HorizontalLineChart;

public class ChartViewHolder extends DynamicViewHolder {
    public HorizontalLineChart chart;
    public TextView titleText;

    public ChartViewHolder(View itemView) {
        super(itemView);
        chart = itemView.findViewById(R.id.neizangNutrition_body_chart);
        titleText = itemView.findViewById(R.id.nutrition_body_title);
    }
}
