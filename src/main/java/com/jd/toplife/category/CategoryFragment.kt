/*
 * Shows a category screen: a refreshable RecyclerView whose rows come from CategoryViewModel's
 * oneCateLiveData. That data comes from CategoryRequests answers or, when they fail, from the JSON
 * last saved in PrefUtils. A private CategoryLifecycleOwner serves as the LiveData owner, and the
 * fragment moves it to CREATED after building the view, to RESUMED in onResume and to DESTROYED in
 * onDestroy. Pull-to-refresh fades the list out and requests data with a callback that fades it
 * back in, while revealing a hidden fragment fades in first and then requests without a second
 * fade. Taps on a category are routed by its openPage value to a goods list or a web page.
 */
package com.jd.toplife.category

import android.animation.Animator
import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.jd.common.cache.DownloadInfo
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.common.cache.PrefUtils
import com.jd.toplife.R
import com.jd.toplife.activity.GoodsListActivity
import com.jd.toplife.activity.SearchActivity
import com.jd.toplife.activity.ShoppingCartActivity
import com.jd.toplife.activity.WebViewActivity
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.base.BaseFragment
import com.jd.toplife.category.adapter.CategoryAdapter
import com.jd.toplife.category.bean.CateResultBean
import com.jd.toplife.category.bean.TwoCate
import com.jd.toplife.category.lifecycle.CategoryLifecycleOwner
import com.jd.toplife.category.viewmodel.CategoryViewModel
import com.jd.toplife.home.AdvertDialogUtil
import com.jd.toplife.request.CategoryRequests
import com.jd.toplife.utils.GoodsListLauncher
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.view.SmoothLinearLayoutManager
import view.refreshlayout.MaterialRefreshLayout
import view.refreshlayout.MaterialRefreshListener

/**
 * Also serves as the click listener for the search and cart buttons.
 */
