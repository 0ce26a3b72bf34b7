/*
 * Holds three nullable string parameters, all var so they can be set later.
 */
package com.jd.toplife.bean

data class BabelParamVO(
    var page_param: String?,
    var babelChannel: String?,
    var page_id: String?
)
