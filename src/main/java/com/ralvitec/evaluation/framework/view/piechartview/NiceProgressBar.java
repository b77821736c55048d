package com.ralvitec.evaluation.framework.view.piechartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal bar with rounded ends: the track, the part filled as progress of max, and the text
 * "progress/max" in its middle. Set up fluently, then apply():
 * {@code bar.progress(15, 20).textColor(c).trackColor(c).progressColor(c).borderWidth(1).cornerRadius(4).apply();}
 * Widths and radii are in dp.
 */
public class NiceProgressBar extends View {

    private int progress;
    private int max;
    private int textColor = 0xFF000000;
    private int trackColor = 0xFFDDDDDD;
    private int progressColor = 0xFF00B9FC;
    private float borderWidth;
    private float cornerRadius;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public NiceProgressBar(Context context) {
        super(context);
    }

    public NiceProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NiceProgressBar progress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        return this;
    }

    public NiceProgressBar textColor(int color) {
        this.textColor = color;
        return this;
    }

    public NiceProgressBar trackColor(int color) {
        this.trackColor = color;
        return this;
    }

    public NiceProgressBar progressColor(int color) {
        this.progressColor = color;
        return this;
    }

    public NiceProgressBar borderWidth(float dp) {
        this.borderWidth = dp;
        return this;
    }

    public NiceProgressBar cornerRadius(float dp) {
        this.cornerRadius = dp;
        return this;
    }

    public void apply() {
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dp(cornerRadius);
        float inset = dp(borderWidth);
        rect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float ratio = max > 0 ? Math.min(1f, Math.max(0f, progress / (float) max)) : 0f;
        if (ratio > 0) {
            rect.set(inset, inset, inset + (getWidth() - 2 * inset) * ratio, getHeight() - inset);
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        paint.setColor(textColor);
        paint.setTextSize(getHeight() * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(progress + "/" + max, getWidth() / 2f, baseline, paint);
    }
}
