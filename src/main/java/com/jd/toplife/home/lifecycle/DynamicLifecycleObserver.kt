/*
 * Loads the home page's data as the host lifecycle moves. On create, a signed-in user first gets a
 * coupon-status request, and its boolean result feeds the floor request. A signed-out user, or a
 * failed coupon check, gets false instead. The brand list request runs in both cases, and its raw
 * body goes to the view model's adverts. The floor response is parsed, published to homeBabel,
 * cached for fallback and used for page tracking. Its multi-module tab entries then drive a
 * related-products request, whose SKUs are attached to matching ads before selectedIndex is set.
 */
package com.jd.toplife.home.lifecycle

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.text.TextUtils
import com.google.gson.Gson
import com.jd.common.cache.DownloadInfo
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.common.cache.PrefUtils
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.BabelMultiModuleResultVo
import com.jd.toplife.bean.BabelResultVO
import com.jd.toplife.bean.MultiModule
import com.jd.toplife.bean.SkuInfo
import com.jd.toplife.home.DynamicFragment
import com.jd.toplife.home.enum_.FloorEnum
import com.jd.toplife.home.protocol.BabelLinkUtil
import com.jd.toplife.home.viewmodel.DynamicViewModel
import com.jd.toplife.request.PageRequests
import com.jd.toplife.utils.UserManager
import com.jd.toplife.utils.MaTracker
import org.json.JSONObject

