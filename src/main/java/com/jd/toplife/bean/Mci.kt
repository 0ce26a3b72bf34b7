/*
 * Immutable holder of five nullable string fields, compared by value as a data class.
 */
package com.jd.toplife.bean

data class Mci(
    val mcs: String?,
    val mcd: String?,
    val mct: String?,
    val didi: String?,
    val src: String?
)
