/*
 * Holds a nullable background picture URL and a background style string.
 */
package com.jd.toplife.bean

data class Config(
        val bgPicUrl: String?,
        val bgStyle: String?
) {
}
