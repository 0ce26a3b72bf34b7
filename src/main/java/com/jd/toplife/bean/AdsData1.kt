/*
 * Groups the fields of one entry as a data class; every property is nullable, so any field may be
 * absent.
 */
package com.jd.toplife.bean

/**
 * Only sortLetters and encodeActivityId are var and can be reassigned after construction; equality
 * and copy cover all properties.
 */
data class AdsData1(
    val desc: String?,
    val materialId: String?,
    val link: String?,
    val sortNum: Int?,
    val biClk: String?,
    val extension_id: String?,
    val mcInfo: String?,
    val name: String?,
    val mci: Mci?,
    val bi: Bi?,
    val picHeight: Int?,
    val expoSrv: String?,
    val linkType: String?,
    val h: String?,
    val advertId: String?,
    val jump: Jump?,
    val w: String?,
    val picWidth: Int?,
    val content: String?,
    val pictureUrl: String?,
    val progId: String?,
    val clickUrl: String?,
    val comment: List<String>?,
    val y: String?,
    val x: String?,
    var sortLetters: String?,
    var encodeActivityId: String?
)
