package com.jd.toplife.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes on the screen: dp to pixels, the screen's width and height, and design sizes scaled to the
 * screen's width.
 */
public class DensityUtils {

    /**
     * Adding 0.5 before the cast rounds positive sizes to the nearest pixel. For example, 10 dp at
     * density 2.75 is 27.5 and gives 28. The cast truncates toward zero, so negative sizes are not
     * rounded this way.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** A size given on a design designWidth pixels wide, scaled to this screen's width. */
    public static int scaleByDesignWidth(Context context, float designWidth, float size) {
        // For example, size 100 on a 750-wide design on a 1080-pixel screen gives 1080 * 100 / 750
        // = 144. designWidth must not be 0.
        return (int) (getScreenWidth(context) * size / designWidth + 0.5f);
    }
}
