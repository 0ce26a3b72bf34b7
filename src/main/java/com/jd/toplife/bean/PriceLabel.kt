/*
 * Wraps one nullable show string; equality compares only that field.
 */
package com.jd.toplife.bean

data class PriceLabel(val show: String?)
