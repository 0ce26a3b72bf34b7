package com.jd.toplife.category.bean

/**
 * Pairs an image domain with a map from size keys to values.
 */
data class ImgRule(var domain: String?, var sizeKV: Map<String, String>)
