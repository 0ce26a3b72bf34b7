/*
 * Binds a floor of tabs over a pager of multi-module pages, then either shows the floor or
 * collapses it completely. bindData copies the non-null tabs and modules into the lists the
 * adapter was built around, attaches the adapter and the tab strip, and hands off to refresh.
 * refresh sizes the tab strip and hides everything when any ad lacks a sku list. Otherwise it
 * restores the saved tab, installs one page listener that records and tracks each selection, and
 * sets the container height.
 */
package com.jd.toplife.home.floor

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.google.gson.Gson
import com.jd.toplife.R
import com.jd.toplife.bean.Floor
import com.jd.toplife.bean.MultiModule
import com.jd.toplife.bean.Tab
import com.jd.toplife.home.adapter.CMMoudleTabPagerAdapter
import com.jd.toplife.home.protocol.BabelLinkUtil
import com.jd.toplife.home.scale.scaleByScreenWidth
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.widget.WrapContentHeightViewPager

/**
 * 多模块多tab楼层
 */
class MultiModuleTabFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    /**
     * Sent as the event id when a page selection is tracked.
     */
    override var eventId: String? = "Babel_MultipleTab"

    val tabTitle: TabLayout? by lazy { container.findViewById<TabLayout>(R.id.tabs) }
    val pagerView: WrapContentHeightViewPager? by lazy { container.findViewById<WrapContentHeightViewPager>(R.id.pager) }
    private val tabList = ArrayList<Tab?>() //tab list
    private val multiList = ArrayList<MultiModule?>() //多tab本体
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * The adapter keeps these same list instances, so bindData clears and refills them in place
     * rather than replacing them. The lazy delegate builds the adapter once, on first use.
     */
    private val adapter: CMMoudleTabPagerAdapter? by lazy { CMMoudleTabPagerAdapter(mFragment.context, tabList, multiList) }

    override fun bindData(floor: Floor?) {
        tabList.clear()
        multiList.clear()
        floor?.tabList?.filterNotNull()?.let { tabList.addAll(it) }
        floor?.multiModuleList?.filterNotNull()?.let { multiList.addAll(it) }
        // The adapter must be on the pager before setupWithViewPager, which builds the tabs from
        // the pager's adapter.
        pagerView?.adapter = adapter
        tabTitle?.setupWithViewPager(pagerView)
        adapter?.setData(floor)
        // A limit equal to the tab count keeps every page alive; for example, 3 tabs keep all 3
        // pages loaded.
        pagerView?.offscreenPageLimit = tabList.size
        // 更新自身状态
        refresh(floor)
    }

    /**
     * 只要楼层中有一个广告位的skuInfoList为空，就隐藏整个楼层；
     * 否则按tab高度设置楼层高度并显示。
     */
    fun refresh(floor: Floor?) {
        // Cleared before the hide check, so a hidden floor keeps no listener from an earlier
        // refresh.
        pageChangeListener?.let { pagerView?.removeOnPageChangeListener(it) }
        pageChangeListener = null
        // Tab height comes only from the first tab; an empty tab list yields null.
        val height = floor?.tabList?.getOrNull(0)?.height
        // The tab strip is sized before the hide check, so this height is set even when the floor
        // ends up hidden.
        tabTitle!!.layoutParams.height = scaleByScreenWidth(mFragment.context, height?.toInt())
        // A single null skuInfoList in any ad of any module floor hides the floor. A null
        // multiModuleList or an empty adsList passes the check, because any on an empty list is
        // false.
        floor?.multiModuleList?.forEach { module ->
            module?.multiModuleFloorList?.forEach { moduleFloor ->
                if (moduleFloor?.adsList?.any { it?.skuInfoList == null } == true) {
                    //只要有一个"adsList"中的"skuInfoList"没有数据,就不显示这个多Tab模块
                    tabTitle?.visibility = View.GONE
                    pagerView?.visibility = View.GONE
                    container?.visibility = View.GONE
                    container?.layoutParams?.height = 0 //去掉对应的容器高度,这个多Tab就完全隐藏去掉了
                    adapter?.notifyDataSetChanged()
                    // Returning here leaves no page listener installed and no tab selected.
                    return
                }
            }
        }
        // Restores the tab last chosen, which onPageSelected stores on the floor object, so a
        // rebind with the same floor keeps its position; otherwise the first tab is used.
        pagerView?.setCurrentItem(floor?.multiMoudleLastTabPosition ?: 0, true)
        // Each refresh replaces the listener added by the previous one, so page selection
        // tracks once.
        pageChangeListener = object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                floor?.multiMoudleLastTabPosition = position
                // The tab's srv comes from tabList at the selected position, and a new Gson
                // serializes the activity params on each selection.
                MaTracker.trackEventWithSku(eventId, tabList[position]?.srv, Gson().toJson(BabelLinkUtil.buildBabelParams(floor?.encodeActivityId)))
            }

        }.also { pagerView?.addOnPageChangeListener(it) }
        // For example, a first-tab height of 88 gives 88 + 1155 = 1243 before scaling; no tabs
        // gives 1155.
        val floorHeight = (floor?.tabList?.getOrNull(0)?.height?.toInt() ?: 0) + 1155 // 楼层高度 = tab高度 + 1155
        container?.layoutParams?.height = scaleByScreenWidth(mFragment.context, floorHeight)
        tabTitle?.visibility = View.VISIBLE
        pagerView?.visibility = View.VISIBLE
        container?.visibility = View.VISIBLE
        adapter?.notifyDataSetChanged()
    }
}
