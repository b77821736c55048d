/*
 * Handles touches on a TextView so that lifting a finger over a ClickableSpan fires its onClick,
 * while other touches go to the standard Touch scrolling handler. One shared instance is handed
 * out by getInstance.
 */
package com.ralvitec.evaluation.framework.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovementMethod extends LinkMovementMethod {
  private static ClickableLinkMovementMethod INSTANCE = new ClickableLinkMovementMethod();
  public static ClickableLinkMovementMethod getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    int action = event.getAction();

    boolean res = false;

    switch (action) {
      // Moves are consumed here and never reach Touch, so dragging does not scroll the text.
      case MotionEvent.ACTION_MOVE:
        res = true;
        break;
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_UP:
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Maps the touch into layout coordinates. A touch at x=120 with 20 px left padding and
        // scrollX 30 becomes 130.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] linkSpans = buffer.getSpans(off, off, ClickableSpan.class);

        // A down over a link still falls through to Touch. Only the up fires, and it fires the
        // first span found at that offset.
        if (linkSpans.length > 0 && action == MotionEvent.ACTION_UP) {
          linkSpans[0].onClick(widget);
          res = true;
        }

        break;
    }

    if (!res) {
      res = Touch.onTouchEvent(widget, buffer, event);
    }

    return res;
  }
}
