/*
 * Binds the weight row of a nutrition report. The constructor sets a placeholder icon and label
 * and finds the line chart. setReports is called with the full report list and passes the first
 * entry's isShow flag to setExpanded. That method fills the name, value, kg unit, status text and
 * coloured badge from bean.weight. It shows or hides the WeightHeightViewHolder detail layout and
 * description, and redraws the chart from WeightChartData on every call.
 */
package com.ralvitec.evaluation.nutritionreport.viewholder;

import android.content.Context;
import android.view.View;

import com.ralvitec.evaluation.bean.NuriReportBean;
import com.ralvitec.evaluation.bean.NutritonBean.DynamicBean;
import com.ralvitec.evaluation.common.util.ColorUtils;
import com.ralvitec.evaluation.common.util.ShapeUtil;
import com.ralvitec.evaluation.resources.R;
import com.ralvitec.evaluation.nutritionreport.adapter.NutritionItemAdapter;
import com.ralvitec.evaluation.nutritionreport.view.DrawLineView;
import com.ralvitec.evaluation.nutritionreport.view.WeightChartData;
import com.ralvitec.evaluation.nutritionreport.viewholder2.DynamicViewHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder2.WeightHeightViewHolder;

import java.util.List;

public class WeightItemHolder extends ReportItemHolder {
    private final Context context;
    private final NutritionItemAdapter callback;
    private final View itemView;
    private final int position;

    private DrawLineView chart;
    private final DynamicViewHolder binding;

    public WeightItemHolder(Context context, View itemView, int position, NutritionItemAdapter callback, DynamicViewHolder binding, DynamicBean bean) {

        super(binding, bean);
        this.context = context;
        this.binding = binding;
        this.callback = callback;
        this.itemView = itemView;
        this.position = position;
        binding.iconView.setImageResource(R.drawable.weight);
        binding.contentText.setText(context.getString(R.string.weight));

        initViews();
        initChart();
    }

    private void initViews() {
        // Looked up once in the constructor; drawChart uses it on every bind.
        chart = itemView.findViewById(R.id.drawLineView);
    }

    /**
     * Refreshes the header from bean.weight each time, then switches between the expanded and
     * collapsed layouts and redraws the chart.
     */
    private void setExpanded(boolean expanded) {
        binding.contentText.setText(bean.weight.displayname);
        binding.stateInfoText.setText(""+bean.weight.value);

        // A null text skips the size change instead of being measured; labels of two characters or
        // fewer use size 11.
        if (bean.weight.text != null && bean.weight.text.length()<=2){
            binding.stateText.setTextSize(11);
        }
        binding.stateText.setText(bean.weight.text);
        binding.stateUnitsText.setText(context.getString(R.string.kg_));
        binding.stateText.setBackground(ShapeUtil.createShape(ColorUtils.parseColor(bean.weight.colour), 40, 0, 0));
        // Expanded hides the three dividers, shows the detail layout and description, and uses the
        // down fold icon. Collapsed reverses these. Both branches cast binding to
        // WeightHeightViewHolder.
        if (expanded) {
            binding.topLine.setVisibility(View.GONE);
            binding.downLine.setVisibility(View.GONE);
            binding.bottomLine.setVisibility(View.GONE);
            ((WeightHeightViewHolder)binding).weightHeightLayout.setVisibility(View.VISIBLE);
            ((WeightHeightViewHolder)binding).heightDisText.setText(bean.weight.description);
            binding.foldIcon.setImageResource(R.drawable.ic_flod_down);
        }else {
            binding.topLine.setVisibility(View.VISIBLE);
            binding.downLine.setVisibility(View.VISIBLE);
            binding.bottomLine.setVisibility(View.VISIBLE);
            ((WeightHeightViewHolder)binding).weightHeightLayout.setVisibility(View.GONE);
            binding.foldIcon.setImageResource(R.drawable.ic_flod_right);
        }
        // Runs whether the row is expanded or collapsed.
        drawChart();
    }

    private void initChart() {

    }

    /**
     * Passes the Y labels, X labels, data points, interval, minimum and kg unit string from
     * WeightChartData. It then marks bean.weight.value at its startpos and x_pos.
     */
    private void drawChart() {
        chart.setData(WeightChartData.getWeightYLabels(bean),
                WeightChartData.buildWeightXLabels(bean),
                WeightChartData.getWeightData(bean),
                WeightChartData.getWeightInterval(bean),
                WeightChartData.getWeightMinValue(bean),
                context.getString(R.string.kg));
        chart.setCurrentPoint(bean.weight.value, bean.weight.startpos, bean.weight.x_pos);
    }

    @Override
    public void setReports(List<NuriReportBean> reports) {
        super.setReports(reports);
        // Index 0 is this row's entry, so the list must not be empty.
        NuriReportBean reportsItem = reports.get(0);
        setExpanded(reportsItem.isShow);

    }
}
