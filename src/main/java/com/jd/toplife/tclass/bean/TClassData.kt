/*
 * Top-level data: a list of floors plus keyword, share info, title and vender id.
 */
package com.jd.toplife.tclass.bean

data class TClassData (var floors: List<TClassFloor>?,var keyword: String?,var shareInfo: TClassShareInfo?,var title: String?,var venderId: String?)
