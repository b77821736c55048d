/*
 * Draws a multi-line chart: horizontal grid lines labelled by xLabels, column ticks labelled by
 * yLabels, one coloured polyline per data series, a bitmap marker at the current value, and a
 * five-entry legend. xLabels set the row count and so rowHeight, while yLabels set the column
 * count and so columnWidth. setData stores the labels, the series and the value scale.
 * onSizeChanged derives the plot area from the view size and converts the series to pixel points,
 * and setCurrentPoint places the marker. setData must be called before the view is first sized and
 * drawn, because onSizeChanged and onDraw use what it stores.
 */
package com.ralvitec.evaluation.nutritionreport.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ralvitec.evaluation.resources.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Function: 评估报告 营养关联 体重或身高线性图绘制view
 */
public class DrawLineView extends View {
    private Paint paint;
    private int leftPadding = 50;//左边预留空白区
    private int rightPadding = 0;//右边预留空白区
    private int bottomPadding = 100;//底部预留空白区

    private int bottomY;//y轴零点坐标
    private int chartWidth;//图表宽度

    private int rowHeight = 0;//行高 y轴
    private int columnWidth = 0;//列宽 x轴

    private ArrayList<String> xLabels;//x轴注明内容
    private ArrayList<String> yLabels;//y轴注明内容
    private Map<Integer, ArrayList<Float>> dataMap;//绘图数据源
    /**
     * Pixel points per series, keyed by series index, rebuilt only in onSizeChanged.
     */
    private Map<Integer, ArrayList<Point>> points;//所有折线点坐标集合
    private int valueRange;//值的绝对范围
    private int valueMin;//值的最低值
    private float currentValue;//当前值
    private int startPos;//起点月份
    private int currentPos;//当前月份
    private float pointX;//当前点x
    private float pointY;//当前点y
    private Bitmap markerBitmap;//当前位置标记图片
    private String unit;//数值单位
    /**
     * Series i is drawn in lineColors[i], and legend entry i pairs legendLabels[i] with that
     * colour, so at most five series can be indexed.
     */
    private int[] lineColors = new int[]{R.color.cl_rose_red1, R.color.cl_rose_red2, R.color.cl_orange, R.color.cl_blue, R.color.cl_green1};
    private int[] legendLabels = new int[]{R.string.no_standard, R.string.compare_low, R.string.medium, R.string.compare_height, R.string.exceed_standard};
    private final Context context;

    /**
     * pointX and pointY are recomputed from these values in onSizeChanged and, once the view has
     * been laid out, here as well. invalidate() redraws using the last computed marker position.
     */
    public void setCurrentPoint(float currentValue, int startPos, int currentPos) {
        this.currentValue = currentValue;
        this.startPos = startPos;
        this.currentPos = currentPos;
        if (getWidth() > 0 && getHeight() > 0) {
            pointX = getCurrentPointX();
            pointY = getCurrentPointY();
        }
        this.invalidate();
    }

