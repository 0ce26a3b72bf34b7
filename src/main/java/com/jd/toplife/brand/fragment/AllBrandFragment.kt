/*
 * Shows a list of brand floors fetched by a mall-activity request and reloads it on
 * pull-to-refresh. onCreateView inflates the layout, wires the RecyclerView to a BabelAdapter and
 * the refresh listener, then starts the first load. BabelCallback parses the response, keeps only
 * qualifying floors, passes them to the adapter and replays the layout animation. The firstLoad
 * flag, settable from outside, decides whether onVisible sends the page-tracking call.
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
import com.jd.toplife.bean.AdsData1
import com.jd.toplife.bean.BabelParamVO
import com.jd.toplife.bean.BabelResultVO
import com.jd.toplife.bean.Floor
import com.jd.toplife.fragment.NBFragment
import com.jd.toplife.home.AdvertDialogUtil
import com.jd.toplife.home.adapter.BabelAdapter
import com.jd.toplife.home.enum_.FloorEnum
import com.jd.toplife.request.ActivityRequests
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.view.category.BrandRecyclerView
import view.refreshlayout.MaterialRefreshLayout
import view.refreshlayout.MaterialRefreshListener

class AllBrandFragment : NBFragment() {

    private var rootView: View? = null

    private var recyclerView: BrandRecyclerView? = null

    /**
     * Looked up again on every access instead of being stored, so it stays null until rootView has
     * been inflated.
     */
    private val refreshLayout: MaterialRefreshLayout?
        get() = rootView?.findViewById<MaterialRefreshLayout>(R.id.swipe_refresh)

    private var adapter: BabelAdapter? = null

    /**
     * Nothing in this class resets it, so tracking keeps firing on each onVisible until
     * setFirstLoad(false) is called.
     */
    private var firstLoad = true

    fun setFirstLoad(firstLoad: Boolean){
        this.firstLoad = firstLoad
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        position = 2
        rootView = inflater?.inflate(R.layout.brand_all_fragment, container, false)
        // initViews must run before loadBabelData so the callback finds adapter and refreshLayout
        // set; otherwise the safe calls drop the result silently.
        initViews()
        loadBabelData()
        super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun onInvisible() {

    }

    override fun onVisible() {
        if (firstLoad) {
            MaTracker.trackPageSimple(this,
                    "0010", Gson().toJson(BabelParamVO("mZoimpUmVZbiuH1krakfmEy5ysb", "TOPLIFE", "Babel_Native")), "", "")
        }
    }

    private fun initViews() {
        // 初始化RecyclerView
        recyclerView = rootView?.findViewById(R.id.recycler_view)
        recyclerView?.setLayoutManager(LinearLayoutManager(activity))
        adapter = BabelAdapter(this)
        recyclerView?.setAdapter(adapter)

        refreshLayout?.setSunStyle(true)
        // Relies on the inflate having produced a view; 80 dp is converted to pixels for the
        // header height.
        refreshLayout?.setHeaderHeight(AdvertDialogUtil.dpToPx(rootView!!.context, 80f))
        refreshLayout?.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
                loadBabelData()
            }
        })
    }

    private fun loadBabelData() {
        ActivityRequests.openMallActivity(activity as BaseActivity, BabelCallback())
    }

    private inner class BabelCallback : HttpGroup.FullCallback {
        override fun onEnd(info: DownloadInfo?) {
            refreshLayout?.finishRefresh()
            // The response body is read from info.url and deserialized as BabelResultVO.
            val resultVo = Gson().fromJson(info?.url, BabelResultVO::class.java)
            val floors = ArrayList<Floor>()
            if (resultVo.floorList != null) {
                for (floor in resultVo.floorList) {
                    // Every floor gets the top-level activity id, including floors the filter
                    // below then drops.
                    floor.encodeActivityId = resultVo.encodeActivityId
                    // Only AdvertMulti floors with styleId "1" are kept; for example, three floors
                    // of which one matches give a one-element list.
                    if (floor.template == FloorEnum.AdvertMulti.template) {
                        if(floor.styleId  == "1"){
                            // Ads with link type "99" are left out of the floor
                            val items = ArrayList<AdsData1>()
                            if (floor.adsList != null) {
                                for (data in floor.adsList!!) {
                                    if (data.linkType != "99") {
                                        items.add(data)
                                    }
                                }
                            }
                            // Replaces adsList with the filtered copy, so a null list ends up
                            // empty rather than null.
                            floor.adsList = items
                            floors.add(floor)
                        }
                    }
                }
            }
            // When nothing qualifies an empty list is passed, while onError passes null instead.
            adapter?.setFloors(floors)
            recyclerView?.startLayoutAnimation()
        }

        override fun onError(error: HttpError?) {
            // The refresh indicator is stopped first on both the success and the error path.
            refreshLayout?.finishRefresh()
            adapter?.setFloors(null)
        }

        override fun onReady() {

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Replays the layout animation each time the tab becomes visible to the user.
        if (isVisibleToUser) recyclerView?.startLayoutAnimation()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) recyclerView?.startLayoutAnimation()
    }

    override fun getTabPosition(): Int {
        // Casts the host to MainActivity, so this throws a ClassCastException under any other
        // activity.
        return (activity as MainActivity).currentIndex
    }

    private var viewCache: HashMap<*, *>? = null

    open override fun clearCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass has torn down the view and empties viewCache when it has been
        // set.
        clearCache()
    }

}
