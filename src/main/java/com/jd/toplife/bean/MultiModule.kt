/*
 * Pairs a nullable integer groupId with a nullable list of MultiModuleFloor entries.
 */
package com.jd.toplife.bean

data class MultiModule(
        val groupId: Int?,
        val multiModuleFloorList: List<MultiModuleFloor>?
)
