/*
 * Sends the product page's coupon requests: one asks which coupons exist, and one claims a single
 * coupon. Each call builds a fresh task with notification off and starts it through the activity's
 * HTTP group. Results reach only the listener the caller passes in. Only the claim request also
 * gets header parameters filled in.
 */
package com.jd.toplife.request

import com.jd.common.cache.HttpGroup
import com.jd.common.cache.RequestTask
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.utils.RequestParamUtils

/**
 * 商品详情优惠券相关的请求
 */
class CouponApi {

    companion object {

        /**
         * 查询优惠券是否存在
         */
        fun existCoupons(activity: BaseActivity, listener: HttpGroup.FullCallback, keysAndIds: HashSet<String>) {
            val task = RequestTask()
            task.setType(0)
            task.setNotifyUser(false)
            task.setPath("coupon/exist")
            task.setListener(listener)
            // Each entry is added with a trailing comma, so {"a","b"} first becomes "a,b,".
            // HashSet sets no order, so the entries may come out in any order.
            val sbuffer = StringBuffer()
            val iterator = keysAndIds.iterator()
            while (iterator.hasNext()) {
                sbuffer.append(iterator.next() + ",")
            }

            // Strips the final comma. An empty set skips this branch and sends an empty string.
            if (sbuffer.endsWith(",")) {
                task.putParam("KeysAndIds", sbuffer.substring(0, sbuffer.length - 1))
            } else {
                task.putParam("KeysAndIds", sbuffer.toString())
            }
            activity.newHttpGroup(task).start()
        }

        /**
         * 领取优惠卷的接口
         */
        fun receiveCoupon(activity: BaseActivity, listener: HttpGroup.FullCallback,couponkey: String,couponRuleId: String) {
            val task = RequestTask()
            task.setType(1)
            task.setNotifyUser(false)
            task.setPath("coupon/receive")
            task.setListener(listener)
            task.putParam("encryptedKey", couponkey)
            task.putParam("ruleId", couponRuleId)
            // Header parameters are filled after the body parameters and before start.
            RequestParamUtils.fillHeaderParams(task, activity, false)
            activity.newHttpGroup(task).start()
        }
    }
}
