/*
 * Immutable holder pairing an optional Jump with an optional picture URL.
 */
package com.jd.toplife.bean

data class ImgData1(
        val jump: Jump?,
        val pictureUrl: String?
)
