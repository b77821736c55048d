/*
 * Renders a donut chart of how many people fall into each of five levels, along with the title and
 * caption texts beside it, inside a layout the caller supplies. The constructor binds the child
 * views and applies chart styling that does not change. Each setData call stores the JSON, the
 * chart type and the center-text format, then setupChart relabels the captions for that type and
 * loadEntries parses the counts into slices for applyPieData. Captions and slice colours both
 * depend on the stored type, so it is set before parsing. When the JSON is absent, has no non-zero
 * level or fails to parse, a single grey slice with a no-data center text is drawn instead.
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
 * 身高/体重/BMI等指标饼图
 */
public class BodyIndexPieView {

    private Context context;
    private View rootView;
    private MyPieChart pieChart;
    private TextView titleText, des1Text, des2Text, des3Text, des4Text, des5Text;
    private View verticalLineRoot, colorDes5View, colorDes4View;
    /**
     * Raw JSON holding a level_count object, and the format for the center text; both are replaced
     * on every setData call.
     */
    private String levelJson, centerFormat;
    public static int TYPE_HEIGHT = 0, TYPE_WEIGHT = 1;
    /**
     * Chooses captions and slice colours: setupChart handles 0, 1, 2 and 3, and any other value
     * leaves the captions from the previous call in place.
     */
    private int type;

    public BodyIndexPieView(Context c, View root) {
        context = c;
        rootView = root;
        initViews();
    }

