/*
 * Drives the category row of the goods-list filter dialog. It shows the current category name,
 * decides whether the row can be tapped, and on a tap opens CateThreeDialogFragment. Throughout,
 * the host activity is cast to GoodsListActivity, both to read pageType, fid and filterText and to
 * write the chosen name back into filterText. Because initView reads that name again, the label
 * comes back when the view is set up anew. setCategory is the callback through which the category
 * dialog reports a choice.
 */
package com.jd.toplife.component

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.jd.toplife.R
import com.jd.toplife.activity.GoodsListActivity
import com.jd.toplife.bean.SearchOutParamBean
import com.jd.toplife.fragment.CateThreeDialogFragment
import com.jd.toplife.fragment.FilterDialogFragment
import com.jd.toplife.utils.ClickUtil
import com.jd.toplife.utils.MaTracker

/**
 * 三级分类过滤
 */

class CateThreeFilterViewHolder(
        fragment: FilterDialogFragment,
        root: View,
        outParamBean: SearchOutParamBean
) : BaseFilterComponent(fragment, root, outParamBean), CateThreeDialogFragment.CategorySelectListener, View.OnClickListener {
    private var filterLayout: RelativeLayout? = null
    private var filterText: TextView? = null
    private var nameText: TextView? = null
    private var arrowView: View? = null
    /**
     * Copied from the activity's pageType in initView; the value 2 lets a non-empty cateThreeList
     * make the row tappable.
     */
    private var cateLevel = 0

    override fun initView() {
        cateLevel = (fragment.activity as GoodsListActivity).pageType
        filterLayout = view.findViewById<View>(R.id.cate_three_filter) as RelativeLayout?
        filterText = view.findViewById<View>(R.id.cate_three_text) as TextView?
        filterText?.paint?.isFakeBoldText = true
        nameText = view.findViewById<View>(R.id.cate_three_name) as TextView?
        arrowView = view.findViewById<View>(R.id.cate_three_arrow)
        filterLayout?.setOnClickListener(this)
        nameText?.text = (fragment.activity as GoodsListActivity).filterText
        filterText?.text = "分类"
        // With pageType 2 and a non-empty cateThreeList the row is tappable; otherwise cid3s
        // decides, e.g. pageType 1 with null or empty cid3s disables clicks and hides the arrow.
        if (cateLevel == 2 && bean.cateThreeList?.isNotEmpty() == true) {
            filterLayout?.isClickable = true
            arrowView?.visibility = View.VISIBLE
        } else {
            if (bean.cid3s?.isNotEmpty() != true) {
                filterLayout?.isClickable = false
                arrowView?.visibility = View.INVISIBLE
            } else {
                filterLayout?.isClickable = true
                arrowView?.visibility = View.VISIBLE
            }
        }
        // The row is hidden only when fid prints as "-1"; a null fid leaves the visibility set by
        // the layout.
        if ((fragment.activity as GoodsListActivity).fid != null) {
            if ("-1" == (fragment.activity as GoodsListActivity).fid.toString()) {
                filterLayout?.visibility = View.GONE
            } else {
                filterLayout?.visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // isFastClick gates the tap, so taps it reports as fast neither open the dialog nor
            // send a tracking event.
            R.id.cate_three_filter -> if (!ClickUtil.isFastClick()) {
                trackFilterClick()
                val ft = fragment.fragmentManager.beginTransaction()
                // Inside this block the local fragment shadows the property, but the argument
                // still reads the outer filter fragment, and this receives setCategory.
                val fragment = CateThreeDialogFragment(fragment, this, bean)
                ft.add(fragment, "CateThreeDialogFragment")
                // Allows the add even after the activity saved its state, at the cost of losing
                // the dialog if that state is restored.
                ft.commitAllowingStateLoss()
            }
            else -> Unit
        }
    }

    /**
     * Writes the label to both the view and the activity so the two stay in step.
     */
    fun resetToAll() {
        nameText?.text = "全部"
        (fragment.activity as GoodsListActivity).filterText = "全部"
    }


    /**
     * If initView has not found the name view, nothing is stored and the activity keeps its old
     * filterText.
     */
    override fun setCategory(classification: String?) {
        if (nameText != null) {
            nameText?.text = classification
            (fragment.activity as GoodsListActivity).filterText = classification
        }
    }


    /**
     * Only page types 1 and 2 send a tracking event, each with its own event id; any other type
     * sends nothing.
     */
    private fun trackFilterClick() {
        val activity = fragment.activity as GoodsListActivity
        when (activity.pageType) {
            1 -> MaTracker.trackEventWithFloor("TOPLIFE_2017051715|35", "", "", null, "", "", "")
            2 -> MaTracker.trackEventWithFloor("TOPLIFE_2017051712|76", "", "", null, "", "", "")
            else -> Unit
        }
    }
}
