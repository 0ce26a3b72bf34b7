/*
 * Builds a row of text tabs with thin vertical dividers inside tab_container and keeps their
 * styling in step with the hosting ActiveFragment. bindTabs clears the container, computes one
 * shared tab width and merges colors and bold flags from TabConfig over the defaults. It then
 * appends tab, divider, tab and so on. The tab whose activityId equals the fragment's gets the
 * selected style at creation; clicks restyle the row through selectTab and hand the id and index
 * to the fragment. The color and bold fields are shared state read by all three builders, so they
 * must be set before any views are created.
 */
package com.jd.toplife.tclass.tabs

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jd.toplife.R
import com.jd.toplife.bean.TabConfig
import com.jd.toplife.bean.TopTab
import com.jd.toplife.category.ScreenUtil.getScreenWidth
import com.jd.toplife.home.AdvertDialogUtil.dpToPx
import com.jd.toplife.tclass.ActiveFragment

class TopTabBar(val parentView: View?, private val mFragment: ActiveFragment) {

    /**
     * Height in dp; converted to pixels for each tab and, at 14 percent, for the divider height.
     */
    private val tabHeight: Float = 42.67f// tab 高度  dp
    private var tabWidth: Int = 0
    private val dividerWidth = dpToPx(mFragment.activity, 0.57f)
    private val dividerHeight = dpToPx(mFragment.activity, tabHeight * 0.14f)
    private var unselectedTextColor: String? = "#FFFFFF" // 未选中
    private var selectedTextColor: String? = "#C0A369"// 选中
    private var tabBgColor: String? = "#474747" // tab背景色
    private var selectedBgColor: String? = "#474747" // 选中tab背景色
    /**
     * Bold flags are strings; only "1" turns on fake bold.
     */
    private var unselectedBold: String? = "0" // 未选中
    private var selectedBold: String? = "1" // 选中
    private val tabContainer by lazy { parentView?.findViewById<LinearLayout>(R.id.tab_container) }
    private var tabs: List<TopTab>? = null

    fun bindTabs(tabs: List<TopTab>?, config: TabConfig?) {
        tabContainer?.removeAllViews()
        this.tabs = tabs
        val tabsSize = tabs?.size ?: 0
        // item宽度
        tabWidth = if (tabsSize > 0) {
            // Five or more tabs split the width left after dividers as if 4.5 fit, so the row
            // exceeds the screen width; fewer tabs split it evenly. Example with a 1080 px screen
            // and 2 px dividers: 6 tabs give (1080 - 10) / 4.5 = 237, and 3 tabs give (1080 - 4) /
            // 3 = 358.
            if (tabsSize >= 5) {
                ((getScreenWidth(mFragment.activity) - (tabsSize - 1) * dividerWidth) / 4.5f).toInt()
            } else {
                (getScreenWidth(mFragment.activity) - (tabsSize - 1) * dividerWidth) / tabsSize
            }
        } else {
            0
        }

        if (config != null) {
            // Both background colors come from tabSelectedBgColor; blank config values keep the
            // defaults, which matters because Color.parseColor throws on a string it cannot read.
            if (!config.tabSelectedBgColor.isNullOrBlank()) tabBgColor = config.tabSelectedBgColor
            if (!config.tabSelectedBgColor.isNullOrBlank()) selectedBgColor = config.tabSelectedBgColor
            if (!config.color.isNullOrBlank()) selectedTextColor = config.color
            if (!config.unSelectColor.isNullOrBlank()) unselectedTextColor = config.unSelectColor
            if (!config.unselectBold.isNullOrBlank()) unselectedBold = config.unselectBold
            if (!config.selectedBold.isNullOrBlank()) selectedBold = config.selectedBold
        }
        tabs?.forEachIndexed { index, it ->
            //竖线分割
            if (index == tabsSize - 1) {
                // The last tab has no divider after it, so its width grows by one divider to fill
                // that gap; tabWidth keeps this bump until the next bindTabs recomputes it.
                tabWidth += dividerWidth // 最后一个不加分割线
            }
            // 创建tab
            createTabView(tabContainer, it, index)

            if (index != tabsSize - 1) {
                createDivider(tabContainer)
            }
        }
        tabContainer?.setBackgroundColor(Color.parseColor(tabBgColor))
        // The bar is shown only for styleId "1"; a null config hides it.
        tabContainer?.visibility = if (config?.styleId == "1") View.VISIBLE else View.GONE
    }

