/*
 * Binds the visceral fat index row. The constructor sets a placeholder icon and label. setReports
 * is called with the full report list and uses the fourth entry's isShow flag. The header text,
 * value and coloured badge come from bean.bodyweight.visceralfatindex, and the unit text is
 * hidden. The ChartViewHolder's chart and description are shown when expanded and hidden when
 * collapsed.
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
import com.ralvitec.evaluation.nutritionreport.viewholder2.ChartViewHolder;
import com.ralvitec.evaluation.nutritionreport.viewholder2.DynamicViewHolder;

import java.util.List;

public class VisceralFatItemHolder extends ReportItemHolder {
    private final NutritionItemAdapter callback;
    private final View itemView;
    private final int position;
    private final DynamicViewHolder binding;

    /**
     * Here context is used only in the constructor and is not kept as a field.
     */
    public VisceralFatItemHolder(Context context, View itemView, int position, NutritionItemAdapter callback, DynamicViewHolder binding, DynamicBean bean) {
        super(binding, bean);
        this.binding = binding;
        this.callback = callback;
        this.itemView = itemView;
        this.position = position;
        binding.iconView.setImageResource(R.drawable.online);
        binding.contentText.setText(context.getString(R.string.online));
    }

    /**
     * setReports
     * 报告数据绑定
     */
    @Override
    public void setReports(List<NuriReportBean> reports) {
        super.setReports(reports);
        // Index 3 is this row's entry, so the list needs at least four entries.
        NuriReportBean reportsItem = reports.get(3);
        boolean showItem = reportsItem.isShow;
        binding.contentText.setText(bean.bodyweight.visceralfatindex.displayname);
        binding.stateInfoText.setText("" + bean.bodyweight.visceralfatindex.value);
        // Labels of two characters or fewer use size 11.
        if (bean.bodyweight.visceralfatindex.text.length()<=2){
            binding.stateText.setTextSize(11);
        }
        binding.stateText.setText(bean.bodyweight.visceralfatindex.text);
        // Hidden on every bind, in both states.
        binding.stateUnitsText.setVisibility(View.GONE);
        binding.stateText.setBackground(ShapeUtil.createShape(ColorUtils.parseColor(bean.bodyweight.visceralfatindex.colour), 40, 0, 0));
        // Only the top line is toggled; downLine and bottomLine are left as they are. Both
        // branches cast binding to ChartViewHolder.
        if (showItem) {
            binding.topLine.setVisibility(View.GONE);
            ((ChartViewHolder)binding).chart.setVisibility(View.VISIBLE);
            ((ChartViewHolder)binding).titleText.setVisibility(View.VISIBLE);
            binding.foldIcon.setImageResource(R.drawable.ic_flod_down);
            ((ChartViewHolder)binding).titleText.setText(bean.bodyweight.visceralfatindex.description);
            ((ChartViewHolder)binding).chart.setVisibility(View.VISIBLE);

        } else {
            binding.topLine.setVisibility(View.VISIBLE);
            ((ChartViewHolder)binding).chart.setVisibility(View.GONE);
            ((ChartViewHolder)binding).titleText.setVisibility(View.GONE);

            binding.foldIcon.setImageResource(R.drawable.ic_flod_right);
        }
    }
}
