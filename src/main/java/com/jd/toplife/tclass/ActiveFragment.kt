/*
 * Shows an activity page inside the main screen as a list of floors loaded from the network, with
 * top tabs, sharing, a cart badge and pull-to-refresh. A page request answers in onEnd, which
 * parses the result, renders floors and tabs, then sends a second request for products of
 * multi-module tab floors. BabelMultiModuleCallback merges those products into the same result and
 * renders it again. Video floors report playback through the VideoFloor listener, and
 * playingFloorIndex records the playing floor so that scrolling, tab switches, refreshes and
 * hiding the page can pause it by broadcast.
 */
package com.jd.toplife.tclass

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.Gson
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.common.cache.DownloadInfo
import com.jd.toplife.R
import com.jd.toplife.activity.MainActivity
import com.jd.toplife.activity.ShareActivity
import com.jd.toplife.activity.ShoppingCartActivity
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.base.BaseFragment
import com.jd.toplife.bean.BabelMultiModuleResultVo
import com.jd.toplife.bean.BabelResultVO
import com.jd.toplife.bean.Floor
import com.jd.toplife.bean.MultiModule
import com.jd.toplife.bean.ShareInfo
import com.jd.toplife.home.AdvertDialogUtil
import com.jd.toplife.home.adapter.BabelAdapter
import com.jd.toplife.home.enum_.FloorEnum
import com.jd.toplife.home.floor.MultiModuleTabFloor
import com.jd.toplife.home.floor.VideoFloor
import com.jd.toplife.home.protocol.BabelLinkUtil
import com.jd.toplife.request.CartRequests
import com.jd.toplife.request.PageRequests
import com.jd.toplife.cart.CartBadgeUpdater
import com.jd.toplife.tclass.tabs.TopTabBar
import com.jd.toplife.utils.ClickUtil
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.view.category.BrandRecyclerView

import kotlinx.android.synthetic.main.activity_tclass_layout.view.*
import view.refreshlayout.MaterialRefreshLayout
import view.refreshlayout.MaterialRefreshListener

/**
 * 活动页框架Fragment
 */
class ActiveFragment : BaseFragment(), HttpGroup.FullCallback, VideoFloor.OnClickVideoListener {
    private var rootView: View? = null
    private var recyclerView: BrandRecyclerView? = null
    private var babelAdapter: BabelAdapter? = null
    private var tabIndex = 0
    /**
     * Last parsed page result, kept so selectTab can read the top tab at the chosen index.
     */
    private var babelResult:BabelResultVO? = null
    private var shareInfo: ShareInfo? = null
    /**
     * Rendered floor list; playingFloorIndex indexes into it and the scroll listener compares that
     * index with adapter positions.
     */
    private var floors: List<Floor>? = null
    /**
     * Id of the page being shown; selectTab changes it and loadActivity reloads it on refresh.
     */
    var activityId: String? = "3Ju8Wwq5hBZgYUnFdQWkxzurKR5r"
        private set

    //tab
    private val tClassTabCom by lazy { TopTabBar(rootView, this) }
    /**
     * These lazy views resolve on first use and keep the result, so they must not be read before
     * onCreateView assigns rootView, or they stay null.
     */
    private val refreshLayout : MaterialRefreshLayout? by lazy { rootView?.swipe_refresh }
    private val titleTV : TextView? by lazy { rootView?.title_tv }
    private val cartBtn : View? by lazy { rootView?.shoppingcart_btn }
    private val shareBtn : View? by lazy {  rootView?.share_btn }

