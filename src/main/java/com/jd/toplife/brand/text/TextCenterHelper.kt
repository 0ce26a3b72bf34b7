package com.jd.toplife.brand.text

import android.graphics.Paint
import android.text.TextPaint

object TextCenterHelper {

    /**
     * 文字 居中显示 参考
     * @param y typically the desired location of the baseline
     */
    fun centerTextYWithSize(y: Float, paint: TextPaint, textSize: Int): Float {
        // 文字大小
        paint.setTextSize(textSize.toFloat())

        // Font metrics are read after the size is set, so the offset scales with textSize; the
        // paint keeps that size for later drawing.
        val fontMetrics = paint.getFontMetrics()
        // 以y为基线 文字 垂直居中 居中的线
        val centerY = y + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom

        return centerY
    }

    fun centerTextY(y: Float, paint: TextPaint): Float {

        // Uses whatever text size the paint already holds.
        val fontMetrics = paint.getFontMetrics()
        // 以y为基线 文字 垂直居中 居中的线
        val centerY = y + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom

        return centerY
    }
}
