/*
 * Immutable holder of thirteen nullable fields: ten strings, one Int (jud2), an Mci and a Bi.
 */
package com.jd.toplife.bean

data class JsonSrv(
    val bi2: String?,
    val aid: String?,
    val sku: String?,
    val fno: String?,
    val bord: String?,
    val sord: String?,
    val mci: Mci?,
    val jud2: Int?,
    val mid: String?,
    val bi: Bi?,
    val typ: String?,
    val bid: String?,
    val jud: String?
)