    /**
     * Sticky tab strip shown over the list while a multi-module tab floor is the first visible
     * item.
     */
    val multiFloorTablayout : TabLayout? by lazy { rootView?.multi_floor_tablayout }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initViews must follow this line because every lazy view above reads rootView.
        rootView = inflater?.inflate(R.layout.activity_tclass_layout, null)
        initViews()
        // The first load always uses the default id; later loads go through loadActivity or
        // selectTab with the current activityId.
        PageRequests.requestBabelFloorsDefault(activity as BaseActivity, this, "3Ju8Wwq5hBZgYUnFdQWkxzurKR5r", "activity.shop.example/mall/active/3Ju8Wwq5hBZgYUnFdQWkxzurKR5r/index.html")
        return rootView
    }

    private fun initViews() {
        titleTV?.let {
            it.text = "发  现"
        }
        cartBtn?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                if (!ClickUtil.isFastClick()) {
                    ShoppingCartActivity.launch(activity as MainActivity)
                    MaTracker.trackEventById("TOPLIFE_2017051711|49")
                }
            }
        }
        // Sharing does nothing until a page result has supplied shareInfo.
        shareBtn?.setOnClickListener {
            if (shareInfo != null) {
                val map = java.util.HashMap<String, String>()
                map.put("title", if (TextUtils.isEmpty(shareInfo?.title)) "ATELIER 发现" else shareInfo?.title
                        ?: "ATELIER 发现")
                map.put("text", if (TextUtils.isEmpty(shareInfo?.content)) "精致生活 一键获取，ATELIER奉上最前沿的时尚资讯" else shareInfo?.content
                        ?: "精致生活 一键获取，ATELIER奉上最前沿的时尚资讯")
                map.put("picture", if (!TextUtils.isEmpty(shareInfo?.avatar)) (if (shareInfo?.avatar?.startsWith("//") == true) "http:" + shareInfo?.avatar else shareInfo?.avatar
                        ?: "") else "")
                map.put("targetUrl", "https://share.boutique.example/tClass.html")
                ShareActivity.start(activity, map)
            }
        }

        val navigationNumTv : TextView? = rootView?.findViewById(R.id.navigation_cart_num_tv)
        // The flag is set just above, so the cart badge request below runs each time the views are
        // built.
        setCartLoaded(true)
        //请求购物车请求
        if (isCartLoaded) {
            CartRequests.clearCart(activity as MainActivity, CartBadgeUpdater(navigationNumTv))
        }

        recyclerView = rootView?.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.flagEnabled = false
        babelAdapter = BabelAdapter(this)
        recyclerView?.adapter = babelAdapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                // Pauses once the playing floor leaves the visible range, for example first 3,
                // last 6 and playing 8; -1 means nothing plays.
                if ((first > playingFloorIndex || last < playingFloorIndex) && playingFloorIndex != -1) {
                    pauseVideo()
                }

                // The holder at the first visible position decides whether the overlay tab strip
                // is shown.
                if(recyclerView?.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) is MultiModuleTabFloor) {
                    multiFloorTablayout?.visibility = View.VISIBLE
                    val multiModuleViewHolder = recyclerView?.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) as MultiModuleTabFloor
                    // The overlay takes the height of the floor's own tab title, or 0 if that is
                    // missing, and drives the same pager.
                    multiFloorTablayout?.layoutParams?.height = multiModuleViewHolder.tabTitle?.height?:0
                    multiFloorTablayout?.setupWithViewPager(multiModuleViewHolder.pagerView)
                } else {
                    multiFloorTablayout?.visibility = View.GONE
                }
            }
        })
        refreshLayout?.setSunStyle(true)
        // The refresh header is 80dp converted to pixels; rootView is non-null here because
        // onCreateView set it first.
        refreshLayout?.setHeaderHeight(AdvertDialogUtil.dpToPx(rootView!!.context, 80F))
        refreshLayout?.setMaterialRefreshListener(object : MaterialRefreshListener(){
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                loadActivity()
            }
        })
    }

    /**
     * Pauses any video before reloading; a blank activityId sends no request, which leaves the
     * refresh spinner running.
     */
    private fun loadActivity() {
        pauseVideo()
        if(!activityId.isNullOrBlank()) {
            PageRequests.requestBabelFloorsDefault(activity as BaseActivity, this, activityId, "activity.shop.example/mall/active/" + activityId + "/index.html")
        }
    }

    fun selectTab(activityId: String?, index: Int) {
        pauseVideo()
        // Reloads only for a non-blank id that differs from the current one, so tapping the active
        // tab does nothing beyond pausing video.
        if ((activityId.isNullOrBlank() == false) && (activityId != this.activityId)) {
            val topTab = babelResult?.topTabList?.get(index)
            // The event is tracked before activityId is replaced, so its parameters carry the page
            // being left.
            MaTracker.trackEventWithSku("Babel_TopTab", topTab?.jump?.srv, Gson().toJson(BabelLinkUtil.buildBabelParams(this@ActiveFragment.activityId)))
            this@ActiveFragment.activityId = activityId
            tabIndex = index
            PageRequests.requestBabelFloorsDefault(activity as BaseActivity, this@ActiveFragment, this@ActiveFragment.activityId, "activity.shop.example/mall/active/" + this@ActiveFragment.activityId + "/index.html")
        }
    }

    override fun onReady() {
    }

    /**
     * Index in floors of the floor whose video plays, or -1 when none does.
     */
    private var playingFloorIndex = -1

    /**
     * Finds the first floor whose videoId, videoUrl and playType all equal the reporting floor's;
     * if none matches, the index stays as it was.
     */
    override fun videoFloorDidStartPlay(videoFloor : Floor?) {
        floors?.forEachIndexed { index, floor ->
            if (videoFloor?.video?.videoId == floor?.video?.videoId
                    && videoFloor?.video?.videoUrl == floor?.video?.videoUrl
                    && videoFloor?.video?.playType == floor?.video?.playType) {

                // A different floor starting playback stops the previous one first, so at most one
                // floor is recorded as playing.
                if (playingFloorIndex != index) {
                    pauseVideo()
                }

                playingFloorIndex = index
                return

            }
        }
    }

    override fun updateVideoFloorPlayPosition(videoFloor : Floor?) {
        babelAdapter?.replaceFloor(videoFloor)
    }

    /**
     * Sends a pause broadcast naming the video path, empty if unknown, and the floor number;
     * floorNum.toString() gives "null" for a missing floor.
     */
    private fun pauseVideo() {
        if (playingFloorIndex != -1) {
            val floor = floors?.get(playingFloorIndex)

            val path = floor?.video?.videoUrl ?: ""
            val intent = Intent()
            intent.action = "BROADCAST_PAUSE_VIDEO"
            intent.putExtra("path", path)
            intent.putExtra("floorNum", floor?.floorNum.toString())
            context.sendBroadcast(intent)

            // Reset so further calls send nothing until a floor reports playback again.
            playingFloorIndex = -1
        }
    }

    /**
     * Hiding, pausing or leaving the page all stop playback through the same path.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        pauseVideo()
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    override fun onPageHidden() {
        super.onPageHidden()
        pauseVideo()
    }

    /**
     * Receives the related-products response for a page result and binds it to the result it was
     * created for, not to the fragment's current babelResult.
     */
    inner class BabelMultiModuleCallback(private val babelResult : BabelResultVO?) : HttpGroup.FullCallback {
        override fun onReady() {

        }

        override fun onEnd(httpSetting: DownloadInfo?) {
            // The response JSON is read from the url field of the DownloadInfo, as in the
            // fragment's own onEnd.
            val multiModuleResult = Gson().fromJson(httpSetting?.url, BabelMultiModuleResultVo::class.java)
            val skuInfoMap = multiModuleResult.skuInfoList
            if(babelResult?.floorList != null) {
                // Without product groups the floors are left as first rendered.
                if(skuInfoMap.isNullOrEmpty()) {
                    return
                }

                babelResult?.floorList?.forEach { floor ->
                    floor?.encodeActivityId = babelResult.encodeActivityId
                    floor?.multiModuleList?.forEach { multiModule ->
                        multiModule?.multiModuleFloorList?.forEach { multiModuleFloor ->
                            multiModuleFloor?.adsList?.forEach { advertList ->
                                // attach the sku list whose key matches this ad's group id
                                skuInfoMap?.forEach {
                                    // An ad gets every product list whose key equals its groupId;
                                    // for example groupId "g1" and a map entry "g1" to [a, b]
                                    // appends a and b, creating the list if it is null.
                                    if (advertList?.groupId.equals(it.key)) {
                                        if (advertList?.skuInfoList == null && advertList != null) {
                                            advertList.skuInfoList = ArrayList()
                                        }
                                        advertList?.skuInfoList?.addAll(it.value)
                                    }
                                }
                            }
                        }
                    }
                }
                // Renders again so the adapter sees the added products.
                renderBabelResult(babelResult)
            }
        }

        override fun onError(httpError: HttpError?) {

        }
    }


    /**
     * A fresh adapter is built for each render, so holders of the previous result are dropped.
     */
    private fun renderBabelResult(babelResult: BabelResultVO?) {
        floors = babelResult?.floorList?.toList()
        babelAdapter = BabelAdapter(this@ActiveFragment)
        recyclerView?.adapter = babelAdapter
        babelAdapter?.setFloors(floors)
        tClassTabCom.bindTabs(tabs = babelResult?.topTabList?.toList(), config = babelResult?.tabConfig)
        // Share info is taken only on the default page, so other tabs keep whatever the default
        // page supplied.
        if (activityId == "3Ju8Wwq5hBZgYUnFdQWkxzurKR5r") {
            shareInfo = babelResult?.head?.shareInfo
        }
    }

    /**
     * Handles the page-floor response: stops the refresh spinner, renders, scrolls to the top and
     * animates the list.
     */
    override fun onEnd(httpSetting: DownloadInfo?) {
        refreshLayout?.finishRefresh()
        val gson = Gson()
        babelResult = gson.fromJson(httpSetting?.url, BabelResultVO::class.java)
        renderBabelResult(babelResult)
        recyclerView?.layoutManager?.scrollToPosition(0)
        recyclerView?.startLayoutAnimation()
        // Collects the modules of floors whose template is the multi-module tab, in floor order,
        // for the related-products request.
        val multiModuleData = ArrayList<MultiModule>()
        babelResult?.floorList?.forEach { floor ->
            floor?.encodeActivityId = babelResult?.encodeActivityId
            val multiModelList = floor?.multiModuleList
            if(FloorEnum.MultiModuleTab.template == floor?.template) {
                if(multiModelList != null) {
                    multiModuleData.addAll(multiModelList)
                }
            }
        }
        val transParam = babelResult?.transParam
        val multiModuleCallback = BabelMultiModuleCallback(babelResult)
        // Its answer arrives in BabelMultiModuleCallback, which renders this same result again
        // with products added.
        PageRequests.requestRelatedProducts(activity as BaseActivity, multiModuleCallback, multiModuleData, transParam, babelResult?.pageId)

        // The page name is built from the encoded activity id before the page view is tracked.
        pageName = gson.toJson(BabelLinkUtil.buildBabelParams(babelResult?.encodeActivityId))
        MaTracker.trackPageSimple(this@ActiveFragment, "0009", pageName, null, null)
        pageVisible = false
    }

    /**
     * A failed load stops the spinner and empties the list.
     */
    override fun onError(httpError: HttpError?) {
        refreshLayout?.finishRefresh()
        babelAdapter?.setFloors(null)
    }

}
