package com.valnofen.landscapevideocapture.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar: the reached part, the percentage as text, then the unreached part.
 */
public class NumberProgressBar extends View {

	private int max = 100;
	private int progress = 0;
	private OnProgressBarListener listener;

	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textOffset;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		barHeight = 2f * density;
		textOffset = 4f * density;
		reachedPaint.setColor(Color.parseColor("#00b8fc"));
		unreachedPaint.setColor(Color.parseColor("#cccccc"));
		textPaint.setColor(Color.parseColor("#00b8fc"));
		textPaint.setTextSize(12f * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		if (progress >= 0 && progress <= max) {
			this.progress = progress;
			invalidate();
			if (listener != null) {
				listener.onProgressChange(progress, max);
			}
		}
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) (Math.max(barHeight, textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = (progress * 100 / max) + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		float reachedEnd = left + (right - left - textWidth - 2 * textOffset) * progress / max;

		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		float textStart = reachedEnd + textOffset;
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + textOffset;
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
		}
	}
}
