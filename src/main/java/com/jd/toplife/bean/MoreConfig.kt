/*
 * Immutable pairing of an optional Jump with an optional picUrl string.
 */
package com.jd.toplife.bean

data class MoreConfig(
    val jump: Jump?,
    val picUrl: String?
)
