/*
 * Carries one mutable, nullable success flag, where null differs from false.
 */
package com.jd.toplife.bean

data class CheckUrlResult(
        var success: Boolean?
) {
}
