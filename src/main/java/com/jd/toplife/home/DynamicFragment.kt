/*
 * Hosts a scrolling home page whose floors come from DynamicViewModel and are drawn by
 * BabelAdapter in a RecyclerView. The ViewModel's LiveData is bound to a separate
 * LifecycleRegistryOwner, and the fragment's own callbacks move it through CREATED, RESUMED and
 * DESTROYED. Reloads go through DynamicLifecycleObserver.loadInitialData, which is triggered by
 * pull-to-refresh and by the login and logout broadcasts. Around the list, the fragment handles a
 * popup ad fetched on resume, a floating coupon, a bouncing tip that fades as the list scrolls,
 * and a tab bar that stays pinned while a multi-tab floor is at the top.
 */
package com.jd.toplife.home

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.gson.Gson
import com.jd.app.AppConfig
import com.jd.app.TLApp
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.common.cache.DownloadInfo
import com.jd.common.cache.PrefUtils
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.activity.SearchActivity
import com.jd.toplife.activity.ShoppingCartActivity
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.base.BaseFragment
import com.jd.toplife.bean.BabelResultVO
import com.jd.toplife.fragment.AdvDialogFragment
import com.jd.toplife.home.adapter.BabelAdapter
import com.jd.toplife.home.floor.MultiModuleTabFloor
import com.jd.toplife.home.lifecycle.DynamicLifecycleObserver
import com.jd.toplife.home.lifecycle.LifecycleRegistryOwner
import com.jd.toplife.home.viewmodel.DynamicViewModel
import com.jd.toplife.request.PageRequests
import com.jd.toplife.temp.BrandData
import com.jd.toplife.utils.UserManager
import com.jd.toplife.utils.JumpHandler
import com.jd.toplife.utils.ReleaseUtil
import com.jd.toplife.utils.MaTracker

import java.util.HashMap

import view.refreshlayout.MaterialRefreshLayout
import view.refreshlayout.MaterialRefreshListener

/**
 * Hosts the home floors. The handler passed to the second constructor is the only channel for
 * coupon messages to the activity.
 */
class DynamicFragment : BaseFragment, View.OnClickListener {

    private var rootView: View? = null
    /**
     * Login is counted only when both the A2 token and user info exist. Set in onCreateView and
     * brought up to date in onResume.
     */
    private var isLoggedIn: Boolean = false
    /**
     * Set in onStop and cleared in onResume once the page view has been tracked, so tracking
     * happens again only after the fragment has been stopped.
     */
    private var needsRefresh: Boolean = false
    private var activeTab = false
    var isBackTrackPending = false
    /**
     * In this class it is only ever set to true, when a popup response carries a non-empty image
     * URL.
     */
    private var hasDialogUrl: Boolean = false
    /**
     * Null until onCreateView opens the "saveAgree" file. DialogLoadCallback reads it and assumes
     * it is already set.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Gates the page-view tracking in onResume.
     */
    private var resumeEnabled: Boolean = true
    /**
     * Kept apart from the fragment's own lifecycle so that LiveData delivery follows only the
     * states set by hand in this class.
     */
    private val mLifecycleOwner by lazy { LifecycleRegistryOwner() }
    /**
     * Casts the activity to BaseActivity on first access, which is in onCreateView. Access before
     * the fragment is attached would fail.
     */
    private val mLifecycleObserver by lazy { DynamicLifecycleObserver(activity as BaseActivity, this, mViewModel) }
    private val mViewModel: DynamicViewModel by lazy { ViewModelProviders.of(this).get(DynamicViewModel::class.java) }

    /**
     * Like the other view lookups below, this lazy value is computed once. If it is read before
     * rootView is inflated, it stays null for good, so views must only be touched after inflation.
     */
    private val recyclerView: RecyclerView? by lazy { rootView?.findViewById<RecyclerView>(R.id.home_dynamic_container) }
    private val refreshLayout: MaterialRefreshLayout? by lazy { rootView?.findViewById<MaterialRefreshLayout>(R.id.swipe_refresh) }
    private val multiFloorTablayout: TabLayout? by lazy { rootView?.findViewById<TabLayout>(R.id.multi_floor_tablayout) }

    private val adapter: BabelAdapter by lazy { BabelAdapter(this) }

