/*
 * Holds read-only layout and text-styling settings for one element, nearly all as nullable
 * strings, so numbers and flags such as isBold arrive as text.
 */
package com.jd.toplife.bean

/**
 * isRolling is the only field not typed as a string; it is a nullable Int.
 */
data class Element(
    val w: String?,
    val source: String?,
    val type: String?,
    val key: String?,
    val h: String?,
    val y: String?,
    val x: String?,
    val comparePriceFont: String?,
    val textColor: String?,
    val comparePriceStyle: String?,
    val showComparePrice: String?,
    val textSize: String?,
    val textAlign: String?,
    val isBold: String?,
    val comparePriceColor: String?,
    val brandSize: String?,
    val brandColor: String?,
    val textLine: String?,
    val isRolling: Int?,
    val count: String?,
    val style: String?,
    val space: String?
)
