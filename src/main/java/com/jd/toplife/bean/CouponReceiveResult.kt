package com.jd.toplife.bean

/**
 * @Title : CouponReceiveResult
 * @Package : com.jd.toplife.bean
 */
data class CouponReceiveResult(
        var code: Int?,
        var message: String?,
        var success: Boolean?,
        var data: Boolean?
)
