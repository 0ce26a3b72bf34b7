/*
 * Groups a product's presale and suit activity data as nested Serializable data classes. Nearly
 * every field is a nullable var, so readers must handle missing values; only tagType, tagSeq and
 * seq are non-null and must be given at construction.
 */
package com.jd.toplife.bean

import java.io.Serializable

/**
 * Either activity may be absent, so both are nullable. Every nested class also implements
 * Serializable, because serializing this object serializes whatever it holds.
 */
data class ActivityCollectModelKT (
        var presell: PresellActModel?,
        var suit: SuitActModel?
) : Serializable{

    ///预售
    data class PresellActModel (
            var id: Long?,
            var activityType: Int?,
            var activityState: Int?,
            var buyLimitType: Int?,
            var buyLimitNum: Int?,
            var shipDate: String?,
            var serverDesc: String?,
            var totalPay: String?,
            var firstPay: String?,
            var finalPay: String?,
            var firstPayTime: Int?,
            var finalPayStartDate: String?,
            var finalPayEndDate: String?,
            var countdown: Long?,
            var endDate: String?,
            var startDate: String?,
            var endDateCountdown: Long?,
            var payType: Int?,
            var tips: Map<String,String>?,
            var showTag: Boolean?,
            var tagIcon: String?,
            var tagSeq: Int?,
            var tagType: Int
    ) : Serializable


    ///套装
    data class SuitActModel (
            var props: List<Property>?,
            var showTag: Boolean?,
            var tagIcon: String?,
            var tagSeq: Int
    ): Serializable {

        /**
         * Each entry pairs a name with a value plus a required seq. It must be Serializable, since
         * SuitActModel keeps a list of them.
         */
        data class Property (
                var propName: String?,
                var propValue: String?,
                var seq: Int
        ):Serializable

    }

}
