/*
 * Span that draws its text in a fixed color, with optional underline. When clicked, it passes the
 * widget and its stored text to a listener, and a null listener makes clicks do nothing.
 */
package com.ralvitec.evaluation.framework.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableTextSpan extends ClickableSpan {
  private int textColor;
  private boolean underlined;
  private SpanClickListener listener;
  private String text;

  public ClickableTextSpan(String text, int textColor, boolean underlined, SpanClickListener clickListener) {
    this.textColor = textColor;
    this.underlined = underlined;
    this.listener = clickListener;
    this.text = text;
  }

  @Override
  public void onClick(View widget) {
    if (listener != null) {
      listener.onSpanClick(widget, text);
    }
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // The base style is applied first so that the color and underline set here override it.
    super.updateDrawState(ds);
    ds.setColor(textColor);
    ds.setUnderlineText(underlined);
  }

  public interface SpanClickListener {
    void onSpanClick(View widget, String text);
  }
}
