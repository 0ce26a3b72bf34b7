/*
 * Holds five group-buy strings, all non-null, so every value must be supplied.
 */
package com.jd.toplife.bean

data class ProductGroupBuyInfo(val groupStatus: String, val groupCount: String, val groupedCount: String, val gpBeginTime: String, val gpEndTime: String)
