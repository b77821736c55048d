/*
 * A checkable image that plays a scale-in animation with an overshoot interpolator whenever its
 * checked state actually changes. setChecked compares the new state with the old one before
 * delegating. It then picks the check or uncheck animation, or clears any running animation when
 * the state is unchanged.
 */
package com.ralvitec.evaluation.framework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import com.ralvitec.evaluation.common.widget.CheckedImageView;
import com.ralvitec.evaluation.framework.R;

public class AnimatedCheckedImageView extends CheckedImageView {

    public AnimatedCheckedImageView(Context context) {
        super(context);
    }

    public AnimatedCheckedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedCheckedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimatedCheckedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both directions load the same animation resource. clearAnimation first cancels any running
     * one, so rapid toggles restart the animation from the beginning.
     */
    private void animateChecked() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.checkbox_over_scale_in);
        animation.setInterpolator(new OvershootInterpolator());
        clearAnimation();
        startAnimation(animation);
    }

    private void animateUnchecked() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.checkbox_over_scale_in);
        animation.setInterpolator(new OvershootInterpolator());
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public void setChecked(boolean checked) {
        // This must be read before super.setChecked, because afterwards isChecked already equals
        // checked and the change would be lost. For example, an unchecked view given
        // setChecked(true) yields changed true, and animateChecked runs.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && checked) {
            animateChecked();
        } else if (changed && !checked) {
            animateUnchecked();
        } else {
            // Setting the same state again, such as true twice, stops any animation still playing.
            clearAnimation();
        }
    }

}
