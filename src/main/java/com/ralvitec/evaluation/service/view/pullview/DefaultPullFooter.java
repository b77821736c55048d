/*
 * Footer that inflates a layout with an icon and a title and shows pull and loading state in them.
 * The constructors build the views, and the shared state setters are rerouted so each change also
 * updates the visible views. onPull fades the footer in and restores the idle icon and text, while
 * setLoading swaps in a running animation and loading text until loading is turned off.
 */
package com.ralvitec.evaluation.service.view.pullview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralvitec.evaluation.service.R;

public class DefaultPullFooter extends AbsFooterView {
    protected ImageView icon;
    protected TextView titleView;

    protected AnimationDrawable loadingAnimation;

    private View contentView;
    private String loadingText;


    public DefaultPullFooter(Context context) {
        super(context);
        initView(context);
    }

    public DefaultPullFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DefaultPullFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_default_pull_footer, this, false);
        addView(contentView);
        ((RelativeLayout.LayoutParams)contentView.getLayoutParams()).addRule(ALIGN_PARENT_TOP, -1);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        icon = (ImageView) contentView.findViewById(R.id.iv_state);
        loadingAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.anim.pull_loading);

        loadingText = getResources().getString(R.string.doing_loading);

        updateStateString(getResources().getString(R.string.pull_up_loading));

        icon.setVisibility(View.VISIBLE);
        titleView.setText(getStateString());

    }

    @Override
    public AbsFooterView setStateDrawable(int res) {
        return updateStateDrawable(res);
    }

    @Override
    public AbsFooterView setStateString(String str) {
        return updateStateString(str);
    }

    @Override
    public void onPull(FlingLayout parent, int offset) {
        // Alpha is the pulled fraction of the content height, capped at 1: offset 60 with height
        // 120 gives 0.5, and offset 200 gives 1.0; abs lets either sign of offset work.
        this.setAlpha(Math.min(1.0f, Math.abs(offset * 1.0f / getTargetHeight())));
        // While loading, the animation and loading text are left alone; otherwise the idle icon
        // and text are put back.
        if (!isLoading()) {
            icon.setImageDrawable(getStateDrawable());
            loadingAnimation.stop();
            titleView.setText(getStateString());
        }
    }
    
    public DefaultPullFooter updateStateDrawable(int res) {
        super.setStateDrawable(res);
        icon.setImageDrawable(getStateDrawable());
        return this;
    }

    public DefaultPullFooter updateStateString(String str) {
        super.setStateString(str);
        titleView.setText(getStateString());
        return this;
    }

    @Override
    public int getTargetHeight() {
        return contentView.getMeasuredHeight();
    }

    /**
     * Turning loading off restores whatever state drawable and text were set last.
     */
    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        if (isLoading()) {
            icon.setImageDrawable(loadingAnimation);
            loadingAnimation.start();
            titleView.setText(loadingText);
        } else {
            icon.setImageDrawable(getStateDrawable());
            loadingAnimation.stop();
            titleView.setText(getStateString());
        }
    }
}
