/*
 * Converts dp and sp to pixels using the display metrics of the given Resources.
 */
package com.selnotro.atwork.modules.bing.component.circleProgressBar;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The added 0.5 makes a later int cast round: 1 dp at density 2.75 gives 3.25, which casts
        // to 3.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }
}
