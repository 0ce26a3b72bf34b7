/*
 * Mutable data class whose hasStock and type fields cannot be null, while id, name, seq and
 * selected may be.
 */
package com.jd.toplife.detail.bean

data class CombineStepVO (
    var id: Int?,
    var name: String?,
    var seq: Int?,
    var selected: String?,
    var hasStock: Boolean,
    var type : Int)
