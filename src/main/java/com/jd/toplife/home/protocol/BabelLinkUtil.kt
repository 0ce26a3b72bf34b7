/*
 * Routes taps from home-page floors and Jump beans either to native screens or to a web view, and
 * records a tracking event along the way. The floor and srv entry points first mark the home tab
 * for refresh when the caller is a MainActivity showing it. They then send a MaTracker event whose
 * params come from buildBabelParams, and dispatch on Jump.des: "skudetail" opens a product page
 * and "m" hands the URL to openLink. openLink accepts only http, https or scheme-less links on the
 * store host. It then tries each LinkEnum pattern in declaration order and opens the matching
 * native screen or main tab, or falls back to an activity page or openWebUrl.
 */
package com.jd.toplife.home.protocol

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.jd.common.cache.ApiConfig
import com.jd.toplife.activity.GoodsListActivity
import com.jd.toplife.activity.LiveCenterActivity
import com.jd.toplife.activity.MainActivity
import com.jd.toplife.activity.MemberCardsNewActivity
import com.jd.toplife.activity.MyCouponActivity
import com.jd.toplife.activity.NetErrorActivity
import com.jd.toplife.activity.ProductDetailActivity
import com.jd.toplife.activity.ShopActivity
import com.jd.toplife.activity.VideoLiveActivity
import com.jd.toplife.activity.VideoVodActivity
import com.jd.toplife.activity.WebViewActivity
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.Jump
import com.jd.toplife.home.floor.BaseFloor
import com.jd.toplife.utils.MaTracker

/**
 * Holds only a companion object and the LinkEnum table, so callers use it statically as
 * BabelLinkUtil.method(...).
 */
class BabelLinkUtil {

