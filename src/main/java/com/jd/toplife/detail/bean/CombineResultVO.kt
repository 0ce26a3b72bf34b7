/*
 * Generic result wrapper: code, typed data payload, message and success flag, all nullable.
 */
package com.jd.toplife.detail.bean

data class CombineResultVO<T>(
    var code: Int?,
    var data: T?,
    var message: String?,
    var success: Boolean?
)
