/*
 * Bundles a status code, message, success flag and a string-keyed coupon map, all mutable.
 */
package com.jd.toplife.bean

import java.util.HashMap

data class CouponResult(
        var code: Int?,
        var message: String?,
        var success: Boolean?,
        var data: HashMap<String, CouponVO>?
){

}
