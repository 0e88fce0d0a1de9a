package com.valvotra.common.component.viewGroup.tabLayout;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import b.e.a.a.a_2;
import b.e.a.a.b_2;
import b.e.a.a.c_2;

class TabAnimationUtils {
    static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator easeInOutInterpolator = new b_2();
    static final Interpolator easeInInterpolator = new a_2();
    static final Interpolator easeOutInterpolator = new c_2();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Rounded linear step: 10 to 20 at 0.25 gives 10 + round(2.5) = 13. Fractions outside 0..1
     * extrapolate past the ends.
     */
    static int interpolate(int startValue, int endValue, float fraction) {
        return startValue + (int) (Math.round(fraction * (endValue - startValue)));
    }
}
