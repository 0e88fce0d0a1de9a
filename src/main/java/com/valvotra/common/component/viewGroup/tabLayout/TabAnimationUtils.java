/*
 * Shared interpolator instances, created once and reused, plus an integer interpolation helper for
 * tab animations.
 */
package com.valvotra.common.component.viewGroup.tabLayout;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

class TabAnimationUtils {
    static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator easeInOutInterpolator = new FastOutSlowInInterpolator();
    static final Interpolator easeInInterpolator = new FastOutLinearInInterpolator();
    static final Interpolator easeOutInterpolator = new LinearOutSlowInInterpolator();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Rounds the scaled difference to a whole number: from 10 to 50 at fraction 0.33 gives 10 +
     * round(13.2) = 23. Fraction 0 returns startValue and 1 returns endValue; values outside 0..1
     * extrapolate.
     */
    static int interpolate(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
