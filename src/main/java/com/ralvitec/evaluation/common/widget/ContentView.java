package com.ralvitec.evaluation.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvitec.evaluation.common.R;

/**
 * Holds a page's content and switches between four states: loading, content, empty and error.
 * The children declared in XML are the content, except a child with id view_empty, which is used
 * as the empty view. Loading, error and (when no view_empty child is given) empty views are built
 * here. Clicking the error view calls the OnErrorClickListener, usually to retry.
 */
public class ContentView extends FrameLayout {

    public interface OnErrorClickListener {
        void onErrorClick(View view);
    }

    private View loadingView;
    private View errorView;
    private View emptyView;
    private OnErrorClickListener errorClickListener;

    public ContentView(Context context) {
        super(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureStateViews();
    }

    private void ensureStateViews() {
        if (loadingView != null) {
            return;
        }
        Context context = getContext();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == R.id.view_empty) {
                emptyView = getChildAt(i);
            }
        }
        if (emptyView == null) {
            emptyView = createTextView(context, context.getString(R.string.content_view_empty));
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        emptyView.setVisibility(GONE);

        errorView = createTextView(context, context.getString(R.string.content_view_error));
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorClickListener != null) {
                    errorClickListener.onErrorClick(view);
                }
            }
        });
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private TextView createTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(0xFF999999);
        textView.setTextSize(15);
        return textView;
    }

    public void setContentListener(OnErrorClickListener listener) {
        this.errorClickListener = listener;
    }

    public void showLoading() {
        ensureStateViews();
        show(loadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        ensureStateViews();
        show(emptyView);
    }

    public void showError() {
        ensureStateViews();
        show(errorView);
    }

    /**
     * Shows the given state view alone, or (null) the content children alone.
     */
    private void show(View stateView) {
        boolean content = stateView == null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStateView = child == loadingView || child == errorView || child == emptyView;
            if (isStateView) {
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            } else {
                child.setVisibility(content ? VISIBLE : GONE);
            }
        }
    }
}
