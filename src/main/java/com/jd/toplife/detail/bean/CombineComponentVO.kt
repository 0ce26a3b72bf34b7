/*
 * Mutable holder for a component's id, name and seq, all nullable.
 */
package com.jd.toplife.detail.bean

data class CombineComponentVO(
    var id: String?,
    var componentName: String?,
    var seq: Int?
)
