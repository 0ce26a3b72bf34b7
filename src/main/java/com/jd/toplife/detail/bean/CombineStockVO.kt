/*
 * Wraps a nullable list of CombineStockStatusVO entries, so callers must handle a missing list as
 * well as an empty one.
 */
package com.jd.toplife.detail.bean

data class CombineStockVO ( var skuList: List<CombineStockStatusVO>?)