class DynamicLifecycleObserver(
    private val baseActivity: BaseActivity,
    val mFragment: DynamicFragment,
    private val mViewModel: DynamicViewModel) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The coupon check runs only when both A2 and user info exist. Otherwise floors load at
        // once with couponReceived false.
        if (UserManager.getLoginHelper().isExistsA2 && UserManager.getLoginHelper().isExistsUserInfo) {
            PageRequests.requestCouponReceived(baseActivity, LoginCheckCallback(), 0)
        } else {
            requestFloors(false)
        }
        // This request is outside the login branch, so it is sent on every create.
        PageRequests.requestBrandList(baseActivity, ViewModelCallback(), 0)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
    }

    /**
     * Runs the same login-dependent floor loading as onCreate but does not request the brand list
     * again.
     */
    fun loadInitialData() {
        if (UserManager.getLoginHelper().isExistsA2 && UserManager.getLoginHelper().isExistsUserInfo) {
            PageRequests.requestCouponReceived(baseActivity, LoginCheckCallback(), 0)
        } else {
            requestFloors(false)
        }
    }


    /** Loads the home floors; couponReceived is passed on to the CustomMaterial floors. */
    private fun requestFloors(couponReceived: Boolean) {
        PageRequests.requestBabelFloors(baseActivity,
                BabelResultCallback(couponReceived),
                "2reXDuX1YpbxyCNajQyVWvyCWBd5",
                "pro.m.shop.example/mall/active/2reXDuX1YpbxyCNajQyVWvyCWBd5/index.html")
    }

    /**
     * Hands the brand list body unchanged to loadAdverts. Errors are ignored, so adverts keep
     * their previous value.
     */
    internal inner class ViewModelCallback : HttpGroup.FullCallback {
        override fun onEnd(httpResponse: DownloadInfo) {
            mViewModel.loadAdverts(httpResponse.string)
        }

        override fun onReady() {

        }

        override fun onError(error: HttpError) {

        }
    }

    internal inner class BabelResultCallback(private val couponReceived: Boolean) : HttpGroup.FullCallback {
        override fun onReady() {

        }

        override fun onEnd(httpResponse: DownloadInfo?) {
            val gson = Gson()
            val vo: BabelResultVO = gson.fromJson(httpResponse?.string, BabelResultVO::class.java)
            mViewModel.homeBabel.value = vo
            // This raw body under "HomeBabelCache" is what onError reparses when a later floor
            // request fails.
            PrefUtils.putString("HomeBabelCache", httpResponse?.string)
            val multiList = ArrayList<MultiModule>()
            // Every floor takes the page's encodeActivityId. MultiModuleTab floors add their
            // modules to multiList, which becomes the related-products query, and CustomMaterial
            // floors get the coupon flag.
            vo.floorList?.forEachIndexed { index, floor ->
                floor?.encodeActivityId=vo.encodeActivityId
                if (FloorEnum.MultiModuleTab.template == floor?.template) {
                    floor?.multiModuleList?.let {
                        multiList.addAll(it)
                    }
                }
                if (FloorEnum.CustomMaterial.template == floor?.template) {
                     floor?.isCouponReceived = couponReceived
                }
            }
            // pageName is set before tracking so that trackPageSimple reports the JSON link
            // parameters built from the activity id.
            mFragment.pageName = gson.toJson(BabelLinkUtil.buildBabelParams(vo.encodeActivityId))
            MaTracker.trackPageSimple(mFragment, "0001", mFragment.pageName, null, null)
            // The callback keeps this same vo, so the SKUs it merges land in the object already
            // published to homeBabel.
            PageRequests.requestRelatedProducts(baseActivity, SkuMatchCallback(vo),multiList, vo.transParam, vo.pageId)
        }

        override fun onError(error: HttpError?) {
            // Falls back to the last cached body. With no cache, observers of homeBabel receive
            // null.
            if (!TextUtils.isEmpty(PrefUtils.getString("HomeBabelCache"))) {
                val gson = Gson()
                mViewModel.homeBabel.value = gson.fromJson(PrefUtils.getString("HomeBabelCache"), BabelResultVO::class.java)
            } else {
                mViewModel.homeBabel.value = null;
            }
        }
    }

    internal inner class SkuMatchCallback(private val babelResultVO: BabelResultVO) : HttpGroup.FullCallback {
        override fun onReady() {

        }

        override fun onEnd(httpResponse: DownloadInfo?) {
            val gson = Gson()
            val vo: BabelMultiModuleResultVo = gson.fromJson(httpResponse?.string, BabelMultiModuleResultVo::class.java)
            // index of the last floor whose ads received matching SKUs
            var index = 0
            // Each ad at any depth is checked against every key of the SKU map. Each key that
            // appears case-sensitively inside its groupId appends that key's SKUs, so one ad can
            // collect several lists. For example, groupId "g12" with keys "g1" and "g12" gets
            // both.
            babelResultVO.floorList?.forEachIndexed { i, floor ->
                floor?.encodeActivityId = babelResultVO.encodeActivityId
                floor?.multiModuleList?.forEachIndexed { k, multiModule ->
                multiModule?.multiModuleFloorList?.forEachIndexed { j, multiModuleFloor ->
                    multiModuleFloor?.adsList?.forEachIndexed { j, ads ->
                        vo.skuInfoList.entries.forEach {
                            if (ads?.groupId?.contains(it.key, false) == true) {
                                // The list is created only on a first match, so ads with no match
                                // keep a null skuInfoList.
                                if (ads?.skuInfoList == null) {
                                    ads?.skuInfoList = ArrayList<SkuInfo>()
                                }
                                ads?.skuInfoList?.addAll(it.value)
                                // Each match overwrites index. With matches on floors 1 and 3 it
                                // ends as 3, and with no match it stays 0.
                                index=i
                            }
                        }
                    }
                }
            }

            }
            // Published once, after every floor has been merged.
            mViewModel.selectedIndex.value = index
        }

        override fun onError(error: HttpError?) {

        }
    }

    inner class LoginCheckCallback : HttpGroup.FullCallback {

        override fun onEnd(response: DownloadInfo?) {
            // The body is read as a JSON object whose boolean "data" becomes couponReceived.
            val jsonObject = JSONObject(response?.string)
            requestFloors(jsonObject.getBoolean("data"))
        }

        override fun onReady() {

        }

        override fun onError(error: HttpError?) {
            // A failed check counts as no coupon, so floors still load.
            requestFloors(false)
        }

    }

}
