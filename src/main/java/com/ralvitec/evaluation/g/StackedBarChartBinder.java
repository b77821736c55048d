/*
 * Sets up and fills two custom stacked bar charts. One chart shows a stacked bar for each class,
 * with total_kid at the bottom and eval_count on top. The other shows the boy and girl averages
 * for height or weight as two single bars. The style methods set the look of the legend, axes,
 * offsets and touch handling. The data methods build entries and fit both axes to the data. They
 * then either put new values into the chart's existing first data set or create that data set, and
 * finally redraw and animate. Each method copies its chart argument into a field before using it,
 * so no method depends on an earlier call. The height and weight methods share the body chart
 * field and can take turns on the same chart.
 */
package com.ralvitec.evaluation.g;

import android.graphics.Color;
import android.graphics.RectF;

import com.ralvitec.evaluation.bean.servicebean.KdgEvalStatsBean;
import com.ralvitec.evaluation.bean.servicebean.KlassAvgHeightBean;
import com.ralvitec.evaluation.bean.servicebean.KlassAvgWeightBean;
import com.ralvitec.evaluation.framework.charts.extend.formatter.DecimalValueFormatter;
import com.ralvitec.evaluation.framework.charts.extend.formatter.IntegerAxisFormatter;
import com.ralvitec.evaluation.framework.charts.extend.formatter.IntegerValueFormatter;
import com.ralvitec.evaluation.framework.charts.extend.formatter.LabelAxisFormatter;
import com.ralvitec.evaluation.framework.charts.extend.util.ChartUtils;
import com.ralvitec.evaluation.framework.charts.extend.widget.StackedBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class StackedBarChartBinder {
    /**
     * These fields hold the chart most recently passed in. Every method overwrites its field from
     * its argument before reading it, so no value carries over from one call to the next.
     */
    private StackedBarChart evalChart;
    private StackedBarChart bodyChart;

    /**
     * Sets the fixed appearance of the class evaluation chart: no description, no zoom or scaling,
     * solid axis lines without grid lines, and a text-only legend at the top right inside the plot
     * area.
     */
    public void styleEvalChart(StackedBarChart eval_chart){
        // Only the bottom gets extra room, 36. The top is 0, so the legend's y offset below is
        // also 0.
        RectF offset = new RectF(0, 0, 0, 36);
        int noDataTextColor = Color.parseColor("#666666");
        int xAxisGrideColor = Color.parseColor("#666666");
        int xAxisAxislineColor = Color.parseColor("#666666");
        int xAxisLabelColor = Color.parseColor("#6b82a1");
        int leftAxisGrideColor = Color.parseColor("#666666");
        int leftAxisAxislineColor = Color.parseColor("#666666");
        int leftAxisLabelColor = Color.parseColor("#666666");
        int legendLabelColor = Color.parseColor("#6b82a1");
        this.evalChart = eval_chart;

        // 设置图表
        this.evalChart.getDescription().setEnabled(false);
        this.evalChart.setPinchZoom(false);
        this.evalChart.setDrawGridBackground(false);
        this.evalChart.setDrawBarShadow(false);
        this.evalChart.setDrawValueAboveBar(true);
        // A tap highlights only the stack segment that was touched, not the whole stacked bar.
        this.evalChart.setHighlightFullBarEnabled(false);
        this.evalChart.setScaleEnabled(false);
        this.evalChart.setExtraOffsets(offset.left, offset.top, offset.right, offset.bottom);

        // 设置legend（图例）
        Legend legend = this.evalChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // With no form drawn, the legend shows only label text. The evaluation data set's stack
        // labels are empty strings, so it shows no text for them.
        legend.setForm(Legend.LegendForm.NONE);
        legend.setDrawInside(true);
        legend.setTextColor(legendLabelColor);
        legend.setXOffset(0);
        legend.setYOffset(offset.top / 2);

        // 设置底部坐标轴
        this.evalChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        this.evalChart.getXAxis().setDrawGridLines(false);
        this.evalChart.getXAxis().setDrawAxisLine(true);
        this.evalChart.getXAxis().setTextColor(xAxisLabelColor);
        this.evalChart.getXAxis().setGridColor(xAxisGrideColor);
        this.evalChart.getXAxis().setAxisLineColor(xAxisAxislineColor);
        this.evalChart.getXAxis().setYOffset(6);
        this.evalChart.getXAxis().setTextSize(10);

        // 设置右边坐标轴
        this.evalChart.getAxisRight().setEnabled(false);

        // 设置左边坐标轴
        this.evalChart.getAxisLeft().setValueFormatter(new IntegerAxisFormatter());
        this.evalChart.getAxisLeft().setAxisMinimum(0);
        this.evalChart.getAxisLeft().setDrawGridLines(false);
        this.evalChart.getAxisLeft().setDrawAxisLine(true);
        this.evalChart.getAxisLeft().setTextColor(leftAxisLabelColor);
        this.evalChart.getAxisLeft().setGridColor(leftAxisGrideColor);
        this.evalChart.getAxisLeft().setAxisLineColor(leftAxisAxislineColor);
        this.evalChart.getAxisLeft().setXOffset(6);
        this.evalChart.getAxisLeft().setTextSize(8);

        // 非绘图区域控制
        this.evalChart.setHardwareAccelerationEnabled(false);

        // 设置最小间距.
        this.evalChart.getXAxis().setGranularity(1f);
        // Granularity 1 on both axes keeps labels on whole steps. This matches the integer
        // formatters and the x positions 1, 2, 3 used by the entries.
        this.evalChart.getAxisLeft().setGranularity(1f);

        // 非绘图区域控制
        this.evalChart.setNoDataTextColor(noDataTextColor);
    }

    /**
     * Builds one stacked entry per class from statsBean and sizes both axes to fit them. It then
     * loads the entries into the chart, either by replacing the values of the first data set or by
     * creating the data set.
     */
    public void setEvalStats(StackedBarChart eval_chart, KdgEvalStatsBean statsBean){
        int data1 = Color.parseColor("#e2f4fe");
        int data2 = Color.parseColor("#67c9f8");
        int highlight =  Color.parseColor("#000000");
        this.evalChart = eval_chart;

        List<BarEntry> yVals = new ArrayList<>();
        List<String> xLabels = new ArrayList<>();
        float xMax = 0;
        float yMax = 0;
        // If the class list is null, both lists stay empty and xMax and yMax stay at 0.
        List<KdgEvalStatsBean.EvalStatsItem> items = statsBean.getKlasses();
        int xValue = 0;
        if (items != null) {
            for(int i = 0; i < items.size(); i++) {
                KdgEvalStatsBean.EvalStatsItem item = items.get(i);
                // Each class becomes an entry at x = i + 1 with a two-value stack, total_kid first
                // and eval_count second. Its label is added to xLabels at the same index.
                yVals.add(new BarEntry(i + 1, new float[] {item.total_kid, item.eval_count}));
                xLabels.add(item.getName());
                xValue = i + 1;
                // xMax is one past the last entry, which leaves one unit of room on each side. For
                // example, three classes put bars at 1, 2 and 3 on an axis from 0 to 4.
                xMax = xValue + 1;
                yMax = Math.max(yMax, item.total_kid);
            }
        }

        // x轴范围
        this.evalChart.getXAxis().setAxisMinimum(0);
        this.evalChart.getXAxis().setAxisMaximum(xMax);
        this.evalChart.getXAxis().setValueFormatter(new LabelAxisFormatter(xLabels, 1));

        // y轴范围
        this.evalChart.getAxisLeft().setAxisMinimum(0);
        // The y axis aims for about five steps. The step is yMax / 5 passed through
        // roundToSignificant, and the label count is the number of steps needed to cover yMax. The
        // axis top is therefore a whole number of steps at or above yMax. For example, if the step
        // came back as 20 for yMax 93, the count would be ceil(4.65) = 5 and the top would be 100.
        float vLabelStep = ChartUtils.roundToSignificant(yMax / 5);
        int vLabelCount = (int) Math.ceil(yMax / vLabelStep);
        this.evalChart.getAxisLeft().setAxisMaximum(vLabelCount * vLabelStep);
        this.evalChart.getAxisLeft().setLabelCount(vLabelCount);

        float pixelWidth = 30;
        float pixelHeight = 23;
        this.evalChart.setVisibleXRangeDp(pixelHeight, pixelWidth);

        // When a data set already exists, only its entry values are replaced. The colours, stack
        // labels, formatter and bar width set when it was first built are kept.
        if (this.evalChart.getData() != null &&
                this.evalChart.getData().getDataSetCount() > 0) {
            BarDataSet dataSet2 = (BarDataSet)this.evalChart.getData().getDataSetByIndex(0);
            dataSet2.setValues(yVals);
            // The data object recalculates its value bounds first, and then the chart updates its
            // axes from those bounds.
            this.evalChart.getData().notifyDataChanged();
            this.evalChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            // create 1 DataSet
            set1 = new BarDataSet(yVals, "");
            set1.setDrawIcons(false);
            // Colours cycle per stack segment: the first is for total_kid and the second for
            // eval_count. setValueTextColor below reuses the second one for the value labels.
            set1.setColors(new int[]{data1, data2});
            // There is one label per stack segment, in the same order as the two values in each
            // entry.
            String[] legendLable = new String[2];
            legendLable[0] = "";
            legendLable[1] = "";
            set1.setStackLabels(legendLable);
            set1.setHighLightColor(highlight);
            // An alpha of 33 out of 255 draws the black highlight as a faint overlay on the tapped
            // segment.
            set1.setHighLightAlpha(33);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueFormatter(new IntegerValueFormatter());
            data.setValueTextColor(data2);
            data.setValueTextSize(8);

            // Bar width is measured in x-axis units, where neighbouring entries are 1 apart. This
            // width leaves a gap of about 0.57 between bars.
            float barWidth = 0.43396226f;
            data.setBarWidth(barWidth);
            this.evalChart.setData(data);
        }
        // Fit bars adds half a bar width at both ends of the x axis so the outer bars are not cut
        // off. The invalidate call redraws the chart, and then the bars grow from zero over 2000
        // ms.
        this.evalChart.setFitBars(true);
        this.evalChart.invalidate();
        this.evalChart.animateY(2000);
    }

    /**
     * Shows the boy and girl average heights as two bars at x = 1 and x = 2 on an axis from 0 to
     * 3, with a cm unit shown in the legend.
     */
    public void setHeightData(StackedBarChart body_chart, KlassAvgHeightBean bean){
        int data1 = Color.parseColor("#00b9fc");
        int data2 = Color.parseColor("#fe7faa");
        int highlight =  Color.parseColor("#000000");
        this.bodyChart = body_chart;

        List<BarEntry> yVals = new ArrayList<>();
        List<String> xLabels = new ArrayList<>();
        float xMax = 0;
        float yMax = 0;
        // If the bean is null, no entries are added and xMax stays 0. yMax is then raised to 5 by
        // the floor below.
        if (bean != null) {
            // 添加男孩数据.
            yVals.add(new BarEntry(1, bean.boy_average_height));
            xLabels.add("男");
            // 添加女孩数据.
            yVals.add(new BarEntry(2, bean.girl_average_height));
            xLabels.add("女");
            xMax = 3;
            // The axis is sized from the larger of the two averages.
            yMax = Math.max(bean.boy_average_height, bean.girl_average_height);
        }

        // y轴最大值至少为 5.
        float yMin = 5;
        // The floor gives the step calculation a positive value to divide, even when the bean is
        // missing or both averages are 0. With averages of 110.5 and 108.2, yMax stays at 110.5.
        yMax = Math.max(yMin, yMax);

        bodyChart.setXAxisRangeOptions(false, true);

        // x轴范围
        bodyChart.getXAxis().setAxisMinimum(0);
        bodyChart.getXAxis().setAxisMaximum(xMax);
        bodyChart.getXAxis().setValueFormatter(new LabelAxisFormatter(xLabels, 1));

        // y轴范围
        bodyChart.getAxisLeft().setAxisMinimum(0);
        float vLabelStep = ChartUtils.roundToSignificant(yMax / 5);
        int vLabelCount = (int) Math.ceil(yMax / vLabelStep);
        bodyChart.getAxisLeft().setAxisMaximum(vLabelCount * vLabelStep);
        bodyChart.getAxisLeft().setLabelCount(vLabelCount);

        float pixelWidth = 98;
        float pixelHeight = 20;
        bodyChart.setVisibleXRangeDp(pixelHeight, pixelWidth);

        if (bodyChart.getData() != null &&
                bodyChart.getData().getDataSetCount() > 0) {
            BarDataSet dataSet = (BarDataSet)bodyChart.getData().getDataSetByIndex(0);
            dataSet.setValues(yVals);
            // The unit label is rewritten when the data set is reused because setWeightData shares
            // this chart and sets its own unit on the same data set.
            dataSet.setLabel("单位：cm");
            bodyChart.getData().notifyDataChanged();
            bodyChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            // MPAndroidChart cycles the value text colours per value, so the boy's number takes
            // the first colour and the girl's the second, the same as their bars.
            List<Integer> valueColors = new ArrayList<>();
            valueColors.add(data1);
            valueColors.add(data2);
            // create 1 DataSet
            set1 = new BarDataSet(yVals, "单位：cm");
            set1.setDrawIcons(false);
            // With one value per bar, the colours alternate per bar: boy gets the first and girl
            // the second. The value text colours below follow the same order.
            set1.setColors(new int[]{data1, data2});
            set1.setHighLightColor(highlight);
            set1.setHighLightAlpha(33);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueFormatter(new DecimalValueFormatter());
            data.setValueTextColors(valueColors);
            data.setValueTextSize(8);
            // 10 / 59 is about 0.17 x units, so with only two entries each bar is narrow and the
            // gap between them is wide.
            float barWidth = 10f / 59f;
            data.setBarWidth(barWidth);
            bodyChart.setData(data);
        }
        bodyChart.setFitBars(true);
        bodyChart.invalidate();
        bodyChart.animateY(2000);
    }

    /**
     * Follows the same steps as setHeightData but uses the weight averages and a kg label. The two
     * methods should stay in step because either one may refill the data set the other created on
     * a shared chart.
     */
    public void setWeightData(StackedBarChart body_chart, KlassAvgWeightBean bean){
        int data1 = Color.parseColor("#00b9fc");
        int data2 = Color.parseColor("#fe7faa");
        int highlight =  Color.parseColor("#000000");
        this.bodyChart = body_chart;

        List<BarEntry> yVals = new ArrayList<>();
        List<String> xLabels = new ArrayList<>();
        float xMax = 0;
        float yMax = 0;
        if (bean != null) {
            // 添加男孩数据.
            yVals.add(new BarEntry(1, bean.boy_average_weight));
            xLabels.add("男");
            // 添加女孩数据.
            yVals.add(new BarEntry(2, bean.girl_average_weight));
            xLabels.add("女");
            xMax = 3;
            // As with height, this larger average drives the axis top, and the floor below lifts
            // it to at least 5.
            yMax = Math.max(bean.boy_average_weight, bean.girl_average_weight);
        }

        // y轴最大值至少为 5.
        float yMin = 5;
        yMax = Math.max(yMin, yMax);

        bodyChart.setXAxisRangeOptions(false, true);

        // x轴范围
        bodyChart.getXAxis().setAxisMinimum(0);
        bodyChart.getXAxis().setAxisMaximum(xMax);
        bodyChart.getXAxis().setValueFormatter(new LabelAxisFormatter(xLabels, 1));

        // y轴范围
        bodyChart.getAxisLeft().setAxisMinimum(0);
        float vLabelStep = ChartUtils.roundToSignificant(yMax / 5);
        int vLabelCount = (int) Math.ceil(yMax / vLabelStep);
        bodyChart.getAxisLeft().setAxisMaximum(vLabelCount * vLabelStep);
        bodyChart.getAxisLeft().setLabelCount(vLabelCount);

        float pixelWidth = 98;
        float pixelHeight = 20;
        bodyChart.setVisibleXRangeDp(pixelHeight, pixelWidth);

        if (bodyChart.getData() != null &&
                bodyChart.getData().getDataSetCount() > 0) {
            BarDataSet dataSet = (BarDataSet)bodyChart.getData().getDataSetByIndex(0);
            dataSet.setValues(yVals);
            // This overwrites any cm label left by setHeightData on the same chart.
            dataSet.setLabel("单位：kg");
            bodyChart.getData().notifyDataChanged();
            bodyChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            List<Integer> valueColors = new ArrayList<>();
            valueColors.add(data1);
            valueColors.add(data2);
            // create 1 DataSet
            set1 = new BarDataSet(yVals, "单位：kg");
            set1.setDrawIcons(false);
            // With one value per bar, the colours alternate per bar: the boy's bar gets the first
            // and the girl's the second.
            set1.setColors(new int[]{data1, data2});
            set1.setHighLightColor(highlight);
            set1.setHighLightAlpha(33);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueFormatter(new DecimalValueFormatter());
            data.setValueTextColors(valueColors);
            data.setValueTextSize(8);
            float barWidth = 10f / 59f;
            data.setBarWidth(barWidth);
            bodyChart.setData(data);
        }
        // As in the other data methods, the bars are fitted to the axis ends and then animated
        // upward over two seconds.
        bodyChart.setFitBars(true);
        bodyChart.invalidate();
        bodyChart.animateY(2000);
    }

    /**
     * Sets up the height and weight chart much like styleEvalChart. The differences are blue-grey
     * axis colours, a bottom offset of only 6, a dashed x-axis line, and dashed horizontal grid
     * lines in place of a solid left axis line.
     */
    public void styleBodyChart(StackedBarChart body_chart){
        RectF offset = new RectF(0, 0, 0, 6);
        int noDataTextColor = Color.parseColor("#666666");
        int xAxisGrideColor = Color.parseColor("#6b82a1");
        int xAxisAxislineColor = Color.parseColor("#6b82a1");
        int xAxisLabelColor = Color.parseColor("#6b82a1");
        int leftAxisGrideColor = Color.parseColor("#6b82a1");
        int leftAxisAxislineColor = Color.parseColor("#6b82a1");
        int leftAxisLabelColor = Color.parseColor("#6b82a1");
        int legendLabelColor = Color.parseColor("#6b82a1");
        this.bodyChart = body_chart;

        // 设置图表
        this.bodyChart.getDescription().setEnabled(false);
        this.bodyChart.setPinchZoom(false);
        this.bodyChart.setDrawGridBackground(false);
        this.bodyChart.setDrawBarShadow(false);
        this.bodyChart.setDrawValueAboveBar(true);
        this.bodyChart.setHighlightFullBarEnabled(false);
        this.bodyChart.setScaleEnabled(false);
        this.bodyChart.setExtraOffsets(offset.left, offset.top, offset.right, offset.bottom);

        // 设置legend（图例）
        Legend legend = this.bodyChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setForm(Legend.LegendForm.NONE);
        legend.setDrawInside(true);
        legend.setTextColor(legendLabelColor);
        legend.setXOffset(0);
        // The top offset is 0, so the legend is drawn with no vertical offset from the top edge.
        legend.setYOffset(offset.top / 2);

        // 设置底部坐标轴
        this.bodyChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        this.bodyChart.getXAxis().setDrawGridLines(false);
        this.bodyChart.getXAxis().setDrawAxisLine(true);
        this.bodyChart.getXAxis().setTextColor(xAxisLabelColor);
        this.bodyChart.getXAxis().setGridColor(xAxisGrideColor);
        this.bodyChart.getXAxis().setAxisLineColor(xAxisAxislineColor);
        this.bodyChart.getXAxis().setYOffset(6);
        this.bodyChart.getXAxis().setTextSize(10);
        // The x-axis line is drawn dashed, with 5-unit dashes and 5-unit gaps starting at phase 0.
        this.bodyChart.getXAxis().enableAxisLineDashedLine(5, 5, 0);

        // 设置右边坐标轴
        this.bodyChart.getAxisRight().setEnabled(false);

        // 设置左边坐标轴
        this.bodyChart.getAxisLeft().setValueFormatter(new IntegerAxisFormatter());
        this.bodyChart.getAxisLeft().setAxisMinimum(0);
        // Here the left axis draws grid lines across the plot and hides its own axis line, the
        // reverse of the evaluation chart.
        this.bodyChart.getAxisLeft().setDrawGridLines(true);
        this.bodyChart.getAxisLeft().setDrawAxisLine(false);
        this.bodyChart.getAxisLeft().setTextColor(leftAxisLabelColor);
        this.bodyChart.getAxisLeft().setGridColor(leftAxisGrideColor);
        this.bodyChart.getAxisLeft().setAxisLineColor(leftAxisAxislineColor);
        this.bodyChart.getAxisLeft().setXOffset(6);
        this.bodyChart.getAxisLeft().setTextSize(8);
        // The grid lines use the same 5 on, 5 off dash pattern as the x-axis line.
        this.bodyChart.getAxisLeft().enableGridDashedLine(5, 5, 0);

        // 非绘图区域控制
        this.bodyChart.setHardwareAccelerationEnabled(false);

        // 设置最小间距.
        this.bodyChart.getXAxis().setGranularity(1f);

        // 非绘图区域控制
        this.bodyChart.setNoDataTextColor(noDataTextColor);
    }
}
