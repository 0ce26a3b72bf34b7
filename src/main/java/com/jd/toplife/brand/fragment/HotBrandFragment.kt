/*
 * Shows a pull-to-refresh list of floors fetched over the network and handed to a BabelAdapter.
 * onCreateView inflates the layout once, sets up the recycler view and refresh header, and sends
 * the first request. Later calls return the same root view. The first load and every
 * pull-to-refresh both go through requestFloors. Its FloorCallback stops the refresh spinner and
 * then either fills the adapter with the parsed floors or hands it null on error.
 */
package com.jd.toplife.brand.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.jd.common.cache.DownloadInfo
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.toplife.R
import com.jd.toplife.activity.MainActivity
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.BabelParamVO
import com.jd.toplife.bean.BabelResultVO
import com.jd.toplife.fragment.NBFragment
import com.jd.toplife.home.AdvertDialogUtil
import com.jd.toplife.home.adapter.BabelAdapter
import com.jd.toplife.request.ActivityRequests
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.view.category.BrandRecyclerView
import view.refreshlayout.MaterialRefreshLayout
import view.refreshlayout.MaterialRefreshListener

class HotBrandFragment : NBFragment() {

    private var rootView: View? = null

    private var recyclerView: BrandRecyclerView? = null

    private var adapter: BabelAdapter? = null

    private var viewCache:HashMap<*,*> ? = null

    /**
     * Evaluated once, on first use, so rootView must already be inflated by then; if it were read
     * while rootView is null, that null would be kept for good.
     */
    private val refreshLayoutLazy by lazy { rootView?.findViewById<MaterialRefreshLayout>(R.id.swipe_refresh)}

    /**
     * When false, onVisible sends no page tracking.
     */
    var dataEnabled: Boolean = true

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        position = 2
        // Non-null only after the first inflation, so the views and the loaded floors are kept
        // when the fragment's view is created again.
        if (rootView != null) {
            // Reuse the cached root view: detach it from its previous parent first
            (rootView!!.parent as? ViewGroup)?.removeView(rootView)
        } else {
            // attachToRoot is false because the fragment's container attaches the returned view
            // itself.
            rootView = inflater?.inflate(R.layout.brand_hot_fragment, container, false)
            initViews()
            // Called after initViews so the callback finds the adapter and refresh layout already
            // in place.
            requestFloors()
            super.onCreateView(inflater, container, savedInstanceState)
        }
        return rootView
    }

    override fun onInvisible() {
    }

    override fun onVisible() {
        if (dataEnabled) {
            MaTracker.trackPageSimple(this, "0010", Gson().toJson(BabelParamVO("45YMZaun1DsW7X7EeCqYhNnXCFhq",
                    "TOPLIFE",
                    "Babel_Native")), "", "")
        }
    }

    private fun initViews() {
        recyclerView = rootView?.findViewById<BrandRecyclerView>(R.id.brand_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.flagEnabled = false
        adapter = BabelAdapter(this)
        recyclerView?.adapter = adapter
        getRefreshLayout()?.setSunStyle(true)
        // The 80dp header height is converted to pixels for the device's screen density.
        getRefreshLayout()?.setHeaderHeight(AdvertDialogUtil.dpToPx(rootView!!.context, 80f))
        getRefreshLayout()?.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
                requestFloors()
            }
        })
    }

    private fun requestFloors() {
        // Precondition: the host activity must be a BaseActivity, or this cast throws.
        val activity = activity as BaseActivity
        ActivityRequests.openSecondMallActivity(activity, FloorCallback())
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            recyclerView?.startLayoutAnimation()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            recyclerView?.startLayoutAnimation()
        }
    }

    override fun getTabPosition(): Int {
        // Same precondition for MainActivity, whose currentIndex is returned.
        return (activity as MainActivity).currentIndex
    }

    private fun getRefreshLayout(): MaterialRefreshLayout? {
        return refreshLayoutLazy
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Inner, so it can reach this fragment's adapter, recycler view and refresh layout.
     */
    private inner class FloorCallback : HttpGroup.FullCallback {
        override fun onReady() {
        }

        override fun onEnd(h1: DownloadInfo?) {
            // Stopped before parsing, so the spinner ends even if the parse below throws.
            getRefreshLayout()?.finishRefresh()
            val vo :BabelResultVO  = Gson().fromJson(h1?.url, BabelResultVO::class.java)
            // Copies the result's encodeActivityId onto each floor. Null entries are skipped, and
            // a null floorList makes this loop do nothing.
            vo.floorList?.forEach {
                it?.encodeActivityId = vo.encodeActivityId
            }
            adapter?.setFloors(vo.floorList)
            recyclerView?.startLayoutAnimation()
        }

        override fun onError(e1: HttpError?) {
            getRefreshLayout()?.finishRefresh()
            // On failure the adapter gets null in place of any earlier floors.
            adapter?.setFloors(null)
        }
    }
}