    companion object {
        /**
         * Only marks the home fragment for refresh, and only when the caller is a MainActivity
         * whose current tab index is 0. Any other activity, or null, leaves everything unchanged.
         */
        fun refreshMainActivity(activity: BaseActivity?) {
            if (activity is MainActivity) {
                if (activity.currentIndex == 0) {
                    activity.homeFragment.setNeedsRefresh(true)
                }
            }
        }

        /**
         * Opens the product page for skuID and tracks it under the floor's event id, or null when
         * floor is null. The refresh is requested before the launch, so the home tab reloads once
         * the user comes back.
         */
        fun openProductDetailWithFloor(
            activity: BaseActivity?,
            skuID: String?,
            pageID: String?,
            floor: BaseFloor?,
            pageParam: String?
        ) {
            // The refresh has to run before the product page starts so the flag is already set
            // when the home fragment next becomes visible.
            refreshMainActivity(activity)
            ProductDetailActivity.launch(
                activity,
                skuID
            )
            // A new Gson serializes the params map for each call; with pageParam "p1" the payload
            // carries page_param "p1" plus the two fixed keys.
            MaTracker.trackEventWithSku(
                floor?.eventId,
                pageID,
                Gson().toJson(buildBabelParams(pageParam))
            )
        }

        /**
         * Same flow as openProductDetailWithFloor, except the caller passes the event id directly
         * instead of taking it from a floor.
         */
        fun openProductDetailWithEvent(
            activity: BaseActivity?,
            skuID: String?,
            pageID: String?,
            eventID: String?,
            pageParam: String?
        ) {
            refreshMainActivity(activity)
            ProductDetailActivity.launch(
                activity,
                skuID
            )
            MaTracker.trackEventWithSku(
                eventID,
                pageID,
                Gson().toJson(buildBabelParams(pageParam))
            )
        }

        /**
         * Handles a tapped Jump from a floor: it refreshes the home tab if needed, tracks the
         * event, then navigates according to jump.des.
         */
        fun handleJumpWithFloor(
            activity: BaseActivity?,
            jump: Jump?,
            floor: BaseFloor?,
            pageParam: String?
        ) {
            refreshMainActivity(activity)
            // Tracking comes before the dispatch, so an event is recorded even when des matches
            // neither branch or the skuId or url turns out blank.
            MaTracker.trackEventWithSku(
                floor?.eventId,
                jump?.srv,
                Gson().toJson(buildBabelParams(pageParam))
            )
            // A null jump, or a des other than these two values, is simply ignored after tracking,
            // and no screen opens.
            when (jump?.des) {
                "skudetail" -> {
                    // A null or blank skuId opens nothing, so a malformed jump never starts a
                    // product page without an id.
                    val skuID = jump.params?.skuId
                    if (!skuID.isNullOrBlank()) {
                        ProductDetailActivity.launch(
                            activity,
                            skuID
                        )
                    }
                }

                "m" -> {
                    // Blank URLs are dropped here, which means openLink can rely on a non-null
                    // link string.
                    val linkUrl = jump.params?.url
                    if (!linkUrl.isNullOrBlank()) {
                        openLink(activity, linkUrl)
                    }
                }
            }
        }

        /**
         * Follows the same refresh, track and dispatch order as handleJumpWithFloor. The
         * difference is that pageID goes in the first tracking argument and jump.srv in the
         * second.
         */
        fun handleJumpWithSrv(
            activity: BaseActivity?,
            jump: Jump?,
            pageID: String?,
            pageParam: String?
        ) {
            refreshMainActivity(activity)
            // The event is sent even when jump is null, in which case the second argument is null.
            MaTracker.trackEventWithSku(
                pageID,
                jump?.srv,
                Gson().toJson(buildBabelParams(pageParam))
            )
            when (jump?.des) {
                "skudetail" -> {
                    val skuID = jump.params?.skuId
                    if (!skuID.isNullOrBlank()) {
                        ProductDetailActivity.launch(
                            activity,
                            skuID
                        )
                    }
                }

                "m" -> {
                    val linkUrl = jump.params?.url
                    if (!linkUrl.isNullOrBlank()) {
                        openLink(activity, linkUrl)
                    }
                }
            }
        }

        /**
         * Builds a fresh mutable map for each call, so callers can change it without affecting one
         * another. A null pageParam is stored as an empty string, which keeps every value non-null
         * for Gson.
         */
        fun buildBabelParams(pageParam: String?): HashMap<String, String> {
            val customParams = hashMapOf<String, String>()
            customParams["page_param"] = pageParam ?: ""
            customParams["babelChannel"] = "STORE"
            customParams["page_id"] = "Babel_Native"
            return customParams
        }

        /**
         * Performs the same des dispatch as the two handleJump variants but neither refreshes the
         * home tab nor tracks an event. Callers that need either must do it themselves.
         */
        fun handleJump(activity: BaseActivity?, jump: Jump?, pageParam: String?) {
            when (jump?.des) {
                "skudetail" -> {
                    val skuID = jump.params?.skuId
                    if (!skuID.isNullOrBlank()) {
                        ProductDetailActivity.launch(
                            activity,
                            skuID
                        )
                    }
                }

                "m" -> {
                    val linkUrl = jump.params?.url
                    if (!linkUrl.isNullOrBlank()) {
                        openLink(activity, linkUrl)
                    }
                }
            }
        }

        /**
         * Link router. The host check runs first, then the two bare store-home links, then the
         * LinkEnum table, then the activity-page and web fallbacks. Every path returns after
         * opening exactly one screen, except that an activity-page link with an empty id opens
         * nothing.
         */
        private fun openLink(activity: BaseActivity?, link: String) {
            // Any link off the store host, or with a scheme other than http or https, ends on the
            // error screen. Such a link never reaches the web view.
            if (!isStoreLink(link)) {
                NetErrorActivity.start(
                    activity,
                    ""
                )
                return
            }

            // Only an exact match counts: a store-home link with any extra path or query character
            // skips this case and goes through the pattern table below.
            if (TextUtils.equals(
                    "https://m.store.example?store",
                    link
                ) || TextUtils.equals(
                    "http://m.store.example?store",
                    link
                )
            ) {
                // The store-home link is handed to the system as an ACTION_VIEW intent for a fixed
                // app link. Whichever app or browser resolves that link opens it, not this app's
                // web view.
                val appCallIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://link.store.example/APP_ID/Store")
                )
                activity?.startActivity(appCallIntent)
                return
            }

            // The link is parsed once up front so every native branch can read its own query
            // parameter from the same Uri.
            val uri = Uri.parse(link)
            // The labelled run block lets a matched native entry leave with return@urlProtocol and
            // skip the fallback that sits after the loop.
            run urlProtocol@{
                // enumValues returns constants in declaration order, and the first pattern
                // contained in the link wins. For example, a link to myIndex.html#/couponList also
                // contains the Mine pattern, but CouponList is declared earlier, so it matches
                // first.
                enumValues<LinkEnum>().forEach {
                    if (link.contains(it.pattern)) {
                        // For entries marked non-native, such as MPage and NewCoupon, the link
                        // opens in the web view unchanged apart from openWebUrl's scheme handling.
                        if (!it.isNative) {
                            openWebUrl(
                                activity,
                                link
                            )
                            // Because forEach is inline, this plain return leaves openLink itself,
                            // not just the lambda, so no later pattern or fallback runs.
                            return
                        }
                        // Each native branch passes the query value straight through. A link
                        // missing that parameter gives null, and the target screen receives null.
                        when (it) {
                            LinkEnum.VideoCenter -> {/*视频中心*/
                                LiveCenterActivity.startLiveCenter(activity)
                            }
                            LinkEnum.VideoPlayer -> {/*视频详情*/
                                // VideoPlayer and LiveDetail share the same page and differ only
                                // in the query key (mofaId or roomId) that their patterns include.
                                VideoVodActivity.startWithStatus(
                                    activity,
                                    "99",
                                    uri.getQueryParameter("mofaId")
                                )
                            }
                            LinkEnum.LiveDetail -> {/*直播详情*/
                                VideoLiveActivity.openRoomByNumber(
                                    activity,
                                    "1",
                                    uri.getQueryParameter("roomId")
                                )
                            }
                            LinkEnum.ProductDetail -> {/*商品详情*/
                                ProductDetailActivity.launch(
                                    activity,
                                    uri.getQueryParameter("skuId")
                                )
                            }
                            LinkEnum.Shop -> {/*店铺*/
                                ShopActivity.launch(
                                    activity,
                                    uri.getQueryParameter("venderId")
                                )
                            }
                            LinkEnum.SubShop -> {/*子店铺*/
                                ShopActivity.launchSubShop(
                                    activity,
                                    uri.getQueryParameter("id")
                                )
                            }
                            LinkEnum.CouponList -> { /*优惠券列表*/
                                MyCouponActivity.launch(activity)
                            }
                            LinkEnum.Member -> { /*会员权益*/
                                MemberCardsNewActivity.start(activity,null)
                            }
                            // The three brand-wall entries share one branch: an existing
                            // MainActivity switches tab in place, and any other caller asks
                            // MainActivity to open on that tab.
                            LinkEnum.BrandWall/*品牌墙*/,
                            LinkEnum.AllBrandWithID/*品牌墙*/,
                            LinkEnum.HotBrandWithID/*品牌墙*/ -> {
                                //打开品牌墙页面
                                if (activity is MainActivity) {
                                    activity.switchTab(2)
                                } else {
                                    MainActivity.openTab(
                                        activity,
                                        2
                                    )
                                }
                            }

                            LinkEnum.TClass /*T课堂*/,
                            LinkEnum.TClassWithID -> {
                                //打开T课堂页面
                                if (activity is MainActivity) {
                                    activity.switchTab(1)
                                } else {
                                    MainActivity.openTab(
                                        activity,
                                        1
                                    )
                                }
                            }
                            LinkEnum.HomeWithID -> {
                                //打开首页
                                if (activity is MainActivity) {
                                    activity.switchTab(0)
                                } else {
                                    MainActivity.openTab(
                                        activity,
                                        0
                                    )
                                }
                            }
                            LinkEnum.Category -> {
                                if (activity is MainActivity) {
                                    activity.switchTab(3)
                                } else {
                                    MainActivity.openTab(
                                        activity,
                                        3
                                    )
                                }
                            }
                            LinkEnum.Mine -> {
                                if (activity is MainActivity) {
                                    activity.switchTab(4)
                                } else {
                                    MainActivity.openTab(
                                        activity,
                                        4
                                    )
                                }
                            }
                            // Every search parameter is read up front because the when below
                            // chooses the intent extras from whichever combination is present.
                            LinkEnum.SearchList -> {
                                val keyword = uri.getQueryParameter("keyword")
                                val cateOne = uri.getQueryParameter("cateOne")
                                val cateTwo = uri.getQueryParameter("cateTwo")
                                val cateThree = uri.getQueryParameter("cateThree")
                                val fromCate = uri.getQueryParameter("fromCate")
                                val venderId = uri.getQueryParameter("venderId")
                                val shopId = uri.getQueryParameter("shopId")
                                val subID = uri.getQueryParameter("subId")
                                val categoryIds = uri.getQueryParameter("ShopCategoryIDS")
                                val ids = uri.getQueryParameter("ids")
                                val idType = uri.getQueryParameter("idType")

                                // The intent is built and started even if no branch adds extras;
                                // in that case GoodsListActivity receives no extras.
                                val searchIntent =
                                    Intent(
                                        activity,
                                        GoodsListActivity::class.java
                                    )
                                // Branches are tested in order and only the first true one fills
                                // the intent. With subId=9 and idType=1, only cid3 "9", fid "-1"
                                // and from "category" are sent.
                                when {
                                    // A subId alone is enough for a category search; keyword and
                                    // every other parameter are dropped.
                                    !subID.isNullOrBlank() -> {
                                        searchIntent.putExtra(
                                            "cid3",
                                            subID
                                        )
                                        searchIntent.putExtra(
                                            "fid",
                                            "-1"
                                        )
                                        searchIntent.putExtra(
                                            "from",
                                            "category"
                                        )
                                    }

                                    // idType "1" forwards the keyword and all three category ids,
                                    // and also sends idType itself as fid.
                                    idType == "1" -> {
                                        searchIntent.putExtra(
                                            "keyword",
                                            keyword
                                        )
                                        searchIntent.putExtra(
                                            "cid1",
                                            cateOne
                                        )
                                        searchIntent.putExtra(
                                            "cid2",
                                            cateTwo
                                        )
                                        searchIntent.putExtra(
                                            "cid3",
                                            cateThree
                                        )
                                        searchIntent.putExtra(
                                            "fid",
                                            idType
                                        )
                                        searchIntent.putExtra(
                                            "cateName",
                                            fromCate
                                        )
                                        searchIntent.putExtra(
                                            "from",
                                            "category"
                                        )
                                    }

                                    // Both venderId and shopId must be non-blank. For example,
                                    // venderId=5&shopId=7&keyword=bag sends keyword "bag",
                                    // venderId "5", shopId "7" and from "brand".
                                    !venderId.isNullOrBlank() && !shopId.isNullOrBlank() -> {
                                        searchIntent.putExtra(
                                            "keyword",
                                            keyword
                                        )
                                        searchIntent.putExtra(
                                            "venderId",
                                            venderId
                                        )
                                        searchIntent.putExtra(
                                            "shopId",
                                            shopId
                                        )
                                        searchIntent.putExtra(
                                            "from",
                                            "brand"
                                        )
                                    }

                                    // This branch moves the link's venderId into realVenderId and
                                    // sends ShopCategoryIDS under venderId and ids under shopId.
                                    // Both ShopCategoryIDS and ids must be non-blank.
                                    !categoryIds.isNullOrBlank() && !ids.isNullOrBlank() -> {
                                        searchIntent.putExtra(
                                            "realVenderId",
                                            venderId
                                        )
                                        searchIntent.putExtra(
                                            "venderId",
                                            categoryIds
                                        )
                                        searchIntent.putExtra(
                                            "shopId",
                                            ids
                                        )
                                        searchIntent.putExtra(
                                            "from",
                                            "brand"
                                        )
                                    }

                                    // The keyword is forwarded only when every other search
                                    // parameter is blank. The empty inner branches stop the
                                    // keyword being set whenever any one of them has a value.
                                    !keyword.isNullOrBlank() -> {
                                        when {
                                            !cateOne.isNullOrBlank() -> {}
                                            !cateTwo.isNullOrBlank() -> {}
                                            !cateThree.isNullOrBlank() -> {}
                                            !venderId.isNullOrBlank() -> {}
                                            !shopId.isNullOrBlank() -> {}
                                            !categoryIds.isNullOrBlank() -> {}
                                            !ids.isNullOrBlank() -> {}
                                            !subID.isNullOrBlank() -> {}
                                            else -> {
                                                searchIntent.putExtra(
                                                    "keyword",
                                                    keyword
                                                )
                                            }
                                        }
                                    }
                                }
                                // A null activity starts nothing here, because the safe call skips
                                // startActivity.
                                activity?.startActivity(searchIntent)
                            }
                            else -> {
                                openWebUrl(activity, link)
                            }
                        }
                        // Leaves the run block after a native screen opens, so the activity-page
                        // and web fallbacks below only run when no pattern matched.
                        return@urlProtocol
                    }
                }
                // Active-page links whose ids are not in LinkEnum end up here; the four ID entries
                // already caught their own pages in the loop.
                if (link.contains("m.store.example/pro/mall/active/")) {
                    openActivityPage(
                        activity,
                        link
                    )
                } else {
                    openWebUrl(activity, link)
                }
            }
        }

