// Stands in for com.boredream.bdcodehelper's DisplayUtils (a helper library no registry serves).
package com.boredream.bdcodehelper.utils;

import android.content.Context;

import com.boredream.bdcodehelper.a.d_2;

public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return d_2.a(context, dp);
    }
}
