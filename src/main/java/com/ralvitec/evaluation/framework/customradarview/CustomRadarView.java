/*
 * Custom View that draws a radar web and a value polygon on a canvas. setLoopNumber builds ring
 * radii in steps of 50, and the outermost radius, maxRadius, also serves as the centre coordinate.
 * onDraw shifts and halves the canvas, draws each ring through drawGrid (with axis labels and
 * values on the outer ring), then plots values as a filled, outlined polygon. pointX and pointY
 * turn an angle, measured clockwise from the top, plus a radius into coordinates, using
 * normalizeAngle and quadrant. currentX/currentY and prevX/prevY are shared by drawGrid and onDraw
 * as scratch state.
 */
package com.ralvitec.evaluation.framework.customradarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ralvitec.evaluation.framework.R;

public class CustomRadarView extends View {
    /**
     * Used directly as radii in canvas units, so a value of 100 lands on the second ring.
     */
    private Float[] values;         //每个字段应该取的值
    private int axisCount;          //坐标轴个数
    private String[] axisLabels;    //坐标字段
    private Float[] valueLabels;
    private int loopAccumulator = 0;   //累加的半径
    private int[] loopValues;
    private Paint gridPaint;
    private Paint pointPaint;
    /**
     * Radius of the outer ring, also used as both centre coordinates, so the web spans
     * 0..2·maxRadius before the canvas transform.
     */
    private int maxRadius;
    private Paint textPaint;
    private Paint fillPaint;

