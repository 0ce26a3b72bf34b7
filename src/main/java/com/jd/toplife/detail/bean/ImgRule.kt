package com.jd.toplife.detail.bean

/**
 * 常规sku/组合购的商详的图片规则
 */
data class ImgRule (
    var domain: String?,
    var sizeKV: Map<String,String>
)
