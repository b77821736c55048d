/*
 * Draws a horizontal bar split into colored segments, where each info's currentValue is the
 * cumulative upper bound of its segment, separated by white splitter bars labelled with the
 * preceding segment's text. A black triangle below the bar points at triangleValue. setData fixes
 * the size and the vertical position of the bar; onDraw draws the bars first, which computes
 * scale, and then the triangle, which reuses that scale to place itself.
 */
package com.ralvitec.evaluation.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ralvitec.evaluation.bean.horizontalLineChartBean.HorizontalLineChartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现水平线条图
 */

public class HorizontalLineChart extends View {

    private int splitterBarWidth = 5;
    private int lineChartHeight = 15;
    private List<HorizontalLineChartInfo> infoList ;
    private float viewHeight;
    private float viewWidth;
    private int lineTop;
    private int lineBottom;
    /**
     * Recomputed by each drawBars call: width left for segments after the margins and splitters.
     */
    private float usableWidth;
    private Paint paint;//画笔
    private float triangleHeight=15;
    /**
     * In the same units as the entries' currentValue, not pixels.
     */
    private float triangleValue=0f;
    /**
     * Running x position while segments are drawn left to right.
     */
    private float currentX=0f;
    /**
     * Pixels per value unit, set in drawBars and read by drawTriangle.
     */
    private float scale=1f;
    private float triangleTop = 10f;
    private float textSize = 18f;
    private float textMarginBottom = 15f;

    public HorizontalLineChart(Context context) {
        this(context,null);
    }

    public HorizontalLineChart(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HorizontalLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        infoList = new ArrayList<>();
    }

    private Rect createRect(int left, int top, int right, int bottom) {
        return new Rect(left,top,right,bottom);
    }

