/*
 * Holds tab styling values, with colors and boldness all kept as nullable strings.
 */
package com.jd.toplife.bean

data class TabConfig(
    val styleId: String?,
    val unSelectColor: String?,
    val color: String?,
    val tabBgColor: String?,
    val tabSelectedBgColor: String?,
    val selectedBold: String?,
    val unselectBold: String?
)
