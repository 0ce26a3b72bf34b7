package com.jd.toplife.category

import android.content.Context
import android.content.res.Resources

/**
 * Screen sizes for the category and floor layouts: the screen width in pixels, dp to pixels, and
 * sizes of the 1125-pixel-wide design scaled to this screen's width.
 */
object ScreenUtil {
    /**
     * Design widths are scaled by screen width / 1125. At 1080 px wide, 100 design px give 100 *
     * 1080 / 1125 = 96.
     */
    private const val DESIGN_WIDTH = 1125f

    /**
     * A null context falls back to the system resources, so none of these helpers throws on null.
     */
    private fun resources(context: Context?): Resources = context?.resources ?: Resources.getSystem()

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = resources(context).displayMetrics.widthPixels

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = (dp * resources(context).displayMetrics.density + 0.5f).toInt()

    /** A size of the design, scaled to this screen's width. */
    @JvmStatic
    fun scaleSize(context: Context?, size: Int): Int = (size * getScreenWidth(context) / DESIGN_WIDTH).toInt()

    @JvmStatic
    fun scale(context: Context?, size: Int): Int = scaleSize(context, size)
}
