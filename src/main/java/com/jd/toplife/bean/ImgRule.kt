/*
 * Mutable, Serializable pair of a nullable domain and a nullable width-to-suffix string map.
 */
package com.jd.toplife.bean

import java.io.Serializable

data class ImgRule(
        var domain: String?,//域名
        var sizeKV: Map<String, String>?//根据宽度获取商图后缀
) : Serializable