    private fun createTabView(layoutView: LinearLayout?, tab: TopTab, index: Int): TextView {
        val tabView = TextView(mFragment.activity)
        tabView.text = tab.name
        tabView.paint?.isFakeBoldText = unselectedBold == "1"// 未选中的视图是否加粗展示
        tabView.gravity = Gravity.CENTER
        tabView.ellipsize = TextUtils.TruncateAt.END// 最后省略号
        tabView.setSingleLine()
        tabView.setPadding(20, 0, 20, 0)
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.8f)
        tabView.setTextColor(Color.parseColor(unselectedTextColor))
        tabView.setBackgroundColor(Color.parseColor(tabBgColor))
        // 点击事件
        tabView.setOnClickListener {
            selectTab(tabView, tab.jump?.params?.activityId, index)
        }
        // Added before reading layoutParams, since addView gives the child the
        // LinearLayout.LayoutParams that the cast below relies on.
        layoutView?.addView(tabView)
        val activityId = tab.jump?.params?.activityId
        // Initial selection: the tab whose activityId matches the fragment's is styled as
        // selected, and if none matches, all tabs stay unselected.
        if (activityId == mFragment.activityId) {
            tabView.paint?.isFakeBoldText = selectedBold == "1"// 选中的视图是否加粗展示
            tabView.setTextColor(Color.parseColor(selectedTextColor))
            tabView.setBackgroundColor(Color.parseColor(selectedBgColor))

        }
        val tabViewParams = tabView.layoutParams as LinearLayout.LayoutParams
        tabViewParams.width = tabWidth
        tabViewParams.height = (dpToPx(mFragment.activity, tabHeight))
        tabView.layoutParams = tabViewParams
        return tabView
    }

    private fun createDivider(layoutView: LinearLayout?): View {
        val dividerView = View(mFragment.activity)
        dividerView.setBackgroundColor(Color.parseColor(selectedTextColor))
        layoutView?.addView(dividerView)
        val dividerParams = dividerView.layoutParams as LinearLayout.LayoutParams
        dividerParams.width = dividerWidth
        dividerParams.height = dividerHeight
        dividerParams.gravity = Gravity.CENTER_VERTICAL
        dividerView.layoutParams = dividerParams
        return dividerView
    }

    // tab 点击事件
    private fun selectTab(selectedTv: TextView, activityId: String?, index: Int) {
        // 去除原来视图样式
        val tabCount = tabContainer?.childCount ?: 0
        (0 until tabCount).forEach {
            // Dividers are plain Views, so this check skips them; only the text style of each tab
            // is reset here.
            val tab = tabContainer?.getChildAt(it)
            if (tab is TextView) {
                tab.paint?.isFakeBoldText = unselectedBold == "1"// 未选中的视图是否加粗展示
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.8f)
                tab.setTextColor(Color.parseColor(unselectedTextColor))
            }
        }
        selectedTv.paint?.isFakeBoldText = selectedBold == "1"// 选中的视图是否加粗展示
        selectedTv.setTextColor(Color.parseColor(selectedTextColor))
        selectedTv.setBackgroundColor(Color.parseColor(selectedBgColor))
        // The fragment is told after the restyle, with the tab's activityId, which may be null,
        // and its index among tabs rather than among container children.
        mFragment.selectTab(activityId, index)
    }
}
