/*
 * Holds one page result as plain immutable values: status and message fields, pagination settings,
 * layout flags, and nested objects for floors, tabs, the header and the channel point.
 */
package com.jd.toplife.bean

/**
 * Every property is nullable and has no default, so each one must be passed, possibly as null, and
 * readers must null-check it.
 */
data class BabelResultVO(
        val paginationFlrs : String?,
        val visReState : VisReState?,
        val isDegraded : Boolean?,
        val paginationParams : List<String>?,
        val useNewLayout : Boolean?,
        val backgroundColor : String?,
        val subCode : String?,
        val returnMsg : String?,
        val pageId : String?,
        val biimpr : String?,
        val code : String?,
        val transParam : String?,
        val msg : String?,
        val activityId : String?,
        val hasPerData : String?,
        val floorList : List<Floor>?,
        val item : String?,
        val channelPoint : ChannelPoint?,
        val head : Head?,
        val pagination : Boolean?,
        val encodeActivityId : String?,
        val topTabList : List<TopTab>?,
        val tabConfig : TabConfig?
) {
}
