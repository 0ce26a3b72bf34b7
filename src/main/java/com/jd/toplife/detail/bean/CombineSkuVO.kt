/*
 * Mutable data class whose four fields are all nullable, so any of them can be absent; equals,
 * hashCode and copy compare all four.
 */
package com.jd.toplife.detail.bean

data class CombineSkuVO(
    var pic: String?,
    var sku: String?,
    var seq: Int?,
    var name: String?,
)
