/*
 * Scales design sizes drawn for a 720-pixel-wide screen to the device's width, and applies them to
 * view size, margins, padding and text size; the Dp methods take 720-width units, not
 * density-independent pixels.
 */
package com.jd.toplife.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @Desc UI控件处理类
 */

public class ViewSizeUtil {

    /**
     * 等比缩放像素点
     * @param pt720width 720宽度下的像素点
     * @return 返回实际设备的像素点
     */
    public static int toScaledPx(Context context, int pt720width) {
        // The result truncates toward zero: on a 1080-px-wide screen 100 becomes 150, and on a
        // 1000-px screen 1 becomes 1.
        return (int) (DensityUtils.getScreenWidth(context) * ((pt720width * 1.0) / 720));
    }

    /**
     * 修改view的宽高
     */
    public static void setViewSize(View v, int width, int height) {
        // A null view, or one with no layout params yet, is left unchanged, so call this once
        // params are set.
        if (v != null) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
                v.setLayoutParams(layoutParams);
            }
        }
    }

    public static void setViewSizeDp(Context context, View view, int wPx, int hPx) {
        setViewSize(view, toScaledPx(context, wPx), toScaledPx(context, hPx));
    }

    /**
     * 控制View的Margin属性
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v != null) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Margins apply only to MarginLayoutParams; other layout params are skipped without
            // notice.
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(l, t, r, b);
            }
        }
    }

    public static void setMarginsDp(Context context, View view, int l, int t, int r, int b) {
        setMargins(view, toScaledPx(context, l), toScaledPx(context, t), toScaledPx(context, r), toScaledPx(context, b));
    }

    /**
     * 控制View的Padding属性
     */
    public static void setPaddingDp(Context context, View view, int l, int t, int r, int b) {
        if (view != null) {
            view.setPadding(toScaledPx(context, l), toScaledPx(context, t), toScaledPx(context, r), toScaledPx(context, b));
        }
    }

    /**
     * 控制TextView的字号
     * */
    public static void setTextSizeDp(Context context, TextView tv, int textPtSize) {
        // Size is given in raw pixels so the scaled value is not multiplied again by density; tv
        // must be non-null.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toScaledPx(context, textPtSize));
    }

}
