package com.jd.toplife.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size, the system bars' heights and text sizes for it.
 */
public class ScreenUtils {

    /** Width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        // The system's own dimen is looked up by name. When the system has none, this gives 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        // This is the size the system defines for the bar. It is read whether or not a bar is
        // shown.
        return dimen(context, "navigation_bar_height");
    }

    /** The height of the navigation bar below the activity's window, 0 when there is none. */
    public static int getBottomBarHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics counts the system decorations and getMetrics leaves them out. The
        // difference in height is a bar below the window.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(shown);
        // With the bar at the side, as in landscape, the heights match and this gives 0.
        return Math.max(real.heightPixels - shown.heightPixels, 0);
    }

    /** The app's text sizes in sp by level, 1 the largest (18) down to 5 (10). */
    public static float getTextSize(int level, Context context) {
        // For example, level 3 gives 14. Level 0 is clamped to 1 and gives 18. Level 9 is clamped
        // to 5 and gives 10.
        int clamped = Math.max(1, Math.min(level, 5));
        return 20 - 2 * clamped;
    }
}
