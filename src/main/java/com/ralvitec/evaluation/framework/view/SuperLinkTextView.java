package com.ralvitec.evaluation.framework.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose whole text is one underlined link ("点击重试", "重新搜索" ...): a tap on the text
 * goes to the listener set with setSuperLinkClickListener, with the text.
 */
public class SuperLinkTextView extends TextView implements ClickableTextSpan.SpanClickListener {

    private ClickableTextSpan.SpanClickListener superLinkClickListener;

    public SuperLinkTextView(Context context) {
        super(context);
        init();
    }

    public SuperLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMovementMethod(ClickableLinkMovementMethod.getInstance());
        setHighlightColor(0);
        setText(getText());
    }

    public void setSuperLinkClickListener(ClickableTextSpan.SpanClickListener listener) {
        this.superLinkClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (TextUtils.isEmpty(text) || text instanceof Spanned) {
            super.setText(text, type);
            return;
        }
        SpannableString link = new SpannableString(text);
        link.setSpan(new ClickableTextSpan(text.toString(), getCurrentTextColor(), true, this), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(link, BufferType.SPANNABLE);
    }

    @Override
    public void onSpanClick(android.view.View widget, String text) {
        if (superLinkClickListener != null) {
            superLinkClickListener.onSpanClick(widget, text);
        }
    }
}
