/*
 * Header that inflates an icon and title layout and switches them between a pull-down hint, a
 * release hint and a refreshing animation. onPull fades the header in and picks the hint from how
 * far the offset has gone past the content height, while setRefreshing starts the animation. The
 * state drawable and text setters are rerouted to update the views immediately, though later pulls
 * replace them with the pull-down or release resources.
 */
package com.ralvitec.evaluation.service.view.pullview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralvitec.evaluation.service.R;

public class DefaultPullHeader extends AbsHeaderView {
    protected TextView titleView;
    protected ImageView icon;

    protected Drawable pullDownDrawable;
    private Drawable releaseDrawable;
    protected AnimationDrawable loadingAnimation;

    private View contentView;
    private String pullDownText, releaseText, refreshingText;

    public DefaultPullHeader(Context context) {
        super(context);
        initView(context);
    }

    public DefaultPullHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DefaultPullHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_default_pull_header, this, false);
        addView(contentView);
        ((RelativeLayout.LayoutParams)contentView.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM, -1);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        icon = (ImageView) contentView.findViewById(R.id.iv_state);
        
        pullDownText = getResources().getString(R.string.pull_down_refresh);
        releaseText = getResources().getString(R.string.release_refresh);
        refreshingText = getResources().getString(R.string.doing_refresh);

        pullDownDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_pull_down);
        releaseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_pull_release);
        loadingAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.anim.pull_loading);

        icon.setImageDrawable(pullDownDrawable);
        titleView.setText(pullDownText);
    }

    @Override
    public AbsHeaderView setStateDrawable(int res) {
        return updateStateDrawable(res);
    }

    @Override
    public AbsHeaderView setStateString(String str) {
        return updateStateString(str);
    }

    @Override
    public void onPull(FlingLayout parent, int offset) {
        // Header offsets are negative while pulled down; with a content height of 100, offset -50
        // gives alpha 0.5, and anything beyond -100 stays at 1.
        this.setAlpha(Math.min(1.0f, Math.abs(offset * 1.0f / getTargetHeight())));
        if (!isRefreshing()) {
            // With height 100, offset -80 still shows the pull-down hint, while -100 or further
            // fails this test and shows the release hint, so the switch happens once a full
            // content height has been pulled.
            if (offset > -getTargetHeight()) {
                icon.setImageDrawable(pullDownDrawable);
                loadingAnimation.stop();
                titleView.setText(pullDownText);
            } else {
                icon.setImageDrawable(releaseDrawable);
                loadingAnimation.stop();
                titleView.setText(releaseText);
            }
        }
    }
    
    public DefaultPullHeader updateStateDrawable(int res) {
        super.setStateDrawable(res);
        icon.setImageDrawable(getStateDrawable());
        return this;
    }

    public DefaultPullHeader updateStateString(String str) {
        super.setStateString(str);
        titleView.setText(getStateString());
        return this;
    }

    @Override
    public int getTargetHeight() {
        return contentView.getMeasuredHeight();
    }

    /**
     * Setting false only clears the flag; the icon and title keep the animation and refreshing
     * text until the next onPull redraws them.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (isRefreshing()) {
            icon.setImageDrawable(loadingAnimation);
            loadingAnimation.start();
            titleView.setText(refreshingText);
        }
    }
}
