/*
 * Holds one floor's layout, styling, tab, module, element, ware, ad, link and video data, all
 * nullable except the coupon flag and the last tab index.
 */
package com.jd.toplife.bean

/**
 * Being a data class, equals, hashCode, copy and toString use every constructor field, including
 * the four var fields, so reassigning adsList or the coupon and tab state changes equality and
 * hash.
 */
data class Floor(
    val template: String?,
    val styleId: String?,
    val ofn: String?,
    val moduleId: Int?,
    val height: Int?,
    val flexibleFloor: FlexibleFloor?,
    val sameColor: String?,
    val width: Int?,
    val floorNum: String?,
    val priceLabel: PriceLabel?,
    val hotZone: HotZone?,
    val externalBorder: String?,
    val tabConfig: TabConfig?,
    val tabList: List<Tab>?,
    val multiModuleList: List<MultiModule>?,
    val backgroundColor: String?,
    val udBorderPx: String?,
    val elementList: List<Element>?,
    val lrBorderPx: String?,
    val waresList: List<Wares>?,
    val waresListConfig: WaresListConfig?,
    val tabStyle: String?,
    val mappingId: String?,
    val proIds: List<ProId>?,
    val link: String?,
    val maxShowNum: String?,
    val biId: String?,
    val linkType: String?,
    val showMore: Boolean?, // 是否有更多
    var adsList: List<AdsData1>?,
    val syncPlatform: String?,
    val video: Video?,
    var isCouponReceived :Boolean,//优惠券是否领取过
    var multiMoudleLastTabPosition :Int,   //多图模块最后一个点击的tab索引
    var encodeActivityId:String?
)
