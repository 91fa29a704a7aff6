// Stand-in for SmartRefreshLayout's DensityUtil (com.scwang.smartrefresh 1.x, not on Maven Central):
// dp to px by the system's display density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }

}
