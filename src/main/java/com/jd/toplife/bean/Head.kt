/*
 * Holds a page header's settings as one immutable value; every property is nullable, and all but
 * shareInfo are raw strings, so flags, colors and URLs arrive unparsed, with no defaults or
 * conversion applied here.
 */
package com.jd.toplife.bean

/**
 * As a data class, equals, hashCode, copy and toString cover every constructor property, so two
 * headers differ if any single string differs, null included.
 */
data class Head(
    val searchButton: String?,
    val opimgUrl: String?,
    val showShop: String?,
    val backgroundColor: String?,
    val benefit: String?,
    val isRelateShop: String?,
    val shareImgType: String?,
    val calendarButton: String?,
    val useDiscovery: String?,
    val srv: String?,
    val showCount: String?,
    val nameType: String?,
    val cartButton: String?,
    val favShopButton: String?,
    val msgCenterButton: String?,
    val showFlag: String?,
    val shopId: String?,
    val imgFileName: String?,
    val name: String?,
    val immerIconFontColor:String?,
    val syncPlatform: String?,
    val hideTitleForImmer: String?,
    val showTitle: String?,
    val slideUpBgColor: String?,
    val shareButton: String?,
    val homeButton: String?,
    val imgUrl: String?,
    val shareButtom: String?,
    val slideUpIconFontColor: String?,
    val titleBgImgUrl: String?,
    val shopName: String?,
    val shareInfo: ShareInfo?,
    val showFeedbackEntry: String?
)
