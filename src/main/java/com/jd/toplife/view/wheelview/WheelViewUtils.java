package com.jd.toplife.view.wheelview;

import android.content.Context;

/**
 * Sizes for the wheel picker.
 */
public class WheelViewUtils {

    public static int dipToPx(Context context, float dip) {
        // Rounds to the nearest pixel: 15dp at density 1.5 gives 22.5, rounded to 23px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
