/*
 * Holds the advert dialog tag and converts dp to rounded device pixels.
 */
package com.jd.toplife.home

import android.content.Context

object AdvertDialogUtil {
var advertTag = "AdvertDialogFragment"
    private set
private val debugTag = "AdvertDialogFragmentDebug"

@JvmStatic
fun dpToPx(context: Context, dp: Float): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel, so 10dp at density 1.5 gives 15.
    return (dp * scale + 0.5f).toInt()
}
}