    /**
     * A single instance is reused across every resume, and its arguments are replaced on each
     * popup response.
     */
    private val  dialogFragment:AdvDialogFragment by lazy { AdvDialogFragment() }
    /**
     * One shared Bundle is overwritten on each popup response and then handed over again as the
     * dialog's arguments.
     */
    private val bundle : Bundle by lazy { Bundle() }

    /**
     * Read once, when the fragment is constructed. scrollBy switches it off permanently once the
     * tip has fully faded.
     */
    private var showHomeTipView: Boolean = PrefUtils.getBoolean("SHOW_HOME_TIP_VIEW", true)
    /**
     * The scroll distance in pixels (88 dp) over which the tip fades from opaque to invisible.
     */
    private val maxTop: Int by lazy { AdvertDialogUtil.dpToPx(activity!!, 88f) }
    /**
     * A running sum of vertical scroll deltas, so it reflects the list's offset from where it
     * started.
     */
    private var scrollOffset: Int = 0

    /**
     * The non-null cast throws if rootView or the view is missing, so this, couponImg and
     * closeCouponImg need the inflated layout.
     */
    private val shopCartImg: ImageView by lazy { rootView?.findViewById<View>(R.id.shopcart) as ImageView }
    private val searchIcon: View? by lazy { rootView?.findViewById<View>(R.id.search_icon) }
    private val couponImg: ImageView by lazy { rootView?.findViewById<View>(R.id.coupon_img) as ImageView }
    private val closeCouponImg: ImageView by lazy { rootView?.findViewById<View>(R.id.closed_img) as ImageView }

    private val mTipButton: View? by lazy { rootView?.findViewById<View>(R.id.home_bottomtip_image) }
    private val mLogo: ImageView? by lazy { rootView?.findViewById<ImageView>(R.id.logo) }
    /**
     * The elapsedRealtime of the last accepted cart tap. Starting at 0 lets the first tap through
     * once the device has been up for two seconds.
     */
    private var lastShopCartClick: Long = 0

    private var loginReceiver: LoginReceiver = LoginReceiver()
    private var logoutReceiver: LogoutReceiver = LogoutReceiver()
    /**
     * Null when the no-argument constructor is used, which is also the path the framework takes
     * when it re-creates the fragment. In that case the coupon messages are skipped.
     */
    private var activityHandler: Handler? = null
    private var viewCache: HashMap<Int, View>? = null

    constructor()

    /**
     * Supplies the activity's handler. A fragment re-created by the system gets no handler.
     */
    @SuppressLint("ValidFragment")
    constructor(activityHandler: Handler) : this() {
        this.activityHandler = activityHandler
    }

    fun setNeedsRefresh(needsRefresh: Boolean) {
        this.needsRefresh = needsRefresh
    }

    fun isNeedsRefresh(): Boolean {
        return this.needsRefresh
    }

    fun setActiveTab(activeTab: Boolean) {
        this.activeTab = activeTab
    }

    fun isActiveTab(): Boolean {
        return activeTab
    }

    fun setResumeEnabled(setResumeEnabled: Boolean) {
        this.resumeEnabled = setResumeEnabled
    }

    fun setHasDialogUrl(hasDialogUrl: Boolean) {
        this.hasDialogUrl = hasDialogUrl
    }

    fun getPreferences(): SharedPreferences? {
        return this.preferences
    }


