/*
 * Mutable data class of four nullable strings; the numeric values in the sample below stay text
 * and are not parsed.
 */
package com.jd.toplife.detail.bean

data class Price(
    var id:String?,
    var op:String?,
    var p:String?,
    var tpp:String?,
)
/*
"price":{"id":"1443618","op":"0.00","p":"0.00","tpp":"0.00"},
* */