    /**
     * Stores the references and redraws. valueMin maps to the baseline bottomY, and a span of
     * valueRange maps to one row height; the series points are converted in onSizeChanged, not
     * here.
     */
    public void setData(ArrayList<String> xLabels, ArrayList<String> yLabels, Map<Integer, ArrayList<Float>> dataMap, int valueRange, int valudMin, String unit) {
        this.unit = unit;
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        this.dataMap = dataMap;
        this.valueRange = valueRange;
        this.valueMin = valudMin;
        this.invalidate();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        measure(0, 0);
        markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.current);
        paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        paint.setDither(true); //防抖动

    }

    /**
     * 返回点的集合
     */
    private Map<Integer, ArrayList<Point>> computePoints(Map<Integer,
            ArrayList<Float>> dataMap, int valueRange, int valueMin) {
        // Example: with bottomY 400, 5 xLabels (rowHeight 80), valueMin 40 and valueRange 5, the
        // value 50 gives y = 400 - (10 / 5) * 80 = 240, two rows above the baseline. Point j sits
        // at leftPadding + j * columnWidth.
        rowHeight = bottomY / xLabels.size();
        columnWidth = chartWidth / yLabels.size();
        Map<Integer, ArrayList<Point>> pMap = new HashMap<>();
        // Series are fetched by keys 0 to size - 1, so dataMap keys must run contiguously from 0.
        for (int i = 0; i < dataMap.size(); i++) {
            ArrayList<Point> list = new ArrayList<>();
            ArrayList<Float> data = dataMap.get(i);
            for (int j = 0; j < data.size(); j++) {
                Point p = new Point();
                // Subtracting the int from a Float yields a float, so the division is floating
                // point; only the final pixel value is truncated to int.
                p.set(j * columnWidth + leftPadding, (int) (bottomY - (data.get(j) - valueMin) / valueRange * rowHeight));
                list.add(p);
            }
            pMap.put(i, list);
        }
        return pMap;
    }

    /**
     * 在画板上画当前标记点
     */
    private void drawMarker(Canvas canvas) {
        // Centres the marker bitmap on (pointX, pointY).
        canvas.drawBitmap(markerBitmap, pointX - markerBitmap.getWidth() / 2, pointY - markerBitmap.getHeight() / 2, paint);
    }

    /**
     * 画出所有的线
     */
    private void drawLines(Canvas canvas) {
        // Until onSizeChanged has run, no points exist and no lines are drawn.
        if (points == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        for (int i = 0; i < points.size(); i++) {
            ArrayList<Point> lineData = points.get(i);
            Path linePath;
            Point tempA = new Point();
            Point tempB = new Point();
            int lineColorId = lineColors[i];
            paint.setColor(context.getResources().getColor(lineColorId));
            // Each consecutive pair of points becomes its own two-point path, so a series with
            // fewer than two points draws nothing.
            for (int j = 0; j < lineData.size() - 1; j++) {
                tempA = lineData.get(j);
                tempB = lineData.get(j + 1);
                linePath = new Path();
                linePath.moveTo(tempA.x, tempA.y);
                linePath.lineTo(tempB.x, tempB.y);
                canvas.drawPath(linePath, paint);
            }
        }
    }

    /**
     * 绘制图表网格线
     */
    private void drawGrid(Canvas canvas) {
        paint.setStrokeWidth(3);
        if (xLabels == null && xLabels.size() < 0 || yLabels == null && yLabels.size() < 0) {
            return;
        }
        // Integer division spreads the height above the baseline over the rows, e.g. bottomY 400
        // with 6 labels gives rowHeight 66. Line i is drawn at bottomY - i * rowHeight, starting
        // 10 pixels left of the plot.
        rowHeight = bottomY / xLabels.size(); //行高
        columnWidth = chartWidth / yLabels.size(); //列宽
        for (int i = 0; i < xLabels.size(); i++) { //画横线
            if (i == 0) {//改变底部颜色
                paint.setColor(Color.rgb(204, 204, 204));
                canvas.drawLine(leftPadding - 10, bottomY - rowHeight * i, chartWidth + rightPadding, bottomY - rowHeight * i, paint); //起始坐标偏移
            } else {
                paint.setColor(Color.rgb(243, 243, 243));
                canvas.drawLine(leftPadding - 10, bottomY - rowHeight * i, chartWidth + rightPadding, bottomY - rowHeight * i, paint); //起始坐标偏移
            }

        }
        paint.setColor(Color.rgb(204, 204, 204));
        for (int i = 0; i < yLabels.size(); i++) { //画竖线
            if (i == 0) {//最左边的纵向线画满整个高度
                canvas.drawLine(leftPadding + columnWidth * i, bottomY + 10, leftPadding + columnWidth * i, bottomY - rowHeight * (xLabels.size() - 1), paint);
            } else {
                // Other columns get only a 10-pixel tick below the baseline.
                canvas.drawLine(leftPadding + columnWidth * i, bottomY + 10, leftPadding + columnWidth * i, bottomY, paint);
            }
        }

    }

    /**
     * 绘制图表标题，横纵坐标文本显示
     */
    private void drawLabels(Canvas canvas) {
        paint.setTextSize(15);
        for (int i = 0; i < xLabels.size(); i++) {
            String label = xLabels.get(i);
            paint.setColor(Color.BLACK);
            // Labels of exactly two characters start at leftPadding - 30 and all others at
            // leftPadding - 40; the + 5 lowers the text toward its grid line.
            if (label.length() == 2) {
                canvas.drawText(label, 0, label.length(), leftPadding - 30, bottomY - rowHeight * i + 5, paint);
            } else {
                canvas.drawText(label, 0, label.length(), leftPadding - 40, bottomY - rowHeight * i + 5, paint);
            }
        }//画y轴标记

        for (int i = 0; i < yLabels.size(); i++) {
            if (i == 0) {//第一个x轴标注与其他不同
                String label = yLabels.get(i);
                // Column labels sit bottomPadding / 3 (33 pixels) below the baseline; the first is
                // shifted 10 pixels further left than the rest.
                canvas.drawText(label, 0, label.length(), leftPadding - 20 + columnWidth * i, bottomY + bottomPadding / 3, paint);
            } else {
                String label = yLabels.get(i);
                canvas.drawText(label, 0, label.length(), leftPadding - 10 + columnWidth * i, bottomY + bottomPadding / 3, paint);
            }

        }//画x轴标记
        // The y value works out to bottomY - rowHeight * size + 51; e.g. bottomY 400, rowHeight 66
        // and 6 labels give 55.
        canvas.drawText(unit, 0, unit.length(), leftPadding - 15, bottomY - (rowHeight * xLabels.size() - 1 - 50), paint);
    }

    private void drawLegend(Canvas canvas) {
        // Uses the same y as the unit text. Entries run right to left from chartWidth: entry 0's
        // text starts at chartWidth - 43 and entry i's at chartWidth - (70 * i + 46), each with a
        // 20-pixel colour sample lying 5 to 25 pixels left of its text.
        int startY = bottomY - (rowHeight * xLabels.size() - 1 - 50);
        for (int i = 0; i < legendLabels.length; i++) {
            String label = context.getString(legendLabels[i]);
            paint.setColor(Color.rgb(102, 102, 102));
            paint.setStrokeWidth(10);
            if (i == 0) {
                canvas.drawText(label, 0, label.length(), chartWidth - (25 * i + 43), startY - 5, paint);
                paint.setColor(context.getResources().getColor(lineColors[i]));
                paint.setStrokeWidth(3);
                canvas.drawLine(chartWidth - (25 * i + 48), startY - 10, chartWidth - (25 * i + 68), startY - 10, paint);
            } else {
                canvas.drawText(label, 0, label.length(), chartWidth - (70 * i + 46), startY - 5, paint);
                paint.setColor(context.getResources().getColor(lineColors[i]));
                paint.setStrokeWidth(3);
                canvas.drawLine(chartWidth - (70 * i + 51), startY - 10, chartWidth - (70 * i + 71), startY - 10, paint);
            }
        }
    }

    /**
     * 返回标记点x坐标
     */
    private float getCurrentPointX() {
        // Also refreshes columnWidth. Each position step past startPos moves the marker one
        // column, e.g. startPos 12, currentPos 15 and columnWidth 40 give 50 + 3 * 40 = 170.
        columnWidth = chartWidth / yLabels.size();
        return leftPadding + (currentPos - startPos) * columnWidth;
    }

    /**
     * 返回标记点y坐标
     */
    private float getCurrentPointY() {
        rowHeight = bottomY / xLabels.size();
        // Uses the same value-to-pixel mapping as computePoints, but kept as a float.
        return bottomY - ((currentValue - valueMin) / valueRange) * rowHeight;
    }

    public DrawLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Runs in the constructor, so paint and markerBitmap exist before any draw.
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order sets the layering: grid first, lines over it, the marker over the lines, then
        // labels and legend.
        drawGrid(canvas);//画网格
        drawLines(canvas);//画所有点连线
        drawMarker(canvas);//画标记图标
        drawLabels(canvas);//画标注
        drawLegend(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 600 x 500 view gives bottomY 400 (100 pixels above the bottom edge) and
        // chartWidth 550.
        bottomY = h - bottomPadding;//更新y轴零点位置
        chartWidth = w - rightPadding - leftPadding;
        // Series points and marker position are converted only here and in setCurrentPoint, so
        // they follow size changes.
        points = computePoints(dataMap, valueRange, valueMin);
        pointX = getCurrentPointX();
        pointY = getCurrentPointY();
    }

}