    /**
     * Registers the observers, inflates and wires the views, records the login state, and
     * registers both broadcast receivers.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The LiveData observers are bound to mLifecycleOwner, not to the fragment. They only
        // receive values while that owner is at least STARTED, which is driven by the setCurrentState
        // calls in onCreateView, onResume and onDestroy.
        mLifecycleOwner.lifecycle.addObserver(mLifecycleObserver)
        // Delivers the page data that fills the floors, the logo and the coupon check.
        mViewModel.homeBabel.observe(mLifecycleOwner, BabelDataObserver())
        // Any change of the selected index rebinds the whole adapter.
        mViewModel.selectedIndex.observe(mLifecycleOwner, AdapterRefreshObserver())
        // Delivers advert items: floating coupons or dialog ads.
        mViewModel.advertItem.observe(mLifecycleOwner, AdvEventObserver())

        screenWidth = TLApp.screenWidth
        screenHeight = TLApp.screenHeight
        preferences = activity.getSharedPreferences("saveAgree", Context.MODE_PRIVATE)
        // Must come before initViews, because every lazy view lookup reads rootView.
        rootView = inflater.inflate(R.layout.activity_home_layout, container, false)
        initViews()
        isFirstLoad = false
        isLoggedIn = UserManager.getLoginHelper().isExistsA2 && UserManager.getLoginHelper().isExistsUserInfo
        // CREATED keeps the observers inactive. They start receiving only when onResume moves the
        // owner to RESUMED.
        mLifecycleOwner.setCurrentState(Lifecycle.State.CREATED)
        // Each view creation registers once. This pairs with the unregister calls in
        // onDestroyView.
        registerLoginReceiver()
        registerLogoutReceiver()
        return rootView
    }

    /**
     * Requests the popup ad, activates the data observers, syncs the login flag and may track a
     * page view.
     */
    override fun onResume() {
        super.onResume()
        // The ad popup is requested on every resume, unless AppConfig.homeAdvShown is set or the
        // dialog is already on screen. DialogLoadCallback then fills in the dialog arguments.
        if(!AppConfig.homeAdvShown && dialogFragment!=null && !dialogFragment.isShowing()){
            PageRequests.requestBabelFloors(activity, DialogLoadCallback(false),"4HzKBkhNZe3ahWUZbyEdi3ErAtPs","api.shop.example/api?appid=YOUR_APP_ID&functionId=qryTopLifeH5BabelFloors&body={\"activityId\":\"4HzKBkhNZe3ahWUZbyEdi3ErAtPs\",\"closePagination\":\"1\",\"geo\":{\"lat\":\"0.0\",\"lng\":\"0.0\"}}&clientVersion=7.2.0&client=babelnode&callback=jsonp9&_=1542107062675")
        }
        // Moving to RESUMED makes the observers active, and each one is then handed the latest
        // value its LiveData holds.
        mLifecycleOwner.setCurrentState(Lifecycle.State.RESUMED)
        val wasLoggedIn = isLoggedIn
        val loggedInNow = UserManager.getLoginHelper().isExistsA2 && UserManager.getLoginHelper().isExistsUserInfo
        if (wasLoggedIn != loggedInNow) {
            // Because the two flags differ here, flipping makes isLoggedIn equal loggedInNow.
            isLoggedIn = !isLoggedIn
        }

        // Tracks a page view only if the fragment was stopped since the last one, the tracker's
        // page is "Home_Main", and resuming is enabled.
        if (needsRefresh && MaTracker.pageName == "Home_Main" && resumeEnabled) {
            needsRefresh = false
            MaTracker.trackPageSimple(this, "0001", pageName, null, null)
        }
    }

    override fun onStop() {
        super.onStop()
        // Arms the page-view tracking for the next onResume.
        needsRefresh = true
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the registrations made in onCreateView, so each view lifetime registers and
        // unregisters once.
        unregisterLoginReceiver()
        unregisterLogoutReceiver()
        clearViewCache()

    }

    /**
     * 注销登录广播接收器
     */
    private fun unregisterLoginReceiver() {
        activity.unregisterReceiver(loginReceiver)
    }

    /**
     * 注销登出广播接收器
     */
    private fun unregisterLogoutReceiver() {
        activity.unregisterReceiver(logoutReceiver)
    }

    /**
     * 注册登录广播接收器
     */
    private fun registerLoginReceiver() {
        val filter = IntentFilter()
        // Only broadcasts with this action reach loginReceiver.
        filter.addAction("TOPLIFE_LOGIN_SUCCESS")
        activity.registerReceiver(loginReceiver, filter)
    }

    /**
     * 注册登出广播接收器
     */
    private fun registerLogoutReceiver() {
        val filter = IntentFilter()
        filter.addAction("TOPLIFE_LOGOUT_SUCCESS")
        activity.registerReceiver(logoutReceiver, filter)
    }

