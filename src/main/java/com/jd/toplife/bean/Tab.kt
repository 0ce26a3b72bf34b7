/*
 * Holds a tab's name, ids, size strings and picture URLs as immutable nullable values.
 */
package com.jd.toplife.bean

data class Tab(
    val activePicUrl: String?,
    val groupId: String?,
    val height: String?,
    val width: String?,
    val name: String?,
    val srv: String?,
    val defaultPicUrl: String?
)
