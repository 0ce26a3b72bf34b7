/*
 * Wraps a single nullable test identifier string as a data class.
 */
package com.jd.toplife.bean

data class Bi(
        val testid: String?
) {
}