    /**
     * Handles both login and logout the same way as pull-to-refresh: it reloads the page data
     * through the lifecycle observer.
     */
    inner class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //登录成功，重新加载数据
            mLifecycleObserver.loadInitialData()
        }
    }

    inner class LogoutReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //注销成功，重新加载数据
            mLifecycleObserver.loadInitialData()
        }
    }




    /**
     * Parses the popup response, fills the shared bundle, and then adds the dialog or shows it
     * again. The autoShow value is held but not read here.
     */
    inner class DialogLoadCallback(private val autoShow: Boolean) : HttpGroup.FullCallback {

        override fun onReady() {
        }

        override fun onEnd(response: DownloadInfo?) {
            // With a null response the JSON text is null, Gson returns null, and imgUrl ends up
            // empty.
            val result: BabelResultVO? = Gson().fromJson(response?.getString(), BabelResultVO::class.java)
            // Takes the picture URL of the first floor's hot zone. Any missing link in the chain
            // gives "".
            var imgUrl = result?.floorList?.firstOrNull()?.hotZone?.pictureUrl?.toString() ?: ""

            if (!TextUtils.isEmpty(imgUrl)) {
                setHasDialogUrl(true)
            }
           // Relies on onCreateView having set preferences. If preferences is null, isAgree is
           // null and the !! on the next line throws.
           var isAgree = preferences?.getBoolean("save",false)
            bundle.putBoolean("isAgree" , isAgree!!)
            // The dialog gets the URL even when it is empty. Only hasDialogUrl reflects whether
            // one was found.
            bundle.putString("dialogUrl", imgUrl)
            bundle.putString("pageName","to_home_adv_url_is_first_name")
            bundle.putBoolean("pageType",AppConfig.pageType)
            dialogFragment.arguments = bundle
            // An already added dialog is shown again only if it is not on screen. Otherwise it is
            // added under the tag "advDialog", allowing state loss in case the response arrives
            // after the activity saved its state.
            if (dialogFragment.isAdded) {
                if (!dialogFragment.isShowing()) {
                    dialogFragment.dialog?.show()
                }
            }else {
                activity.supportFragmentManager.beginTransaction().add(dialogFragment,"advDialog").commitAllowingStateLoss()
            }
        }

        /**
         * On failure, floorBabel is given null.
         */
        override fun onError(error: HttpError?) {
            // postValue can be called from any thread and is delivered on the main thread.
            mViewModel.floorBabel.postValue(null)
        }

    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // The close, coupon, cart and search clicks all go to onClick, which tells them apart by
        // view id.
        closeCouponImg.setOnClickListener(this)
        (activity as BaseActivity).coupon_layout = rootView?.findViewById<View>(R.id.coupon_layout) as LinearLayout?
        couponImg.setOnClickListener(this)
        shopCartImg.setOnClickListener(this)
        searchIcon?.setOnClickListener(this)
        // Passes each vertical delta to scrollBy to fade the tip. The scroll listener added
        // further down also runs on every scroll.
        recyclerView?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollBy(dy)
            }
        })
        refreshLayout?.setSunStyle(true)
        refreshLayout?.setHeaderHeight(AdvertDialogUtil.dpToPx(activity!!, 80f))
        // Pulling down reloads the data. The spinner stops in BabelDataObserver when new data
        // arrives.
        refreshLayout?.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
                mLifecycleObserver.loadInitialData()
            }
        })
        if (showHomeTipView) {
            if (mTipButton != null) {
                // Bounces the tip 8 dp down and back over one second, endlessly, for as long as
                // the tip is enabled.
                val animator = ObjectAnimator.ofFloat(mTipButton, "translationY", 0f, AdvertDialogUtil.dpToPx(activity!!, 8f).toFloat()).setDuration(1000)
                animator.repeatCount = ObjectAnimator.INFINITE
                animator.repeatMode = ObjectAnimator.REVERSE
                animator.start()
            }
        } else {
            mTipButton?.visibility = View.GONE
        }
        mLogo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        // Keeps up to 40 off-screen item views ready for reuse.
        recyclerView?.setItemViewCacheSize(40)
        recyclerView?.setDrawingCacheEnabled(true)
        recyclerView?.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Pins the tab bar: while the first visible item is a MultiModuleTabFloor, the overlay
            // tab bar is shown, sized to that floor's title height (0 if it has none) and linked
            // to its pager. Otherwise it is hidden. This is redone on every scroll callback.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var layoutManager = recyclerView.layoutManager as LinearLayoutManager
                if (recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) is MultiModuleTabFloor) {
                    multiFloorTablayout?.visibility = View.VISIBLE
                    var multiModuleTabFloor = recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition()) as MultiModuleTabFloor
                    if (null != multiFloorTablayout?.layoutParams) {
                        multiFloorTablayout?.layoutParams?.height = multiModuleTabFloor.tabTitle?.height ?: 0
                    }
                    multiFloorTablayout?.setupWithViewPager(multiModuleTabFloor.pagerView as ViewPager)
                } else {
                    multiFloorTablayout?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * For example, with maxTop at 264 px, an offset of 132 gives percent 0.5 and alpha 0.5. At 264
     * or more, alpha is 0, the flag is stored as false, and the fading stops. A negative offset
     * clamps to 0 and leaves alpha at 1.
     */
    private fun scrollBy(dy: Int) {
        scrollOffset += dy
        if (showHomeTipView) {
            var percent = scrollOffset.toFloat() / maxTop
            if (percent > 1f) percent = 1f
            if (percent < 0f) percent = 0f
            mTipButton?.alpha = 1f - percent
            // Alpha reaches exactly 0 only when percent was clamped to, or equal to, 1.
            if (mTipButton?.alpha == 0f) {
                PrefUtils.putBoolean("SHOW_HOME_TIP_VIEW", false)
                showHomeTipView = false
            }
        }
    }

    /**
     * Routes the taps on the views wired in initViews.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.shopcart -> {
                if (activity != null && !activity.isFinishing) {
                    val now = SystemClock.elapsedRealtime()
                    // Ignores cart taps within 2000 ms of the last accepted one. For example,
                    // after an accepted tap at 10000 ms, a tap at 11500 is dropped and one at
                    // 12000 goes through. Dropped taps do not move the timestamp.
                    if (now - lastShopCartClick >= 2000) {
                        lastShopCartClick = SystemClock.elapsedRealtime()
                        MaTracker.trackEventWithFloor("TOPLIFE_2017051710|1", "", "", HashMap<String, String>(), "", "", "")
                        ShoppingCartActivity.launch(activity as BaseActivity)
                    }
                }
            }
            R.id.search_icon -> {
                if (activity != null && !activity.isFinishing) {
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051716|78", "", "", HashMap<String, String>(), "", "", "")
                    startActivity(Intent(activity, SearchActivity::class.java))
                }
            }
            R.id.coupon_img -> {
                // This branch runs only until a type "4" advert replaces couponImg's listener in
                // AdvEventObserver.
                if (activityHandler != null) {
                    // The flag is set before the message is sent, so the handler sees it when the
                    // message is handled.
                    AppConfig.pendingCouponPopup = true
                    activityHandler?.sendEmptyMessage(9)
                    MaTracker.trackEventWithFloor("TOPLIFE_1543229553186|5", "", "", HashMap<String, String>(), "", "", "")
                }
            }
            R.id.closed_img -> {
                (activity as BaseActivity).coupon_layout.visibility = View.GONE
                PrefUtils.putBoolean("SHOWHOMECOUPON", false)
            }
            else -> {
            }
        }
    }

    /**
     * 首页优惠券弹窗
     */
    private fun checkShowCoupon() {
        // Animates the coupon in only while the stored flag is true.
        if (PrefUtils.getBoolean("SHOWHOMECOUPON")) {
            startCouponAnimation()
        }
    }

    /**
     * 优惠券弹窗动画
     */
    private fun startCouponAnimation() {
        // Slides the coupon layout in over 500 ms. When that ends, it shifts the layout 20 px left
        // over another 500 ms. fillAfter is not set, so the layout snaps back when the shift ends.
        val anim = AnimationUtils.loadAnimation(TLApp.getInstance(), R.anim.home_coupn_in_slide)
        anim.duration = 500
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                val animation = TranslateAnimation(0f, -20f,
                        0f, 0f)
                animation.duration = 500
                (activity as BaseActivity).coupon_layout.startAnimation(animation)
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        (activity as BaseActivity).coupon_layout.visibility = View.VISIBLE
        var animationSet = AnimationSet(true)
        animationSet.addAnimation(anim)
        (activity as BaseActivity).coupon_layout.startAnimation(animationSet)
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        // DESTROYED removes every observer bound to mLifecycleOwner, so no data reaches this
        // fragment afterwards.
        super.onDestroy()
        mLifecycleOwner.setCurrentState(Lifecycle.State.DESTROYED)
        ReleaseUtil.with("DynamicFragment").release(activity)
    }


    /**
     * Runs for each delivered page result, including null.
     */
    inner class BabelDataObserver : Observer<BabelResultVO> {

        override fun onChanged(vo: BabelResultVO?) {
            // Stops the pull-to-refresh spinner whether or not data came back.
            refreshLayout?.finishRefresh()
            val opimgUrl = vo?.head?.opimgUrl
            ImageLoader.loadUrl(context, mLogo, opimgUrl)
            adapter.setFloors(vo?.floorList?.toList())
            // Checks for the coupon again after every data load.
            checkShowCoupon()
            activity.setLoading(false)
        }

    }

    inner class AdapterRefreshObserver : Observer<Int> {

        /**
         * Ignores the value itself and rebinds all items.
         */
        override fun onChanged(t: Int?) {
            adapter.notifyDataSetChanged()
        }

    }

    inner class AdvEventObserver : Observer<BrandData.BrandItem?> {

        /**
         * Null items are ignored. Type "4" drives the floating coupon, types "1" to "3" open
         * AdvertDialogFragment, and any other type does nothing.
         */
        override fun onChanged(event: BrandData.BrandItem?) {
            event?.let { event ->
                if (event.type == "4") {
                    // A type "4" advert shows the floating coupon only while "SHOWHOMECOUPON" is
                    // true. Tapping it opens linkUrl with urltype 6, hides the coupon, and saves
                    // the flag as false.
                    if (PrefUtils.getBoolean("SHOWHOMECOUPON")) {
                        (activity as BaseActivity).coupon_layout.visibility = View.VISIBLE
                        // Sets the coupon image to 88 by 117.83 dp before its image loads.
                        couponImg.layoutParams.width = AdvertDialogUtil.dpToPx(activity!!, 88f)
                        couponImg.layoutParams.height = AdvertDialogUtil.dpToPx(activity!!, 117.83f)
                        // Replaces the listener set in initViews, so coupon_img taps no longer
                        // reach onClick.
                        couponImg.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|77", "", "", HashMap<String, String>(), "", "", "")
                                val bundle = Bundle()
                                bundle.putInt("urltype", 6)
                                // The jump target is event.url.
                                bundle.putString("url", event.url)
                                JumpHandler.getInstance().handleJump(bundle, null)
                                if (activity != null && !activity.isFinishing) {
                                    (activity as BaseActivity).coupon_layout.visibility = View.GONE
                                }
                                PrefUtils.putBoolean("SHOWHOMECOUPON", false)
                            }
                        })
                        // Posting defers the load until after the current frame's work, which
                        // gives the new size a chance to apply first.
                        couponImg.post(object : Runnable {
                            override fun run() {
                                ImageLoader.loadUrl(context, couponImg, event.imageUrl)
                            }
                        })
                    }
                } else if (event.type == "1" ||
                        event.type == "2" ||
                        event.type == "3") {
                    // Added under AdvertDialogUtil.advertTag, allowing state loss as with the
                    // popup dialog.
                    val fragment = AdvertDialogFragment(event)
                    activity.supportFragmentManager.beginTransaction()
                            .add(fragment, AdvertDialogUtil.advertTag).commitAllowingStateLoss()
                }
            }
        }

    }


    /**
     * Runs only when the fragment becomes visible: it refreshes the cart badge, then sends the
     * coupon message. For tab 111 the message goes only while the coupon flag is set; for tab 112
     * it always goes.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshCartBadge()
            if (AppConfig.selectedTabIndex == 111) {
                if (PrefUtils.getBoolean("SHOWHOMECOUPON")) {
                    activityHandler?.sendEmptyMessage(9)
                }
            } else if (AppConfig.selectedTabIndex == 112) {
                activityHandler?.sendEmptyMessage(9)
            }
        }
    }

    /**
     * Returns the pinned tab bar, which is null if no view has been created.
     */
    fun getTabLayout(): TabLayout? {
        return multiFloorTablayout
    }

    fun clearViewCache() {
        viewCache?.clear()
    }


    companion object {
        private var isFirstLoad: Boolean = false
        private var screenWidth = 0
        private var screenHeight = 0
    }
}
