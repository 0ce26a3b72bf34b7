/*
 * Immutable holder for three nullable strings: url, skuId and activityId.
 */
package com.jd.toplife.bean

data class Params(val url: String?,val skuId: String?,val activityId: String?)
