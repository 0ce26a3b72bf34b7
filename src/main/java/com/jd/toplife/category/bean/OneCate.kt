/*
 * Models one category entry that nests its TwoCate children and an ImgRule; every property is a
 * nullable var, so any of them may be absent or reassigned after construction.
 */
package com.jd.toplife.category.bean

/**
 * The generated equals and hashCode cover every constructor property, including the nested
 * twoCates list and imgRule.
 */
data class OneCate(
    var id: Int?,
    var title: String?,
    var showing: Int?,
    var openPage: Int?,
    var cid1: Int?,
    var cid2: Int?,
    var cid3: Int?, var pageUrl: String?,
    var rfid: Long?, var forbidden: Int?,
    var titleImage: String?, var keyword: String?,
    var bgImage: String?, var level: Int?, var type: Int?,
    var yn: Int?, var created: Long?, var modified: Long?,
    var twoCates: List<TwoCate>?, var imgRule: ImgRule?,
    var twoCateColorYes: String?, var twoCateColorNo: String?,
    var twoCateColorChoosing: String?
) {}
