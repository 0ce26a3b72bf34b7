/*
 * Immutable holder for fifteen nullable fields: num and height are Int, isReport is Boolean, and
 * all others, isAutoSku included, are String.
 */
package com.jd.toplife.bean

data class ProId(val uid: String?, val widthClick: String?, val width: String?, val picClick: String?, val widthPic: String?, val did: String?, val pic: String?, val id: String?, val num: Int?, val height: Int?, val isAutoSku: String?, val name: String?, val isReport: Boolean?, val picName: String?, val picClickName: String?)
