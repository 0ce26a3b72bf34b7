/*
 * Binds up to three advert images from a floor into the fixed slots item_01 to item_03 of the
 * container. All children are hidden first. Then each non-null advert shows its slot, loads its
 * picture and, on click, passes its jump data, this floor and the floor's encodeActivityId to
 * BabelLinkUtil.
 */
package com.jd.toplife.home.floor

import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.Floor
import com.jd.toplife.home.protocol.BabelLinkUtil

class AdvertMultiFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    override var eventId: String? = "Babel_Multiple"

    override fun bindData(floor: Floor?) {
        // The container must be a ViewGroup, or this cast throws.
        val childCount = (container as ViewGroup).childCount
        // 先让子view都不可见，再把用到的设为可见
        for (i in 0 until childCount) {
            container.getChildAt(i).visibility = View.INVISIBLE
        }
        floor?.adsList?.filterNotNull()?.let {
            for ((index, data) in it.withIndex()) {
                // The index counts only non-null adverts, so a null entry leaves no gap, and from
                // the fourth advert on the view is null.
                val view = when (index) {
                    0 -> container.findViewById<ImageView>(R.id.item_01)
                    1 -> container.findViewById<ImageView>(R.id.item_02)
                    2 -> container.findViewById<ImageView>(R.id.item_03)
                    else -> null
                }
                view?.visibility = View.VISIBLE
                ImageLoader.loadBitmap(mFragment.context, view, data.pictureUrl)
                view?.setOnClickListener {
                    BabelLinkUtil.handleJumpWithFloor(mFragment.activity as BaseActivity,data.jump,this,floor?.encodeActivityId);
                }
            }
        }
    }
}
