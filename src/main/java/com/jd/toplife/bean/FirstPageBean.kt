/*
 * Models a first-page payload as nested data classes. FirstPageBean wraps a status code, message
 * and success flag around one Data, which holds an ordered list of Floor entries plus share and
 * top-bar info. Each Floor carries Item lists, and each Item can nest Action, Image, Sku, Tag and
 * ShopCateBean entries. Only a few fields have defaults, so building any of these in code means
 * passing every other nullable field.
 */
package com.jd.toplife.bean

import java.util.ArrayList
import java.util.HashMap

/**
 * Only code defaults to 0; data, message and success have no default and must be given, even as
 * null.
 */
data class FirstPageBean(
    var code: Int = 0,
    var data: Data?,
    var message: String?,
    var success: Boolean?
) {
    /**
     * topInfo and venderId are val, so unlike the other fields they cannot be reassigned after
     * construction.
     */
    data class Data(
        var title: String?,
        var keyword: String?,
        var floors: ArrayList<Floor>?,
        var shareInfo: ShareInfo?,
        var statusBarColorType: String?,
        var showShade: String?,
        var showButton: String?,
        val topInfo: HashMap<String, String>?,
        val venderId: String?
    )

    /**
     * Both items and images hold Item entries, so an image entry carries the full Item field set;
     * floorNum is a nullable Int, while componentType and floorType fall back to 0.
     */
    data class Floor(
        var componentType: Int = 0,
        var floorType: Int = 0,
        var items: ArrayList<Item>?,
        var name: String?,
        var floorTitleImage: String?,
        var titles: ArrayList<Title>?,
        var backgroudColor: String?,
        var height: String?,
        var image: String?,
        var actInterval: String?,
        var images: ArrayList<Item>?,
        val itemType: Int = 0,
        var imgUrl: String?,
        var aspectRatio: String?,
        var floorNum: Int?
    )

    /**
     * itemType has no default and must be passed, unlike itemId, gifPlayerType and the two Boolean
     * flags; subs is the only field that defaults to null.
     */
    data class Item(
        var clsTag: String?,
        var itemType: Int,
        var action: ArrayList<Action>?,
        var image: String?,
        var category: String?,
        var aspectRatio: String?,
        var itemId: Int = 0,
        var content: String?,
        var centerImage: String?,
        var title: String?,
        var images: ArrayList<Image>?,
        var skus: ArrayList<Sku>?,
        var statusImage: String?,
        var label: String?,
        var time: String?,
        var price: String?,
        var oPrice: String?,
        var skuId: String?,
        var brandTitle: String?,
        var status: String?,
        var brandImage: String?,
        var isShowMask: Boolean = false,
        var showPlayerIcon: String?,
        var isBanner: Boolean = false,
        var logoImgUrl: String?,
        var logoImgList: List<HashMap<String, String>>?,
        var titleList: List<HashMap<String, String>>?,
        var bgColor: String?,
        var gifPlayerType: Int = 0,
        var playLocation: String?,
        var autoPlay: String?, // 是否自动播放
        var bgImgUrl: String?,
        var imgUrl: String?,
        var shortTitle: String?,
        var subs: List<ShopCateBean>? = null,
        var showShade: String?,
        var showFlag: String?,
        var showBrandName: String?,
        var tagList: List<Tag>?,
        var imgName: String?
    ) {
    }

    data class Sku(
        var clsTag: String?,
        var imgName: String?,
        var title: String?,
        var price: String?,
        var oPrice: String?,
        var action: ArrayList<Action>?,
        var skuId: String?,
        var image: String?,
        var brandTitle: String?,
        var aspectRatio: String?
    )

    /**
     * gifPlayerType is the only field here with a default (0).
     */
    data class Image(
        var clsTag: String?,
        var imgName: String?,
        var image: String?,
        var action: ArrayList<Action>?,
        var aspectRatio: String?,
        var showShade: String?,
        var showPlayerIcon: String?,
        var logoImgList: List<HashMap<String, String>>?,
        var titleList: List<HashMap<String, String>>?,
        var gifPlayerType: Int = 0
    )

    data class Title(
        var title: String?
    )

    /**
     * Coordinates are kept as Strings, not numbers; only urlType has a default, 0.
     */
    data class Action(
        var startX: String?,
        var startY: String?,
        var endX: String?,
        var toUrl: String?,
        var endY: String?,
        var urlType: Int = 0
    )

    data class Tag(
        var type: Int?,
        var seq: Int?,
        var imgDomain: String?,
        var icon: String?
    )

    data class ShareInfo(
        var desc: String?,
        var imgUrl: String?,
        var link: String?,
        var title: String?
    ) {
        /**
         * Prints the same form a data class would generate by default, listing all four fields.
         */
        override fun toString(): String {
            return "ShareInfo(desc=$desc, imgUrl=$imgUrl, link=$link, title=$title)"
        }
    }


}
