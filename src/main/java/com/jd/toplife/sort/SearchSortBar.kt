/*
 * Connects three sort buttons on a goods list screen to the activity's searchInputParam.sortType.
 * A click changes sortType and reloads goods only when the value actually changed, and
 * refreshSortColors highlights the button and price arrow for the current type. The views are
 * looked up lazily, but the init block touches them at once, so the activity must already contain
 * these views when this is constructed.
 */
package com.jd.toplife.sort

import android.view.View
import android.widget.TextView
import com.jd.toplife.R
import com.jd.toplife.activity.GoodsListActivity

class SearchSortBar(val mActivity: GoodsListActivity) : View.OnClickListener {

    private val allBtn by lazy { mActivity.findViewById(R.id.sort_all) as TextView }
    private val newBtn by lazy { mActivity.findViewById(R.id.sort_new) as TextView }
    private val priceBtn by lazy { mActivity.findViewById(R.id.sort_price) as TextView }
    private val priceIcon: View by lazy { mActivity.findViewById(R.id.sort_price_icon) }

    init {
        allBtn.setOnClickListener(this)
        newBtn.setOnClickListener(this)
        priceBtn.setOnClickListener(this)
        refreshSortColors()
    }

    // sortType: 1 = all, 4 = newest, 2 / 3 = price with the up / down arrow
    override fun onClick(view: View?) {
        // Set inside apply so the reload runs only after the updated param is stored back on the
        // activity.
        var changed = false
        mActivity.searchInputParam = mActivity.searchInputParam.apply {
            // Read before the when so a repeated click on the same button, e.g. all when already
            // 1, counts as no change.
            val oldValue = sortType
            when (view?.id) {
                R.id.sort_all ->
                    sortType = 1
                R.id.sort_new ->
                    sortType = 4
                // Repeated price taps toggle 2 and 3; from any other type, e.g. 1 or 4, it starts
                // at 2.
                R.id.sort_price ->
                    if (sortType == 2)
                        sortType = 3
                    else
                        sortType = 2
            }
            if (oldValue != sortType) {
                changed = true
            }
        }
        if(changed) mActivity.reloadGoods()
    }

    /**
     * Resets every button to black and the normal price icon, then highlights only the active
     * type; an unlisted sortType leaves all reset.
     */
    fun refreshSortColors() {
        allBtn.setTextColor(mActivity.resources.getColor(R.color.black))
        newBtn.setTextColor(mActivity.resources.getColor(R.color.black))
        priceBtn.setTextColor(mActivity.resources.getColor(R.color.black))
        priceIcon.setBackgroundResource(R.drawable.search_sort_price_normal)


        when (mActivity.searchInputParam.sortType) {
            1 ->
                allBtn.setTextColor(mActivity.resources.getColor(R.color.luxury_gold))

            2 -> {
                priceBtn.setTextColor(mActivity.resources.getColor(R.color.luxury_gold))
                priceIcon.setBackgroundResource(R.drawable.search_sort_price_up)
            }

            3 -> {
                priceBtn.setTextColor(mActivity.resources.getColor(R.color.luxury_gold))
                priceIcon.setBackgroundResource(R.drawable.search_sort_price_down)
            }
            4 ->
                newBtn.setTextColor(mActivity.resources.getColor(R.color.luxury_gold))

        }
    }
}
