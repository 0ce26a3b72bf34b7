// Stands in for com.megabox.android.slide's StatusBarUtils (a slide-back library no registry
// serves).
package com.megabox.android.slide;

import android.content.Context;

public class StatusBarUtils {

    /** The system's status bar height in px, 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
