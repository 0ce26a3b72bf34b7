// Stands in for com.boredream.bdcodehelper's display helper (a helper library no registry
// serves): dp to pixels and the screen width and height.
package com.boredream.bdcodehelper.a;

import android.content.Context;

public class d_2 {

    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
