/*
 * A custom View that draws the grid of a line chart: one horizontal rule with a numeric label per
 * xData entry, and one vertical rule per yData entry. onSizeChanged sets the axis and right-edge
 * positions, and onDraw draws the horizontal pass first because it computes yStep, which the
 * vertical pass then reads. If xData is null or empty, nothing is drawn. Data passed to
 * setPointData is only stored.
 */
package com.ralvitec.evaluation.general.view.nutrition_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ralvitec.evaluation.general.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 折线图（目前只画网格）
 */
public class DrawLineView extends View {
    private final Context context; // 上下文

    /**
     * Pixel y of the bottom rule, set in onSizeChanged to the measured height minus bottomMargin.
     */
    private int xAxisY; // X轴Y坐标

    /**
     * Right end of every horizontal rule, set in onSizeChanged to the measured width minus
     * rightMargin.
     */
    private int contentRight; // 画内容的有效右边界
    private Paint paint; // 画笔
    private int leftMargin = 70;
    private int rightMargin = 20;
    private int bottomMargin = 30;
    private int valueStep;
    private int startValue;

    /**
     * Recomputed by drawHorizontalGrid on each draw and reused by drawVerticalGrid for column
     * heights.
     */
    private int yStep = 0; // 横线间距

    private int xStep = 0;

    private ArrayList<String> yData;

    private ArrayList<String> xData;

    private Map<Integer, ArrayList<Point>> pointData;

    public DrawLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        measure(0, 0);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

    }

    /**
     * 画横向格子
     */
    private void drawHorizontalGrid(Canvas canvas) {
        paint.setColor(context.getResources().getColor(R.color.cl_line));
        paint.setStrokeWidth(3f);
        if (xData == null || xData.isEmpty()) {
            return;
        }
        // Integer division spreads the rows over the space above the axis. For example, xAxisY 270
        // with 4 entries gives a yStep of 67 and rules at y 270, 203, 136 and 69.
        yStep = xAxisY / xData.size();
        for (int i = 0; i < xData.size(); i++) {
            // Each rule starts 10 px left of leftMargin, so it sticks out past the first column.
            canvas.drawLine(leftMargin - 10, xAxisY - (i * yStep), contentRight
                    , xAxisY - (i * yStep), paint);
        }
        // 每条横线的刻度值
        for (int i = 0; i < xData.size(); i++) {
            // The label for row i is startValue + i * valueStep.
            String text = (startValue + (i * valueStep)) + "";
            paint.setColor(Color.BLACK);
            // Labels start at x 40, with the baseline 5 px below their rule.
            canvas.drawText(text, 0, text.length(), 40, xAxisY - (i * yStep) + 5, paint);
        }
    }

    /**
     * 画竖向格子
     */
    private void drawVerticalGrid(Canvas canvas) {
        paint.setColor(context.getResources().getColor(R.color.cl_line));
        paint.setStrokeWidth(3f);
        if (yData == null || yData.isEmpty() || xData == null) {
            return;
        }
        // The step divides the width left after leftMargin, so columns begin at leftMargin and
        // stay within contentRight.
        xStep = (contentRight - leftMargin) / yData.size();
        int Y = (xData.size() - 1) * yStep;
        for (int i = 0; i < yData.size(); i++) {
            if (i == 0) {
                // The first column runs from 10 px below the axis up to the top horizontal rule.
                canvas.drawLine(leftMargin + (i * xStep), xAxisY + 10, leftMargin + (i * xStep), xAxisY - ((xData.size() - 1) * yStep), paint);
            } else {
                canvas.drawLine(leftMargin + (i * xStep), xAxisY + 10, leftMargin + (i * xStep), yStep * xData.size(), paint);
            }
        }
    }

    /**
     * 画点和线（尚未实现）
     */
    private void drawPoints(Canvas canvas) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawHorizontalGrid(canvas); // 画横格子

        drawVerticalGrid(canvas); // 画竖格子

        drawPoints(canvas); // 画点

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both bounds come from the measured size, so they stay unset until the first size change.
        xAxisY = getMeasuredHeight() - bottomMargin;
        contentRight = getMeasuredWidth() - rightMargin;
    }

    public void setPointData(Map<Integer, ArrayList<Point>> mData) {
        this.pointData = mData;
    }

    public void setXData(ArrayList<String> xData) {
        this.xData = xData;
    }

    public void setYData(ArrayList<String> yData) {
        this.yData = yData;
    }
}
