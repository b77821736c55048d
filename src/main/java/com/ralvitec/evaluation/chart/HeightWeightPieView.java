/*
 * Draws a donut chart of people per level for height or weight, with the total shown in the
 * center. setData stores the JSON and the type; setupChart then sets the title, reapplies all
 * chart styling and calls loadEntries. loadEntries turns the five level counts into percentage
 * slices and hands them to applyPieData. Missing JSON, all-zero counts or a parse failure each
 * fall back to one grey slice with a no-data center text.
 */
package com.ralvitec.evaluation.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.servicebean.PieChartBean;
import com.ralvitec.evaluation.framework.view.piechartview.MyPieChart;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.framework.shape.CircleDrawable;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身高/体重饼图
 */
public class HeightWeightPieView {

    private Context context;
    private View rootView;
    private MyPieChart pieChart;
    private TextView titleText;
    private View verticalLineRoot;
    private String levelJson;
    /**
     * setupChart compares type with TYPE_HEIGHT. Any other value, not just TYPE_WEIGHT, gets the
     * weight title.
     */
    public static int TYPE_HEIGHT = 0, TYPE_WEIGHT = 1;
    private int type;

    public HeightWeightPieView(Context c, View root) {
        context = c;
        rootView = root;
        initViews();
    }

    /**
     * Only finds the views and styles the vertical line; all chart configuration happens in
     * setupChart on each setData call.
     */
    private void initViews() {
        verticalLineRoot = rootView.findViewById(R.id.pic_chart_vertical_line_root);
        CircleDrawable shapeVertical = new CircleDrawable(true);
        shapeVertical.setShape(GradientDrawable.RECTANGLE);
        shapeVertical.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewUtils.setBackground(rootView.findViewById(R.id.pie_chart_vertical_line),
                shapeVertical);
        pieChart = (MyPieChart) rootView.findViewById(R.id.pie_chart);
        titleText = (TextView) rootView.findViewById(R.id.tv_pie_title);
    }

