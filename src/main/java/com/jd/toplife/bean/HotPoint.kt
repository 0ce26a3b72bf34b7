/*
 * Groups nullable strings and an optional Jump into one immutable value.
 */
package com.jd.toplife.bean

data class HotPoint(val expoSrv: String?, val h: String?, val w: String?, val x: String?, val y: String?,
                    val jump: Jump?)
