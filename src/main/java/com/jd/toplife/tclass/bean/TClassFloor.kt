/*
 * One entry of TClassData's floors: number, type, name and items.
 */
package com.jd.toplife.tclass.bean

data class TClassFloor(var floorNum: Int?,var floorType: Int?,var items: List<TClassItem>?,var name: String?)
