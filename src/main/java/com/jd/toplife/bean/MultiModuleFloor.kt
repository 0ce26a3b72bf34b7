/*
 * Immutable holder of nine nullable fields, mostly strings, plus an Ads list, a TplCfg and an Int
 * moduleId.
 */
package com.jd.toplife.bean

data class MultiModuleFloor(
    val styleId: String?,
    val template: String?,
    val ofn: String?,
    val adsList: List<Ads>?,
    val moduleId: Int?,
    val backgroundColor: String?,
    val sameColor: String?,
    val tplCfg: TplCfg?,
    val floorNum: String?
)
