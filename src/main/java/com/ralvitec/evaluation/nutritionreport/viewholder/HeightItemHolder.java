/*
 * Binds the height row of a nutrition report. The constructor sets a placeholder icon and label
 * and finds the expandable layout and line chart. setReports is called with the full report list
 * and reads the second entry's isShow flag. It fills the name, value, unit, status text and
 * coloured badge from bean.height, and shows or hides the detail layout, description and dividers.
 * It then redraws the chart from HeightChartData in both states.
 */
package com.ralvitec.evaluation.nutritionreport.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvitec.evaluation.bean.NuriReportBean;
import com.ralvitec.evaluation.bean.NutritonBean.DynamicBean;
import com.ralvitec.evaluation.common.util.ColorUtils;
import com.ralvitec.evaluation.common.util.ShapeUtil;
import com.ralvitec.evaluation.resources.R;
import com.ralvitec.evaluation.nutritionreport.adapter.NutritionItemAdapter;
import com.ralvitec.evaluation.nutritionreport.view.DrawLineView;
import com.ralvitec.evaluation.nutritionreport.view.HeightChartData;
import com.ralvitec.evaluation.nutritionreport.viewholder2.DynamicViewHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder2.HeightViewHolder;

import java.util.List;

public class HeightItemHolder extends ReportItemHolder {
    private final Context context;
    private final NutritionItemAdapter callback;
    private final View itemView;
    private final int position;
    private final DynamicViewHolder binding;

    private LinearLayout heightLayout;
    private DrawLineView drawLine;

    /**
     * initViews must run here because setReports uses heightLayout and drawLine without checking
     * them.
     */
    public HeightItemHolder(Context context, View itemView, int position, NutritionItemAdapter callback, DynamicViewHolder binding, DynamicBean bean) {
        super(binding, bean);
        this.context = context;
        this.binding = binding;
        this.callback = callback;
        this.itemView = itemView;
        this.position = position;
        binding.iconView.setImageResource(R.drawable.height);
        binding.contentText.setText(context.getString(R.string.height));
        initViews();
    }

    private void initViews() {
        heightLayout = itemView.findViewById(R.id.controlItemViewWeight_Height);
        drawLine = itemView.findViewById(R.id.drawLineView);
    }

    /**
     * Passes the Y labels, X labels, data points, interval, minimum and cm unit string, all
     * derived from the same bean by HeightChartData. It then marks bean.height.value at its
     * startpos and x_pos.
     */
    private void drawChart() {

        drawLine.setData(HeightChartData.buildHeightYLabels(bean),
                HeightChartData.buildHeightXLabels(bean),
                HeightChartData.getHeightData(bean),
                HeightChartData.getHeightInterval(bean),
                HeightChartData.getHeightMinValue(bean),
                context.getString(R.string.cm));
        drawLine.setCurrentPoint(bean.height.value, bean.height.startpos, bean.height.x_pos);
    }

    @Override
    public void setReports(List<NuriReportBean> reports) {
        super.setReports(reports);
        // Index 1 holds this row's report entry, so the list needs at least two entries.
        NuriReportBean heightItem = reports.get(1);
        boolean showItem = heightItem.isShow;
        binding.contentText.setText(bean.height.displayname);
        // The empty-string prefix converts the value to text for the String overload of setText.
        binding.stateInfoText.setText("" + bean.height.value);
        binding.stateUnitsText.setText(context.getString(R.string.cm_));
        // Labels of two characters or fewer switch to size 11; longer ones keep the current size.
        if (bean.height.text.length()<=2){
            binding.stateText.setTextSize(11);
        }
        binding.stateText.setText(bean.height.text);
        binding.stateText.setBackground(ShapeUtil.createShape(ColorUtils.parseColor(bean.height.colour), 40, 0, 0));
        // Expanded hides the dividers, shows the detail layout and description, and uses the down
        // fold icon. Collapsed reverses these. Both branches cast binding to HeightViewHolder.
        if (showItem) {
            binding.topLine.setVisibility(View.GONE);
            binding.downLine.setVisibility(View.GONE);
            binding.bottomLine.setVisibility(View.GONE);
            heightLayout.setVisibility(View.VISIBLE);
            ((HeightViewHolder) binding).heightDisText.setVisibility(View.VISIBLE);
            ((HeightViewHolder) binding).heightDisText.setText(bean.height.description);
            binding.foldIcon.setImageResource(R.drawable.ic_flod_down);
        } else {
            ((HeightViewHolder) binding).heightDisText.setVisibility(View.GONE);
            heightLayout.setVisibility(View.GONE);
            binding.topLine.setVisibility(View.VISIBLE);
            binding.downLine.setVisibility(View.VISIBLE);
            binding.bottomLine.setVisibility(View.VISIBLE);
            binding.foldIcon.setImageResource(R.drawable.ic_flod_right);
        }
        // Runs in both states, so the chart is populated even while its layout is hidden.
        drawChart();
    }
}
