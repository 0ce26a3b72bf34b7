/*
 * Groups image strings with an ImgRule and a Price; every field nullable.
 */
package com.jd.toplife.detail.bean

data class CombineSelectVO(
    var image: List<String>?,
    var imgRule: ImgRule?,
    var price2: Price?
)
