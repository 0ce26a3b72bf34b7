/*
 * Scales design sizes to the screen width, truncating toward zero; a null value counts as 0.
 * Example: 100 on a 1080-wide screen against 1125 gives 96.
 */
@file:JvmName("ScreenScaleKt")
package com.jd.toplife.home.scale

import android.content.Context
import com.jd.toplife.category.ScreenUtil

/**
 * 根据屏幕宽度，缩放指定尺寸数值
 * UI设计稿宽度为 1125
 */
fun scaleByScreenWidth(context: Context, value: Int?): Int {
    val ratio = ScreenUtil.getScreenWidth(context) / 1125f
    return ((value ?: 0) * ratio).toInt()
}

/**
 * 通过给定基准设计款缩放指定尺寸数值
 * [[baseWidth]]
 */
fun scaleByBaseWidth(context: Context, value: Int?, baseWidth: Int?): Int {
    // A null or zero base returns 0 rather than dividing.
    return if (baseWidth == null || baseWidth == 0) {
        0
    } else {
        val ratio = ScreenUtil.getScreenWidth(context) / baseWidth.toFloat()
        ((value ?: 0) * ratio).toInt()
    }
}
