package com.jd.toplife.category.bean

/**
 * Response wrapper holding a status code, a message, a success flag and the list of OneCate
 * entries.
 */
data class CateResultBean(
        var code: Int?,
        var message: String?,
        var success: Boolean?,
        var data: List<OneCate>?
)