    /**
     * 在线条下方绘制指向当前值的三角形
     */
    private void drawTriangle(Canvas canvas) {

        Path path = new Path();

        paint.setColor(Color.BLACK);
        float lastX = 0f;

        if (infoList != null){
            for(int i=0 ; i<infoList.size();i++){
                // Counts splitters to the left of the value: each bound below it adds 1 and an
                // equal bound adds 0.5, centering on that splitter. With bounds 60, 80, 100, value
                // 70 gives 1 and 80 gives 1.5.
                if(triangleValue < infoList.get(i).getCurrentValue()){
                    break;
                }else if (triangleValue == infoList.get(i).getCurrentValue()){
                     lastX+=0.5f;
                     break;
                }else {
                    lastX++;
                }
            }
        }
        // Example: scale 3, value 70, splitter width 5 gives 210 + 5 = 215.
        float startX =triangleValue*scale+splitterBarWidth*lastX;
        if(startX<0f || startX>viewWidth){
            return;
        }
        // Adds the half-triangle margin that drawBars leaves at the left: rint(7.5) is 8, so 215
        // becomes 223.
        float centerPointX = startX+(int)Math.rint(triangleHeight / 2); //中心点X轴坐标
        // The tip sits triangleTop below the bar and the base triangleHeight lower, so the
        // triangle points up at the bar.
        float startY = lineBottom+ triangleTop; //起点Y轴坐标
        float endY = triangleHeight+startY;
        float pLX = centerPointX-triangleHeight/2;
        float pRX = centerPointX+triangleHeight/2;

        path.moveTo(centerPointX, startY);// 此点为多边形起点
        path.lineTo(pLX, endY);
        path.lineTo(pRX, endY);
        path.lineTo(centerPointX, startY);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, paint);
    }

    private void fillRect(Canvas canvas, Paint paint, int color, Rect rect) {
        paint.setColor(color);
        canvas.drawRect(rect, paint);
    }

    private void drawBars(Canvas canvas) {
        if(infoList == null || infoList.size()<=0){
            return;
        }
        // Example: width 400 with triangleHeight 15 leaves 383.
        usableWidth = viewWidth-1*triangleHeight-2;//整体宽度减去2个半个三角高度,和2个像素

        int len = infoList.size();
        currentX = (int) Math.rint(triangleHeight / 2); //起始X坐标，留出半个三角形宽度
        int splitterBarCount = getSplitterBarCount();
        // With 3 entries and splitter width 5, 383 becomes 373.
        usableWidth = usableWidth-splitterBarCount*splitterBarWidth;
        // The last entry must hold the largest value; with max 100 the scale above is 3.73 pixels
        // per unit.
        float maxScore = infoList.get(infoList.size()-1).getCurrentValue(); //获取上限得分
        scale = usableWidth/maxScore;
        // A negative scale, from a negative maximum or too small a width, falls back to 1.
        if(scale<0f){
            scale = 1f;
        }
        float score = 0f;
        for (int i = 0; i< len; i++) {
            HorizontalLineChartInfo info = infoList.get(i);
            if(i>0){
                // Segment width is the difference from the previous bound, so bounds 60, 80, 100
                // give segments of 60, 20 and 20 units.
                score = info.getCurrentValue()-infoList.get(i-1).getCurrentValue();
            }else {
                score = info.getCurrentValue();
            }

            int right = (int) (currentX + score*scale);
            fillRect(canvas, paint, info.getPaintColor(),
                    createRect((int) currentX, lineTop, right, lineBottom));
            currentX = currentX+score*scale;

            //画分割线
            if(i!=len-1){
                int barWidth = (int) (currentX + splitterBarWidth);
                paint.setColor(Color.BLACK);
                paint.setTextSize(textSize);
                String info1 = infoList.get(i).getTextInfo().trim();
                Rect bounds = new Rect();
                paint.getTextBounds(info1, 0, info1.length(), bounds);
                int textWidth = bounds.width();
                // The label is centered over the splitter that ends this segment and placed
                // textMarginBottom above the bar top; the half-width uses integer division.
                canvas.drawText(infoList.get(i).getTextInfo().trim(),currentX-(textWidth+splitterBarWidth)/2,lineTop-textMarginBottom,paint);
                // Painted over the bar to make the white gap between segments.
                fillRect(canvas, paint, Color.WHITE,
                        createRect((int) currentX, lineTop, barWidth, lineBottom));
                currentX += splitterBarWidth;
            }
        }
    }

    private int getSplitterBarCount(){
        return infoList == null || infoList.size() == 0?0:infoList.size()-1;
    }

    /**
     * Width and height are passed in rather than measured. The bar is centered vertically: height
     * 100 with bar height 15 gives lineTop 42 and lineBottom 57.
     */
    public void setData(List<HorizontalLineChartInfo> data, int width, int height) {
        infoList.clear();
        // Copies into the current list, so later changes to data do not affect the chart.
        infoList.addAll(data);
        viewHeight = height;
        viewWidth = width;
        lineTop = (int) (height/2.0-lineChartHeight/2.0);
        lineBottom = lineTop+lineChartHeight;
        this.invalidate();
    }

    public List<HorizontalLineChartInfo> getInfoList() {
        return infoList;
    }

    public int getLineChartHeight() {
        return lineChartHeight;
    }

    public int getSplitterBarWidth() {
        return splitterBarWidth;
    }

    public float getTextMarginBottom() {
        return textMarginBottom;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getTriangleHeight() {
        return triangleHeight;
    }

    public float getTriangleTop() {
        return triangleTop;
    }

    public float getTriangleValue() {
        return triangleValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBars(canvas);
        drawTriangle(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Replaces the list reference without redrawing; a later setData clears and refills the list
     * passed here.
     */
    public void setInfoList(List<HorizontalLineChartInfo> infoList) {
        this.infoList = infoList;
    }

    public void setLineChartHeight(int lineChartHeight) {
        this.lineChartHeight = lineChartHeight;
    }

    public void setSplitterBarWidth(int splitterBarWidth) {
        this.splitterBarWidth = splitterBarWidth;
    }

    public void setTextMarginBottom(float textMarginBottom) {
        this.textMarginBottom = textMarginBottom;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTriangleHeight(float triangleHeight) {
        this.triangleHeight = triangleHeight;
    }

    public void setTriangleTop(float triangleTop) {
        this.triangleTop = triangleTop;
    }

    /**
     * Does not redraw; the triangle moves on the next invalidate.
     */
    public void setTriangleValue(float triangleValue) {
        this.triangleValue = triangleValue;
    }
}
