// Stand-in for MPAndroidChart 3.1.0 (not served; a renderer): only the members the app calls.
// Easing: animation curves; the stand-in does not animate.
package com.github.mikephil.charting.animation;

public class Easing {
    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInOutQuad = input -> {
        input *= 2f;
        if (input < 1f)
            return 0.5f * input * input;
        input -= 1f;
        return -0.5f * (input * (input - 2f) - 1f);
    };
}
