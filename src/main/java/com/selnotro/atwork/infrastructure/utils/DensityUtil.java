package com.selnotro.atwork.infrastructure.utils;

import android.content.res.Resources;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

/** dp, sp and px by the display's density. */
public class DensityUtil {

    /** 10dp and 8dp in pixels, worked out once at the start (InitializeService) for the drawing code */
    public static float DP_1O_TO_PX = 0;
    public static float DP_8_TO_PX = 0;

    private static Resources resources() {
        return null == BaseApplicationLike.baseApplication ? Resources.getSystem() : BaseApplicationLike.baseApplication.getResources();
    }

    public static int dip2px(float dp) {
        return (int) (dp * resources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dp2px(int dp) {
        return dip2px((float) dp);
    }

    public static int px2dip(float px) {
        return (int) (px / resources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(int px) {
        return px2dip((float) px);
    }

    public static int sp2px(float sp) {
        return (int) (sp * resources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(int sp) {
        return sp2px((float) sp);
    }

    /** a dimension resource in pixels */
    public static int getDimenDp(int dimenRes) {
        return resources().getDimensionPixelSize(dimenRes);
    }
}
