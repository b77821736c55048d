/*
 * Radar chart with fixed styling and a single filled data set. init, which runs inside the base
 * constructor, swaps in CustomRadarRenderer and RadarXAxisRenderer, and each constructor then
 * calls setupChart to set the font, web colours and widths, the hidden legend and y labels, and
 * the side offsets. setRadarData then takes the values, axis labels, label count and maximum,
 * builds the data set, maps x indices to labels, sets the data and starts an animation. Every
 * touch is consumed without being passed to the base chart.
 */
package com.ralvitec.evaluation.framework.customradarview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralvitec.evaluation.framework.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.List;

public class CustomRadarChart extends RadarChart {
    private YAxis yAxis;
    private Typeface typeface;
    private XAxis xAxis;

    public CustomRadarChart(Context context) {
        super(context);
        setupChart();
    }

    public CustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChart();
    }

    public CustomRadarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupChart();
    }

    private List<RadarEntry> toRadarEntries(List<Float> radarList) {
        List<RadarEntry> radarEntries = new ArrayList<>();
        for (int i = 0; i < radarList.size(); i++) {
            // Entries are created without x values; their list position is the index the x-axis
            // formatter later receives.
            radarEntries.add(new RadarEntry(radarList.get(i)));
        }
        return radarEntries;
    }

    private void setupChart() {
        typeface = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");

        // no description text
        setRotationEnabled(false);
        getDescription().setEnabled(false);
        setWebColor(getContext().getResources()
                .getColor(R.color.evaluate_form_gray));
        setWebLineWidthInner(1f);
        setWebColorInner(getContext().getResources().getColor(R.color.evaluate_form_gray2));
        setWebAlpha(100);
        setDescription(null);

        // set the web line width
        setWebLineWidth(1.3f);
        // This later call leaves the inner web width at 1.5, replacing the 1f set above.
        setWebLineWidthInner(1.5f);
        setWebAlpha(100);
        yAxis = getYAxis();
        // typeface
        yAxis.setTypeface(typeface);
        yAxis.setDrawLabels(false);
        yAxis.setTextSize(10f);

        // With the minimum fixed at 0, the centre of the web stands for zero.
        yAxis.setAxisMinimum(0f);

        Legend l = getLegend();
        // Because the legend is disabled, the position, typeface and spacing set next only matter
        // if it is enabled again.
        l.setEnabled(false); //不显示 Legend

        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);

        l.setTypeface(typeface);
        l.setXEntrySpace(1f);
        l.setYEntrySpace(1f);

        // 80 units of extra space on each side leave room for the axis labels drawn around the
        // web.
        setExtraLeftOffset(80f);
        setExtraRightOffset(80f);
    }

    public void setRadarData(List<Float> radarList, final String[] xAxis, int labelCount, int maxValue) {
        // An empty list is rejected with a RuntimeException; a null list fails earlier when size()
        // is called.
        if (radarList.size() < 1) {
            throw new RuntimeException("radarList 长度为零");
        }
        // Forcing the count spaces the web rings evenly from 0 to maxValue; 6 labels with a
        // maximum of 100 give 0, 20, 40, 60, 80, 100.
        yAxis.setLabelCount(labelCount, true);
        yAxis.setAxisMaximum(maxValue);

        RadarDataSet set = new RadarDataSet(toRadarEntries(radarList), null);
        // 折线的颜色
        set.setColor(getContext().getResources()
                .getColor(R.color.option_item_selected_shadow_color));
        // 折线内部填充的颜色
        set.setFillColor(getContext().getResources()
                .getColor(R.color.option_item_selected_color));
        set.setDrawFilled(true);
        set.setLineWidth(2f);
        List<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set);
        RadarData radarData = new RadarData(sets);
        this.xAxis = getXAxis();

        this.xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // value is the entry index, and the modulo wraps it into the label array; with 5
                // labels, index 5 maps back to the first label.
                return xAxis[((int) value) % xAxis.length];
            }
        });

        // set the radar chart appearance
        radarData.setDrawValues(false);

        setData(radarData);
        invalidate();

        // Both axes animate for 1400 ms with the same ease-in-out curve.
        animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);
    }

    @Override
    protected void init() {
        // Runs from the base constructor, so the custom renderers are in place before setupChart
        // applies its styling.
        super.init();
        mRenderer = new CustomRadarRenderer(this, mAnimator, mViewPortHandler, getContext());
        mXAxisRenderer = new RadarXAxisRenderer(mViewPortHandler, mXAxis, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费全部触摸事件，如果返回false  将无法得到 ACTION_UP 的回调
        return true;
    }
}
