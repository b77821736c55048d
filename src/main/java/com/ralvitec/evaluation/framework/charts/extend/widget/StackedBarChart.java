/*
 * Bar chart that installs its own axis renderers, bar renderer and highlighter in init and can
 * keep every bar at a fixed on-screen width. setVisibleXRangeDp stores bar width and spacing in
 * pixels, and adjustXAxisRange, re-run on size changes and option changes, divides the content
 * width by that per-bar size to get how many x units fit. It then either recentres the x axis or
 * extends its maximum, and caps the visible range. calcMinMax optionally pads the x range by half
 * a bar, and dispatchTouchEvent hands mostly vertical drags to the parent.
 */
package com.ralvitec.evaluation.framework.charts.extend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ralvitec.evaluation.framework.charts.extend.highlight.StackedHighlighter;
import com.ralvitec.evaluation.framework.charts.extend.renderer.StackedBarRenderer;
import com.ralvitec.evaluation.framework.charts.extend.renderer.StackedXAxisRenderer;
import com.ralvitec.evaluation.framework.charts.extend.renderer.StackedYAxisRenderer;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;

/**
 * 堆积柱状图图表
 */
public class StackedBarChart extends BarLineChartBase<BarData> implements BarDataProvider {

    protected boolean highlightFullBar = false;
    private boolean drawValueAboveBar = true;
    private boolean drawBarShadow = false;
    private boolean fitBars = false;

    public StackedBarChart(Context context) {
        super(context);
    }

    public StackedBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StackedBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float visibleXRangeDp = 0;
    private float spacingDp = 0;

    /**
     * 设置每个柱形的宽度及柱形之间的间距
     *
     * @param visibleXRangeDp 柱形宽度（dp）
     * @param spaceDp         间距（dp）
     */
    public void setVisibleXRangeDp(float visibleXRangeDp, float spaceDp) {
        // Despite the names, both fields hold pixels after this conversion; 20 dp at density 2
        // becomes 40.
        this.visibleXRangeDp = visibleXRangeDp * getResources().getDisplayMetrics().density;
        this.spacingDp = spaceDp * getResources().getDisplayMetrics().density;
        adjustXAxisRange();
    }

    /**
     * 调整 XAxis 的显示范围，保证每个柱状图都有固定的宽度
     */
    private void adjustXAxisRange() {
        // 如果没有控制 X 轴显示的范围，则不需要调整
        if (this.visibleXRangeDp <= 0) {
            return;
        }

        // One x unit is treated as one bar slot: with a 600 px content width, 40 px bars and 20 px
        // spacing, maxBarCount is 600 / 60 = 10 units.
        float pxOfEachBar = visibleXRangeDp + spacingDp;
        if (pxOfEachBar <= 0) {
            return;
        }

        //获取当前view里可以显示的画布宽度
        float contentWidth = mViewPortHandler.contentWidth();

        //可以显示的柱状图个数
        float maxBarCount = contentWidth / pxOfEachBar;
        // Recentres the axis on its current midpoint; an axis of 0..4 with 10 slots becomes -3..7.
        if (!fixedAxisRange) {
            float xAxisMid = (getXAxis().getAxisMinimum() + getXAxis().getAxisMaximum()) / 2;
            getXAxis().setAxisMinimum(xAxisMid - maxBarCount / 2);
            getXAxis().setAxisMaximum(xAxisMid + maxBarCount / 2);
        } else {
            // 需要调整起始位置和终止位置的时候，需要保证各个分类的宽度（即在设备上的实际尺寸）是固定的
            float xAxisMaximum = Math.max(getXAxis().getAxisMinimum() + maxBarCount, getXAxis().getAxisMaximum());
            getXAxis().setAxisMaximum(xAxisMaximum);
        }
        // Before layout the content width can be 0, which gives 0 slots, so the visible range is
        // left unchanged in that case.
        if (maxBarCount > 0) {
            setVisibleXRangeMaximum(maxBarCount);
            setVisibleXRangeMaximum(maxBarCount);
        }
    }

    private boolean fixedAxisRange = true;
    private boolean adjustAxisMin = true;

    /**
     * Stores the axis mode and immediately re-applies the range adjustment with it.
     */
    public void setXAxisRangeOptions(boolean fixedAxisRange, boolean adjustAxisMin) {
        this.fixedAxisRange = fixedAxisRange;
        this.adjustAxisMin = adjustAxisMin;
        adjustXAxisRange();
    }

    /**
     * The content width feeds the slot count, so the axis range is recomputed whenever the view
     * size changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustXAxisRange();
    }

    @Override
    protected void init() {
        super.init();
        setRendererLeftYAxis(new StackedYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer));
        setXAxisRenderer(new StackedXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer));
        mRenderer = new StackedBarRenderer(this, mAnimator, mViewPortHandler);
        setHighlighter(new StackedHighlighter(this));
        // Half a unit of padding on each side keeps the first and last bars, centred on their x
        // values, from being cut off at the edges.
        getXAxis().setSpaceMin(0.5f);
        getXAxis().setSpaceMax(0.5f);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void calcMinMax() {

        // Widens the x range by half a bar width at each end; x values 0..4 with bar width 0.8
        // give -0.4..4.4.
        if (fitBars) {
            mXAxis.calculate(mData.getXMin() - mData.getBarWidth() / 2f, mData.getXMax() + mData.getBarWidth() / 2f);
        } else {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
        }
        // calculate axis range (min / max) according to provided data
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return drawValueAboveBar;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    @Override
    public boolean isHighlightFullBarEnabled() {
        return highlightFullBar;
    }

    public void setDrawBarShadow(boolean drawBarShadow) {
        this.drawBarShadow = drawBarShadow;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
    }

    public void setHighlightFullBarEnabled(boolean highlightFullBar) {
        this.highlightFullBar = highlightFullBar;
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // Without data there is nothing to hit-test, so null is returned and touches select
        // nothing.
        if (mData == null) {
            Log.e("MPAndroidChart", "Can't select by touch. No data set.");
            return null;
        } else {
            Highlight h = getHighlighter().getHighlight(x, y);
            // A stack index of -1 makes the highlight cover the whole stacked bar instead of the
            // single segment that was touched.
            return h != null && isHighlightFullBarEnabled() ? new Highlight(h.getX(), h.getY(), h.getXPx(), h.getYPx(), h.getDataSetIndex(), -1, h.getAxis()) : h;
        }
    }

    private float lastTouchX;
    private float lastTouchY;
    /**
     * Pixel distance a move must exceed vertically before the gesture is tested for being
     * vertical.
     */
    private float touchSlop = 8f;//触摸敏感度

    /**
     * 竖直滑动时不处理触摸事件，交给父布局处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dx and dy are measured from the last event this method stored, not from the down event.
        float currentX = ev.getX();
        float currentY = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(currentX - lastTouchX);
            float dy = Math.abs(currentY - lastTouchY);

            //判断是否是垂直滑动
            if (dy > touchSlop) { //如果在Y轴方向有移动，判断该手势是不是竖直手势
                // A move counts as vertical when it travels further in y than in x; returning
                // false here skips both the chart and the stored-position update, so the next move
                // is measured from the older point and its distance keeps growing.
                if (dx < dy) {
                    return false;
                }
            }
        }
        lastTouchX = currentX;
        lastTouchY = currentY;
        return super.dispatchTouchEvent(ev);
    }
}
