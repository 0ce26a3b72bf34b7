/*
 * Immutable holder of optional des and srv strings plus optional Params.
 */
package com.jd.toplife.bean

data class Jump(
        val des: String?,
        val srv: String?,
        val params: Params?
)
