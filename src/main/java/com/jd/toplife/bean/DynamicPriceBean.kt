/*
 * Holds three nullable strings, id, p and op.
 */
package com.jd.toplife.bean

data class DynamicPriceBean(var id: String?, var p: String?, var op: String?)
