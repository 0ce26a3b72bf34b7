/*
 * Holds one category record as a Kotlin data class whose every property is a nullable var, so an
 * instance can be built from partial data and changed in place.
 */
package com.jd.toplife.category.bean

/**
 * The threeCates list holds further TwoCate values, so one instance can carry a nested tree. The
 * generated equals and hashCode compare every constructor property, including that list and
 * isOpen.
 */
data class TwoCate(
        var id: Int?,
        var oneCateId: Int?,
        var title: String?,
        var showing: Int?,
        var openPage: Int?,
        var cid1: Int?,
        var cid2: Int?,
        var cid3: Int?,
        var pageUrl: String?,
        var rfid: Long?,
        var forbidden: Int?,
        var level: Int?,
        var type: Int?,
        var yn: Int?,
        var created: Long?,
        var modified: Long?,
        var trackId:String?,
        var titleImage:String?,
        var keyword:String?,
        var threeCate:String?,
        var threeCates:List<TwoCate>?,
        var isOpen:Boolean?,
        var recyclerViewItemType:Int?,
        var threeCateColorYes: String?,
        var threeCateColorNo:String?
)