class CategoryFragment : BaseFragment(), View.OnClickListener {
    //分类
    private var rootView: View? = null
    /**
     * These lazy lookups read rootView on first access, so they must not be touched before
     * onCreateView inflates it, because a null result would stay cached.
     */
    private val refreshLayout by lazy { rootView?.findViewById(R.id.swipe_refresh) as MaterialRefreshLayout? }
    private val recyclerView by lazy { rootView?.findViewById(R.id.recyclerview_layout) as RecyclerView? }
    private val searchBtn by lazy { rootView?.findViewById<View>(R.id.search_btn) }
    private val cartBtn by lazy { rootView?.findViewById<View>(R.id.shoppingcart_btn) }
    /**
     * This is the owner passed to observe, so its state, not the fragment's own lifecycle, decides
     * when the adapter's observer receives updates.
     */
    private val lifecycleRegistry = CategoryLifecycleOwner()
    private val mViewModel by lazy { ViewModelProviders.of(this).get(CategoryViewModel::class.java) }
    private val adapter by lazy { CategoryAdapter(this@CategoryFragment) }
    private var itemSpacing = 0
    /**
     * Elapsed-realtime of the last accepted cart tap, used to debounce the cart button.
     */
    private var lastClickTime: Long = 0
    private val animators = ArrayList<Animator>()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering before the view exists works because LiveData only delivers to an owner that
        // is STARTED or later, which here first happens at RESUMED in onResume.
        mViewModel.oneCateLiveData.observe(lifecycleRegistry, adapter.getDataObserver())
        rootView = inflater?.inflate(R.layout.category, container, false)
        setCartLoaded(true)
        // Must come after the inflate above because of the lazy view lookups.
        setUpView()
        initClickListeners()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.State.CREATED)
        return rootView
    }

    private fun setUpView() {
        //SwipeRefresh
        refreshLayout?.setSunStyle(true)
        refreshLayout?.setHeaderHeight(AdvertDialogUtil.dpToPx(activity, 80f))
        //RecylerView
        val layoutManager = SmoothLinearLayoutManager(context)
        layoutManager.setScrollSpeed(0.6f)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        itemSpacing = ScreenUtil.dpToPx(context, 20f)
        refreshLayout?.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(view: MaterialRefreshLayout?) {
                // Passes true so CategoryCallback fades the list back in once the request ends;
                // the fade-out started next lasts 300 ms and leaves alpha at 0 until then.
                CategoryRequests.requestCategoryInfo(activity as BaseActivity, CategoryCallback(true), 0)
                recyclerView?.startAnimation(fadeOutAnimation)
            }
        })
        adapter.setListener(object : CategoryClickListener {
            override fun onCategoryClick(cate: TwoCate?, position: Int, row: Int, column: Int) {
                // Items without an id are ignored. openPage 1 opens the goods list by
                // cid1/cid2/cid3, 2 opens it by rfid and title, 3 opens pageUrl in a web view, and
                // 5 opens a keyword goods list with page "5"; null or any other value does
                // nothing.
                if (cate != null && cate.id != null) {
                    var openPage = cate.openPage
                    if (openPage == null || openPage != 1) {
                        if (openPage == null || openPage != 2) {
                            if (openPage == null || openPage != 3) {
                                if (openPage != null && openPage == 5) {
                                    GoodsListLauncher.startWithKeywordAndPage(activity as BaseActivity, cate.keyword, openPage.toString())
                                }
                            } else {
                                WebViewActivity.start(activity as BaseActivity, cate.pageUrl, null)
                            }
                        } else {
                            GoodsListActivity.startByCategoryTitle(activity as BaseActivity, cate.rfid.toString(), true, cate.title)
                        }
                    } else {
                        // A missing or zero cid3 is replaced by cid2 on the item itself, so the
                        // change stays on that TwoCate; for example, cid2=12 with cid3=0 launches
                        // with cid3 "12".
                        if (cate.cid3 != null) {
                            val cid3 = cate.cid3
                            if (cid3 != null && cid3 == 0) {
                                cate.cid3 = cate.cid2
                            }
                        } else {
                            cate.cid3 = cate.cid2
                        }
                        GoodsListLauncher.startCategory(activity,
                            cate.cid1.toString(),
                            cate.cid2.toString(),
                            cate.cid3.toString(),
                            "1",
                            cate.title)
                    }
                }

            }

        })
    }

    private fun initClickListeners() {
        searchBtn?.setOnClickListener(this)
        cartBtn?.setOnClickListener(this)
    }


    /**
     * The end listeners set the final alpha, so the list stays hidden after a fade-out and visible
     * after a fade-in.
     */
    private val fadeInAnimation = AlphaAnimation(0f, 1f)
    private val fadeOutAnimation = AlphaAnimation(1f, 0f)

    /**
     * Runs after the two animation properties above are initialized, since Kotlin runs
     * initializers in declaration order; the listeners only read recyclerView when an animation
     * ends, by which point the view exists.
     */
    init {
        fadeInAnimation.duration = 1000
        fadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                recyclerView?.alpha = 1f
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        fadeOutAnimation.duration = 300
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                recyclerView?.alpha = 0f
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_btn -> {
                MaTracker.trackEventWithFloor("TOPLIFE_2017051712|5", "", "", HashMap<String, String>(), "", "", "")
                if (activity != null && activity?.isFinishing == false) {
                    startActivity(Intent(activity, SearchActivity::class.java))
                }
            }
            // Taps less than 2000 ms apart are dropped; for example, a launch at 10,000 ms blocks
            // a tap at 11,500 ms but lets one at 12,000 ms through.
            R.id.shoppingcart_btn -> if (SystemClock.elapsedRealtime() - lastClickTime >= 2000) {
                lastClickTime = SystemClock.elapsedRealtime()
                MaTracker.trackEventWithFloor("TOPLIFE_2017051712|4", "", "", HashMap<String, String>(), "", "", "")
                ShoppingCartActivity.launch(activity as BaseActivity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.State.RESUMED)
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Once the owner is DESTROYED, LiveData removes the adapter observer registered in
        // onCreateView.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.State.DESTROYED)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Fades in right away and passes false, so the callback does not start a second fade.
            recyclerView?.startAnimation(fadeInAnimation)
            CategoryRequests.requestCategoryInfo(activity as BaseActivity, CategoryCallback(false), 1)
        }
    }

    /**
     * Shared by both request paths; animateOnLoad decides whether the list fades in when the
     * request finishes, whatever the outcome.
     */
    private inner class CategoryCallback(private val animateOnLoad: Boolean) : HttpGroup.FullCallback {
        override fun onReady() {}

        override fun onEnd(info: DownloadInfo?) {
            // Parses the string in info.url as a CateResultBean, turning a JsonParseException into
            // null so that the cache fallback is used.
            val cate = try { Gson().fromJson(info?.url, CateResultBean::class.java) } catch (e: JsonParseException) { null }
            if (cate != null && cate.success == true && cate.data != null) {
                mViewModel.updateOneCates(cate.data)
                // Only a payload that parsed with success true and non-null data is saved,
                // replacing the previous cached string.
                PrefUtils.putString("category_cache", info?.url)
            } else {
                loadCachedCategories()
            }
            // Runs for every outcome, so the refresh header always closes.
            refreshLayout?.finishRefresh()
            if (animateOnLoad) {
                recyclerView?.startAnimation(fadeInAnimation)
            }
        }

        override fun onError(error: HttpError?) {
            // A request error falls back to the cache in the same way a bad payload does.
            loadCachedCategories()
            refreshLayout?.finishRefresh()
            if (animateOnLoad) {
                recyclerView?.startAnimation(fadeInAnimation)
            }
        }
    }

    private fun loadCachedCategories() {
        val cache = PrefUtils.getString("category_cache")
        // An empty or missing cache leaves the view model unchanged, so the list keeps whatever it
        // already showed.
        if (!TextUtils.isEmpty(cache)) {
            val cate = Gson().fromJson(cache, CateResultBean::class.java)
            mViewModel.updateOneCates(cate?.data)
        }
    }

    // 目标位置不在可见区域内时平滑滚动过去
    fun scrollToPositionIfNeeded(position: Int) {
        val layoutManager = recyclerView?.getLayoutManager() as LinearLayoutManager
        val start = layoutManager.findLastVisibleItemPosition()
        val count = recyclerView?.adapter?.itemCount ?: 0
        // Scrolls only when the target is at or past the last visible row and inside the adapter;
        // for example, with last visible 4 and count 10, position 6 scrolls, 2 stays put and 10 is
        // ignored.
        if (position >= start) {
            if (position < count) {
                layoutManager.smoothScrollToPosition(recyclerView, null, position)
            }
        }
    }
}
