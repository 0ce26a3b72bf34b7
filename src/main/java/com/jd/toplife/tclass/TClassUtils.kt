/*
 * Converts percent strings to fractions and scales lengths from a 720 px wide design to the device
 * width.
 */
package com.jd.toplife.tclass

import com.jd.app.TLApp

fun percentToFloat(percent:String?):Float{
    return if(percent!=null&&percent.contains("%")) {
        val index = percent.indexOf("%")
        // For example, "12.5%" gives 0.125. Text before the % that is not a number throws
        // NumberFormatException.
        val value = percent.substring(0, index).toFloat()
        value / 100
    }else 0F
}


fun Float.dpToPx():Int{
    // For example, 28 on a 1080 px wide screen gives 42, with the result cut to an integer.
    return (TLApp.screenWidth / 720f * this).toInt()
}
