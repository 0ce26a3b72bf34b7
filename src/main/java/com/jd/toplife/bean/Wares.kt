/*
 * Holds a nullable GroupInfo list with its group id and moreSrv string.
 */
package com.jd.toplife.bean

data class Wares(
    val moreSrv: String?,
    val groupInfoList: List<GroupInfo>?,
    val groupId: String?
)