    /**
     * Looks up each child view once and applies the styling that does not depend on data, so later
     * setData calls only change captions, center text and slices.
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
        des1Text = (TextView) rootView.findViewById(R.id.tv_des1);
        des2Text = (TextView) rootView.findViewById(R.id.tv_des2);
        des3Text = (TextView) rootView.findViewById(R.id.tv_des3);
        des4Text = (TextView) rootView.findViewById(R.id.tv_des4);
        des5Text = (TextView) rootView.findViewById(R.id.tv_des5);
        colorDes4View = rootView.findViewById(R.id.color_des4);
        colorDes5View = rootView.findViewById(R.id.color_des5);

        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(53, 0.f, 53, 0.f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // A hole radius of 71 percent turns the pie into a thin ring, leaving room for the center
        // text.
        pieChart.setHoleRadius(71f);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterTextSize(11f);
        pieChart.setCenterTextColor(context.getResources().getColor(R.color.pie_gray_838b8b));

        // Starting at -90 degrees puts the first slice at the top; touch rotation is off so the
        // ring stays fixed while taps can still highlight slices.
        pieChart.setRotationAngle(-90f);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setEntryLabelTextSize(9);
    }

    /**
     * Wraps the entries and the parallel colour list into one data set, so colour i paints entry i
     * and both lists must be in the same order. The data-set label never appears because
     * setupChart disables the legend.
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
        // Replacing the data and then clearing highlights before invalidate keeps a slice selected
        // on earlier data from staying highlighted on the new data.
        pieChart.setData(data);
        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Sets captions for the current type and then builds the slices. The loop that follows relies
     * on loadEntries having called applyPieData, which every path it handles does.
     */
    private void setupChart() {
        if(type == 0){
            titleText.setText(context.getString(R.string.evaluate_form_height));
            des1Text.setText("高");
            des2Text.setText("较高");
            des3Text.setText("中等");
            des4Text.setText("偏低");
            des5Text.setText("低");
            des5Text.setVisibility(View.VISIBLE);
            colorDes5View.setVisibility(View.VISIBLE);
        }
        if(type == 1){
            titleText.setText(context.getString(R.string.evaluate_form_weight));
            des1Text.setText("重");
            des2Text.setText("偏重");
            des3Text.setText("正常");
            des4Text.setText("偏轻");
            des5Text.setText("轻");
            des5Text.setVisibility(View.VISIBLE);
            colorDes5View.setVisibility(View.VISIBLE);
        }
        // Types 2 and 3 show four captions and hide the fifth caption and its colour marker. Types
        // 0 and 1 make them visible again because the same views are reused across setData calls.
        if(type == 2){
            titleText.setText(context.getString(R.string.evaluate_form_bmi));
            des1Text.setText("肥胖");
            des2Text.setText("超重");
            des3Text.setText("正常");
            des4Text.setText("偏瘦");
            des5Text.setVisibility(View.GONE);
            colorDes5View.setVisibility(View.GONE);
        }
        if(type == 3){
            titleText.setText(context.getString(R.string.evaluate_form_center));
            des1Text.setText("优秀");
            des2Text.setText("良好");
            des3Text.setText("合格");
            des4Text.setText("不合格");
            des5Text.setVisibility(View.GONE);
            // Type 3 paints the fourth marker in the same colour that loadEntries uses for level 4
            // of that type, so the caption and the slice match.
            colorDes4View.setBackgroundColor(context.getResources().getColor(R.color.pie_read_fa7475));
            colorDes5View.setVisibility(View.GONE);
        }
        loadEntries();
        // 设置每块饼中数据都显示不显示
        for (IDataSet<?> set : pieChart.getData().getDataSets()) {
            set.setDrawValues(false);
        }
        // The 1200 ms Y-axis animation replays every time data is set.
        pieChart.animateY(1200, Easing.EasingOption.EaseInOutQuad);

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
     * Reads the counts under keys "1" to "5" of the nested level_count object. Each count is taken
     * as a string and then parsed as an int, so both numeric and string JSON values work. Only
     * JSONException is caught here; a count that is not an integer throws NumberFormatException to
     * the caller.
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

                // The sum of all five levels is both the center number and the denominator for
                // every slice. centerFormat must accept one integer argument, such as a %d
                // placeholder.
                int personNum = Integer.parseInt(level1) + Integer.parseInt(level2) + Integer.parseInt(level3) +
                        Integer.parseInt(level4) + Integer.parseInt(level5);
                pieChart.setCenterText(String.format(centerFormat, personNum));

                // A zero count adds no slice. The test is on the raw string, so only the exact
                // text "0" is treated as zero.
                if (!level1.equals("0"))
                    testDataMap.put(1,
                            new PieChartBean(Integer.parseInt(level1), this.context.getResources().getColor(R.color.pie_yellow_92cf68)));
                if (!level2.equals("0"))
                    testDataMap.put(2,
                            new PieChartBean(Integer.parseInt(level2), this.context.getResources().getColor(R.color.blue_color_00b9fc)));// 蓝
                if (!level3.equals("0"))
                    testDataMap.put(3,
                            new PieChartBean(Integer.parseInt(level3), this.context.getResources().getColor(R.color.pie_yellow_ffbd2a)));// 黄
                // For type 3, level 4 uses the red resource, matching the caption marker set in
                // setupChart; the other types use the pink one for level 4.
                if (type == 3) {
                    if (!level4.equals("0"))
                        testDataMap.put(4,
                                new PieChartBean(Integer.parseInt(level4), this.context.getResources().getColor(R.color.pie_read_fa7475)));//红
                } else {
                    if (!level4.equals("0"))
                        testDataMap.put(4,
                                new PieChartBean(Integer.parseInt(level4), this.context.getResources().getColor(R.color.pie_read_fe7faa)));//粉
                }
                // Level 5 is added whenever it is non-zero, even for types 2 and 3, whose fifth
                // caption is hidden.
                if (!level5.equals("0"))
                    testDataMap.put(5,
                            new PieChartBean(Integer.parseInt(level5), this.context.getResources().getColor(R.color.pie_read_fa7475)));

                // The map is empty only when every level is "0"; the total is then 0, and the else
                // branch draws the placeholder without dividing by it.
                if (testDataMap != null && testDataMap.size() > 0) {
                    for (Map.Entry<Integer, PieChartBean> entry : testDataMap.entrySet()) {
                        PieChartBean testData = entry.getValue();
                        // Each slice is a percentage of the total. Counts 3, 5, 2, 0, 0 give a
                        // total of 10 and slices of 30, 50 and 20, each labelled with its raw
                        // count followed by the person string.
                        float tempDateF = testData.testData * 100.0F / personNum;
                        entries.add(new PieEntry(tempDateF, testData.testData + this.context.getString(R.string.evaluate_form_person)));
                        colors.add(testData.colors);
                    }
                } else {
                    // A single entry of value 1 fills the whole ring in grey.
                    entries.add(new PieEntry(1));
                    colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
                    pieChart.setCenterText(this.context.getString(R.string.pie_no_data));
                }
            } else {
                entries.add(new PieEntry(1));
                colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
                pieChart.setCenterText(this.context.getString(R.string.pie_no_data));
            }
            applyPieData(entries, colors);
        } catch (JSONException e) {
            e.printStackTrace();
            // Even after a parse error the chart receives data, so setupChart can still iterate
            // over its data sets.
            entries.add(new PieEntry(1));
            colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
            pieChart.setCenterText(this.context.getString(R.string.pie_no_data));
            applyPieData(entries, colors);
        }
    }

    /**
     * Toggles only the vertical-line root view, not rootView itself.
     */
    public void setVisibility(int visibility) {
        verticalLineRoot.setVisibility(visibility);
    }

    /**
     * Each call replaces all three inputs and redraws from scratch, so repeating a call parses and
     * animates again.
     */
    public void setData(String json, int t, String format) {
        levelJson = json;
        type = t;
        centerFormat = format;
        setupChart();
    }
}
