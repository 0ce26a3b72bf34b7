/*
 * Groups five non-null string settings, including picture width and height.
 */
package com.jd.toplife.bean

data class TplCfg(
        val picWidth: String,
        val slide: String,
        val showGoodsFlag: String,
        val shoppingCartFlag: String,
        val picHeight: String
)
