/*
 * Pairs a sku with a CombineSkuVO list; both fields may be null.
 */
package com.jd.toplife.detail.bean

data class CombineNextVO(
    var sku: String?,
    var skuList: List<CombineSkuVO>?
)