        /**
         * Parses the link with Uri, so a string with no scheme yields a null scheme and is still
         * accepted. The host comparison ignores case.
         */
        private fun isStoreLink(link: String): Boolean {
            val uri = Uri.parse(link)
            val scheme = uri.scheme
            // A null scheme is allowed so scheme-less links such as "//host/path" can pass;
            // openWebUrl adds http to them later.
            val schemeAllowed = scheme == null ||
                scheme.equals("http", ignoreCase = true) ||
                scheme.equals("https", ignoreCase = true)
            return schemeAllowed && "m.store.example".equals(uri.host, ignoreCase = true)
        }

        // 未开启时将https降为http，缺少协议头的链接补上http
        private fun openWebUrl(activity: BaseActivity?, link: String) {
            // The link is copied into a var so the optional downgrade and the scheme patch below
            // can rewrite it.
            var url = link
            // When ApiConfig.enabledFlag is off, only the first "https" in the string is replaced.
            if (!ApiConfig.enabledFlag) {
                url = url.replaceFirst("https".toRegex(), "http")
            }
            val simpleUrl = if (!url.contains("http")) {
                if (!url.contains("//")) {
                    if (url.contains("/")) {
                        "http:/$url"
                    } else {
                        "http://$url"
                    }
                } else {
                    "http:$url"
                }
            } else {
                url
            }
            // The empty third argument is passed on to WebViewActivity.start unchanged.
            WebViewActivity.start(
                activity,
                simpleUrl,
                ""
            )
        }

