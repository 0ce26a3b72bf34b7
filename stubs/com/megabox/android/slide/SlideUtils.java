// Stands in for com.megabox.android.slide's SlideUtils (a slide-back library no registry serves).
package com.megabox.android.slide;

import android.content.Context;

public class SlideUtils {

    /**
     * Width kept free at the screen's edge for sliding back to the previous screen. This stand-in
     * slides no screen back, so it keeps none.
     */
    public static int getReservedWidth(Context context) {
        return 0;
    }
}
