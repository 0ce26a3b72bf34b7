/*
 * Pairs a nullable sku string with a nullable Boolean state, so state has three values: true,
 * false or null.
 */
package com.jd.toplife.detail.bean

data class CombineStockStatusVO ( var sku: String?,  var state: Boolean?)