    public CustomRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoopNumber(5);
    }

    public CustomRadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLoopNumber(5);
    }

    /**
     * Previous vertex, used to draw each polygon edge and, in drawGrid, as the anchor for label
     * placement.
     */
    private double prevX;
    private double prevY;

    private double currentX;
    private double currentY;

    //将角度换算为与所在象限水平轴的夹角
    private double normalizeAngle(double degree) {
        // Returns the angle between the direction and the horizontal axis; 30 gives 60 and 120
        // gives 30, and angles outside 0..360 are returned unchanged.
        if (degree >= 0 && degree <= 90) {
            degree = 90 - degree;
        } else if (degree > 90 && degree <= 180) {
            degree = degree - 90;
        } else if (degree > 180 && degree <= 270) {
            degree = 270 - degree;
        } else if (degree > 270 && degree <= 360) {
            degree = degree - 270;
        }
        return degree;
    }

    private double pointX(double degree, double radius) {
        // For 60 degrees and radius 100, the normalized angle is 30, so the x offset is about 86.6
        // and, in quadrant 1, x = maxRadius + 86.6; 0 degrees gives offset 0, so that vertex sits
        // straight above the centre.
        double offset = Math.cos(normalizeAngle(degree) / 180 * Math.PI) * radius;
        double x = 0;
        switch (quadrant(degree)) {
            case 1:
            case 2:
                x = maxRadius + offset;
                break;
            case 3:
            case 4:
                x = maxRadius - offset;
                break;
            // Angles outside 0..360 leave x at 0.
            default:
                break;
        }
        return x;
    }

    private double pointY(double degree, double radius) {
        double offset = radius * Math.sin(normalizeAngle(degree) / 180 * Math.PI);
        double y = 0;
        switch (quadrant(degree)) {
            case 1:
            case 4:
                // Quadrants 1 and 4 lie above the centre, so their offset is subtracted from y;
                // for 60 degrees and radius 100, y = maxRadius - 50.
                y = maxRadius - offset;
                break;
            case 2:
            case 3:
                y = maxRadius + offset;
                break;
            default:
                break;
        }
        return y;
    }

    //根据角度判断所在象限（1~4），角度不在 0~360 之间时返回 0
    private int quadrant(double degree) {
        int temp = 0;
        // Boundaries belong to the lower quadrant: 90 is quadrant 1 and 180 is quadrant 2.
        if (degree >= 0 && degree <= 90) {
            temp = 1;
        } else if (degree > 90 && degree <= 180) {
            temp = 2;
        } else if (degree > 180 && degree <= 270) {
            temp = 3;
        } else if (degree > 270 && degree <= 360) {
            temp = 4;
        }
        return temp;
    }

    /**
     * Draws one ring polygon at the given radius with spokes to the centre; only the outer ring
     * also gets labels.
     */
    private void drawGrid(Canvas canvas, double angle, double radius) {
        for (int i = 0; i < axisCount; i++) {
            Paint drawPaintPoint = new Paint();
            drawPaintPoint.setColor(Color.BLACK);
            drawPaintPoint.setStyle(Paint.Style.FILL);
            currentX = pointX(i * angle, radius);
            currentY = pointY(i * angle, radius);
            //在顶点处画点
            canvas.drawPoint((float) currentX, (float) currentY, drawPaintPoint);
            //中心到顶点的连线
            canvas.drawLine(maxRadius, maxRadius, (float) currentX, (float) currentY, gridPaint);
            // Each vertex after the first is joined to the previous one, and the last vertex is
            // also joined back to vertex 0 to close the ring.
            if (i > 0) {
                canvas.drawLine((float) prevX, (float) prevY, (float) currentX, (float) currentY, gridPaint);

            }
            if (i == axisCount - 1) {
                canvas.drawLine((float) currentX, (float) currentY,
                        (float) pointX(0, radius), (float) pointY(0, radius), gridPaint);

            }
            prevX = currentX;
            prevY = currentY;
            //在最外圈的顶点处绘制字段名和数值
            if (radius == maxRadius) {
                // 获取字体宽度
                Rect bounds = new Rect();
                textPaint.getTextBounds(axisLabels[i], 0, axisLabels[i].length(), bounds);
                int padding = 5;
                // The value text starts one label width plus 10 pixels to the right of where the
                // label starts.
                int width = bounds.width() + (padding * 2);
                int radarColor = getContext().getResources().getColor(R.color.radar_textcolorblue);
                // Vertex 0 is the first label drawn, and onDraw recreates textPaint in black on
                // every draw, so it needs no colour reset here.
                if (i * angle == 0) {
                    canvas.drawText(axisLabels[i], (float) (prevX - 20) - 20, (float) (prevY + 20) - 40, textPaint);

                    textPaint.setColor(radarColor);
                    canvas.drawText("" + valueLabels[i], width + ((float) (prevX - 20) - 20), (float) (prevY + 20) - 40, textPaint);
                } else if (i * angle == 180) {
                    textPaint.setColor(Color.BLACK);
                    canvas.drawText(axisLabels[i], (float) (prevX - 20) - 20, (float) (prevY + 20) + 20, textPaint);
                    textPaint.setColor(radarColor);
                    canvas.drawText("" + valueLabels[i], width + ((float) (prevX - 20) - 20), (float) (prevY + 20) + 20, textPaint);
                } else if (i * angle > 0 && i * angle < 90) {
                    textPaint.setColor(Color.BLACK);
                    canvas.drawText(axisLabels[i], (float) (prevX - 20) + 50, (float) (prevY + 20) - 20, textPaint);
                    textPaint.setColor(radarColor);
                    canvas.drawText("" + valueLabels[i], width + ((float) (prevX - 20) + 50), (float) (prevY + 20) - 20, textPaint);
                } else if (i * angle >= 90 && i * angle <= 180) {
                    textPaint.setColor(Color.BLACK);

                    canvas.drawText(axisLabels[i], (float) (prevX - 20) + 50, (float) (prevY + 20), textPaint);
                    textPaint.setColor(radarColor);
                    canvas.drawText("" + valueLabels[i], width + ((float) (prevX - 20) + 50), (float) (prevY + 20), textPaint);
                } else if (i * angle > 180 && i * angle <= 270) {
                    textPaint.setColor(Color.BLACK);

                    canvas.drawText(axisLabels[i], (float) (prevX - 20) - 120, (float) (prevY + 20), textPaint);
                    textPaint.setColor(radarColor);
                    canvas.drawText("" + valueLabels[i], width + ((float) (prevX - 20) - 120), (float) (prevY + 20), textPaint);
                } else if (i * angle > 270 && i * angle <= 360) {
                    textPaint.setColor(Color.BLACK);
                    canvas.drawText(axisLabels[i], (float) (prevX - 20) - 120, (float) (prevY + 20) - 20, textPaint);
                    textPaint.setColor(radarColor);
                    canvas.drawText("" + valueLabels[i], width + ((float) (prevX - 20) - 120), (float) (prevY + 20) - 20, textPaint);
                }
            }
        }
    }

    public void setLoopNumber(int loopNumber) {
        // loopNumber must be at least 1, since 0 makes loopValues[-1] throw; 5 rings give radii
        // 50, 100, 150, 200, 250 and a maxRadius of 250.
        loopAccumulator = 0;
        loopValues = new int[loopNumber];
        for (int i = 0; i < loopNumber; i++) {
            loopAccumulator = loopAccumulator + 50;
            loopValues[i] = loopAccumulator;
        }
        maxRadius = loopValues[loopNumber - 1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Until axisCount is set there is no angle to divide by, so nothing is drawn.
        if (axisCount == 0) return;
        // Together these map a web point p to 200 + 0.5·(p - 100) on screen, so with a maxRadius
        // of 250 the centre lands at 275 and the web spans 150..400.
        canvas.translate(100, 100); //平移
        canvas.scale(0.5f, 0.5f, 100, 100); //缩放

        // The division is done on doubles: 6 axes give 60, 7 give about 51.43, so the vertices are
        // evenly spaced.
        double angle = 360.0 / axisCount; //每个角度
        //Paint 画笔
        gridPaint = new Paint();
        gridPaint.setColor(getContext().getResources().getColor(R.color.evaluate_form_gray));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(3);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(25);

        // Rings are drawn from the innermost outwards, each as a full polygon with spokes.
        for (int i = 0; i < loopValues.length; i++) {
            drawGrid(canvas, angle, loopValues[i]);
        }

        pointPaint = new Paint();
        pointPaint.setColor(getContext().getResources().getColor(R.color.option_item_selected_color));
        pointPaint.setStyle(Paint.Style.FILL);

        //绘制雷达图交错点间连接线及内部覆盖颜色圆点
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getContext().getResources().getColor(R.color.option_item_selected_shadow_color));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getContext().getResources().getColor(R.color.option_item_selected_color));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Alpha is set after setColor because setColor also replaces the alpha.
        fillPaint.setAlpha(80);

        Path path = new Path();

        path.reset();
        // Iterates over values but takes its angle step from axisCount, so values should hold
        // axisCount entries for the polygon to match the spokes.
        for (int i = 0; i < values.length; i++) {
            currentX = pointX(i * angle, values[i]);
            currentY = pointY(i * angle, values[i]);

            //在顶点处画圆点
            canvas.drawCircle((float) currentX, (float) currentY, 10, pointPaint);
            //如果是起始点，则移动 path 的起点，否则画线
            if (i == 0) {
                path.moveTo((float) currentX, (float) currentY);
            } else {
                path.lineTo((float) currentX, (float) currentY);
            }
            prevX = currentX;
            prevY = currentY;
        }
        // Closing the path joins the last value back to the first; the border is drawn first and
        // the translucent fill is drawn over it.
        path.close(); //封闭区域
        canvas.drawPath(path, linePaint);               //绘制填充区域边框
        canvas.drawPath(path, fillPaint);               //绘制填充区域
    }
}
