package com.ralvitec.evaluation.common.util;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * Ready-made animations.
 */
public class AnimationUtils2 {

    /**
     * Fades the view out to 30% and back in, over duration milliseconds; the caller starts it.
     */
    public static ObjectAnimator createAlphaAnimator(View view, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.3f, 1.0f);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * A frame animation showing each drawable for duration milliseconds.
     */
    public static AnimationDrawable createAnimation(List<Drawable> frames, int duration) {
        AnimationDrawable animation = new AnimationDrawable();
        for (Drawable frame : frames) {
            animation.addFrame(frame, duration);
        }
        return animation;
    }
}