        /**
         * Turns an active-page link into the store's activity page, using the first path segment
         * after the active prefix as the id.
         */
        private fun openActivityPage(activity: BaseActivity?, link: String) {
            // Takes the text after the last occurrence of the active-page prefix: for
            // ".../pro/mall/active/abc/index.html" this gives "abc/index.html".
            val htmlLink = link.split("m.store.example/pro/mall/active/").last()
            // Keeps the first path segment, "abc" in that example, which then becomes the id query
            // value.
            val uuid = htmlLink.split('/').first()
            // A link that ends right after the prefix, or has a slash right after it, yields an
            // empty id and opens nothing.
            if (uuid.isNotEmpty()) {
                openWebUrl(
                    activity,
                    "https://m.store.example/activity.html?id=$uuid"
                )
            }
        }
    }

    /**
     * Maps a substring found in a link to a target. pattern is matched with contains, and isNative
     * selects a native screen over the web view.
     */
    enum class LinkEnum(
        val pattern: String,
        val isNative: Boolean,
        val pageName: String
    ) {
        /**
         * Most patterns begin with "//" so they match both http and https links. The four ID
         * entries at the end start at the host instead.
         */
        VideoCenter(
            "//m.store.example/videoCenter.html",
            true,
            "视频中心"
        ),
        VideoPlayer(
            "//m.store.example/videoPlay.html?mofaId=",
            true,
            "视频播放页"
        ),
        LiveDetail(
            "//m.store.example/videoPlay.html?roomId=",
            true,
            "直播详情"
        ),
        MPage(
            "//m.store.example/acs.html?id=",
            false,
            "M页"
        ),
        ProductDetail(
            "//m.store.example/item.html?skuId=",
            true,
            "商品详情"
        ),
        Shop(
            "//m.store.example/vender.html?venderId=",
            true,
            "店铺"
        ),
        SubShop(
            "//m.store.example/subShop.html?id=",
            true,
            "子店铺"
        ),
        NewCoupon( /*领取新客券*/
            "//m.store.example/bootLogin.html",
            false,
            "新客券"
        ),
        /**
         * CouponList and Member must stay above Mine: all three share the myIndex.html prefix, and
         * the first match wins.
         */
        CouponList("//m.store.example/myIndex.html#/couponList", true, "优惠券列表"),
        Member("//m.store.example/myIndex.html#/memberPrivilege", true, "会员权益"),
        BrandWall("//m.store.example/brand.html", true, "品牌墙"),
        TClass("//m.store.example/tClass.html", true, "T课堂"),
        Category("//m.store.example/categories.html", true, "类目"),
        /**
         * Mine matches any myIndex.html link that an earlier entry did not claim, including
         * fragments other than the two above.
         */
        Mine("//m.store.example/myIndex.html", true, "个人中心"),
        /**
         * The trailing "?" means the list page only matches when it carries a query string; a bare
         * list.html falls through to the web view.
         */
        SearchList(
            "//m.store.example/list.html?",
            true,
            "搜索列表"
        ),
        /**
         * These entries match specific active-page ids and open main tabs; any other active id
         * reaches openActivityPage instead.
         */
        HomeWithID(
            "m.store.example/pro/mall/active/2reXDuX1YpbxyCNajQyVWvyCWBd5",
            true,
            "首页"
        ),
        TClassWithID(
            "m.store.example/pro/mall/active/3Ju8Wwq5hBZgYUnFdQWkxzurKR5r",
            true,
            "发现"
        ),
        HotBrandWithID(
            "m.store.example/pro/mall/active/45YMZaun1DsW7X7EeCqYhNnXCFhq",
            true,
            "品牌墙"
        ),
        AllBrandWithID(
            "m.store.example/pro/mall/active/mZoimpUmVZbiuH1krakfmEy5ysb",
            true,
            "品牌墙"
        );
    }
}
