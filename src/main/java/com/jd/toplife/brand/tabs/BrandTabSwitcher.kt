/*
 * Wires three brand tabs found in rootView to one click listener. It highlights the chosen tab and
 * asks BrandMStoneFragment to show the matching page. A click maps the view id to index 0–2, logs
 * a tracking event with index plus one as the floor, then calls selectTab. selectTab restyles
 * every tab before calling selectPage, and can also be called directly.
 */
package com.jd.toplife.brand.tabs

import android.view.View
import android.widget.TextView
import com.jd.toplife.R
import com.jd.toplife.activity.BrandMStoneFragment
import com.jd.toplife.utils.MaTracker

/**
 *
 * 品牌馆tab切换类
 *
 */
class BrandTabSwitcher(val rootView: View?, private val mFragment: BrandMStoneFragment) : View.OnClickListener {

    /**
     * 品牌馆一楼
     */
    private val tab01 by lazy {
        rootView?.findViewById<TextView>(R.id.brand_tab_01)
    }
    /**
     * 品牌馆二楼
     */
    private val tab02 by lazy {
        rootView?.findViewById<TextView>(R.id.brand_tab_02)
    }
    /**
     * 品牌馆三楼
     */
    private val tab03 by lazy {
        rootView?.findViewById<TextView>(R.id.brand_tab_03)
    }

    private val tabs by lazy {
        arrayListOf<TextView?>()
    }



    /**
     * Reading tab01–tab03 here runs their lookups at once, so rootView must already hold the
     * layout; insertion order fixes each tab's index.
     */
    init {
        tab01?.setOnClickListener(this)
        tab02?.setOnClickListener(this)
        tab03?.setOnClickListener(this)
        tabs.add(tab01)
        tabs.add(tab02)
        tabs.add(tab03)

    }


    override fun onClick(v: View?) {
        // 埋点：楼层序号为tab位置加一
        val localPosition: Int
        when (v?.id) {
            R.id.brand_tab_01 -> localPosition = 0
            R.id.brand_tab_02 -> localPosition = 1
            R.id.brand_tab_03 -> localPosition = 2
            else -> localPosition = 0
        }
        MaTracker.trackEventWithFloor("TOPLIFE_1543229553186|${localPosition+1}","","", null, "", "", "")
        // 切换选中的tab
        selectTab(localPosition)
    }

    fun selectTab(position: Int) {
        // The chosen tab turns bold and gold and the others plain white, which needs the fragment
        // attached to an activity.
        tabs.forEachIndexed { index, textView ->
            if (index == position) {
                textView?.paint?.isFakeBoldText = true
                textView?.setTextColor(mFragment.activity!!.resources.getColor(R.color.luxury_gold))
            } else {
                textView?.paint?.isFakeBoldText = false
                textView?.setTextColor(mFragment.activity!!.resources.getColor(R.color.white))
            }
        }
        mFragment.selectPage(position)
    }

}
