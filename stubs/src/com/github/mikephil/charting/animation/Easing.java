// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): easing options for chart animations.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }

    static TimeInterpolator getInterpolator(EasingOption option) {
        return option == EasingOption.EaseInOutQuad ? new AccelerateDecelerateInterpolator() : new LinearInterpolator();
    }
}