    /**
     * Builds one data set from the entries and a parallel colour list, where colour i paints entry
     * i. It then swaps the data into the chart and clears any highlight left from the earlier
     * data.
     */
    private void applyPieData(ArrayList<PieEntry> entries, ArrayList<Integer> colors) {
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(4f);
        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(50.f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.f);
        // 高亮某一块饼图是是否有画条带
        dataSet.setHighlightEnabled(true);

        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineColor(Color.BLACK);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        // 点击饼图某一块是否高亮
        data.setHighlightEnabled(true);
        pieChart.setData(data);
        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Styling is applied before loadEntries so the hole and center text are already set up when
     * data arrives. The data-set loop after loadEntries needs chart data, which every path handled
     * by loadEntries supplies.
     */
    private void setupChart() {
        if (type == TYPE_HEIGHT) {
            titleText.setText(context.getString(R.string.evaluate_form_height));
        } else {
            titleText.setText(context.getString(R.string.evaluate_form_weight));
        }
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(53, 0.f, 53, 0.f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // A hole radius of 71 percent leaves a thin ring with room for the center text.
        pieChart.setHoleRadius(71f);
        pieChart.setDrawCenterText(true);
        // 中心字体的大小
        pieChart.setCenterTextSize(11f);
        pieChart.setCenterTextColor(context.getResources().getColor(R.color.pie_gray_838b8b));
        // A start angle of -90 puts the first slice at the top; with rotation off it stays there
        // while taps still highlight slices.
        pieChart.setRotationAngle(-90f);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setEntryLabelTextSize(9);
        loadEntries();
        // 设置每块饼中数据都显示不显示
        for (IDataSet<?> set : pieChart.getData().getDataSets()) {
            set.setDrawValues(false);
        }

        // The 1200 ms Y-axis animation replays on every setData call.
        pieChart.animateY(1200, Easing.EasingOption.EaseInOutQuad);

        // The legend is configured and then disabled, so the data-set label never appears.
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // 标示颜色
        l.setTextColor(Color.BLUE);
        // 去掉饼图右下标注
        l.setEnabled(false);
    }

    /**
     * Expects level_count to have keys "1" to "5". A missing key raises JSONException and leads to
     * the grey fallback, while a non-integer count throws NumberFormatException, which is not
     * caught here.
     */
    private void loadEntries() {
        HashMap<Integer, PieChartBean> testDataMap = new HashMap<>();
        final ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        try {
            String pieData = null;
            if (levelJson != null) {
                JSONObject jsonObject = new JSONObject(levelJson);
                pieData = jsonObject.getString("level_count");
                JSONObject jsonObjectPiedata = new JSONObject(pieData);
                String level1 = jsonObjectPiedata.getString("1");
                String level2 = jsonObjectPiedata.getString("2");
                String level3 = jsonObjectPiedata.getString("3");
                String level4 = jsonObjectPiedata.getString("4");
                String level5 = jsonObjectPiedata.getString("5");

                // The sum of all five levels is shown as the center total and used as the
                // denominator for each slice.
                int personNum = Integer.parseInt(level1) + Integer.parseInt(level2) + Integer.parseInt(level3) +
                        Integer.parseInt(level4) + Integer.parseInt(level5);
                // Unlike BodyIndexPieView, the center text is built from string resources rather
                // than from a format supplied by the caller.
                pieChart.setCenterText(this.context.getString(R.string.pie_total) + personNum + this.context.getString(R.string.evaluate_form_person));

                // The colour resources for levels 1 to 5 are those BodyIndexPieView uses for
                // levels 5 to 1, so the order is reversed. A count whose string is exactly "0"
                // adds no slice.
                if (!level1.equals("0"))
                    testDataMap.put(1,
                            new PieChartBean(Integer.parseInt(level1), this.context.getResources().getColor(R.color.pie_read_fa7475)));
                if (!level2.equals("0"))
                    testDataMap.put(2,
                            new PieChartBean(Integer.parseInt(level2), this.context.getResources().getColor(R.color.pie_read_fe7faa)));
                if (!level3.equals("0"))
                    testDataMap.put(3,
                            new PieChartBean(Integer.parseInt(level3), this.context.getResources().getColor(R.color.pie_yellow_ffbd2a)));
                if (!level4.equals("0"))
                    testDataMap.put(4,
                            new PieChartBean(Integer.parseInt(level4), this.context.getResources().getColor(R.color.blue_color_00b9fc)));
                if (!level5.equals("0"))
                    testDataMap.put(5,
                            new PieChartBean(Integer.parseInt(level5), this.context.getResources().getColor(R.color.pie_yellow_92cf68)));

                // The map is empty only when every level is "0"; the total is then 0, and the else
                // branch draws the placeholder without dividing.
                if (testDataMap != null && testDataMap.size() > 0) {
                    for (Map.Entry<Integer, PieChartBean> entry : testDataMap.entrySet()) {
                        PieChartBean testData = entry.getValue();
                        // Counts 4, 0, 6, 0, 10 give a total of 20 and slices of 20, 30 and 50,
                        // labelled with the raw counts 4, 6 and 10 plus the person string.
                        float tempDateF = testData.testData * 100.0F / personNum;
                        entries.add(new PieEntry(tempDateF, testData.testData + this.context.getString(R.string.evaluate_form_person)));
                        colors.add(testData.colors);
                    }
                } else {
                    // 无数据造假数据
                    entries.add(new PieEntry(1));
                    colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
                    pieChart.setCenterText(this.context.getString(R.string.pie_no_data));
                }
            } else {
                // 初始无数据时造假数据
                entries.add(new PieEntry(1));
                colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
                pieChart.setCenterText(this.context.getString(R.string.pie_no_data));
            }
            // Reached from all three branches that do not throw, so the chart always receives data
            // here or in the catch block.
            applyPieData(entries, colors);
        } catch (JSONException e) {
            e.printStackTrace();
            // 解析失败时造假数据
            entries.add(new PieEntry(1));
            colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
            pieChart.setCenterText(this.context.getString(R.string.pie_no_data));
            applyPieData(entries, colors);
        }
    }

    /**
     * The type is stored before setupChart runs because the title depends on it.
     */
    public void setData(String json, int t) {
        levelJson = json;
        type = t;
        setupChart();
    }
}
