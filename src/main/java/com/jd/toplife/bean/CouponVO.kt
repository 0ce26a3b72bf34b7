/*
 * Holds one coupon's discount, quota, texts, active begin and end times and state; only state is
 * non-null.
 */
package com.jd.toplife.bean

import java.math.BigDecimal

data class CouponVO(var discount: BigDecimal?,
                    var quota: BigDecimal?,
                    var limitStr: String?,
                    var couponTitle: String?,
                    var activeBeginTime: Long?,
                    var activeEndTime: Long?,
                    var state: Int)
