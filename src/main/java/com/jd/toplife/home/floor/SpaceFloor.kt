/*
 * Renders a blank spacer whose height is the floor's height scaled to screen width and whose
 * background is the floor's colour string.
 */
package com.jd.toplife.home.floor

import android.graphics.Color
import android.support.v4.app.Fragment
import android.view.View
import com.jd.common.cache.LogUtil2
import com.jd.toplife.bean.Floor
import com.jd.toplife.home.scale.scaleByScreenWidth

/**
 * 留白楼层
 */
class SpaceFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    override var eventId: String? = null

    override fun bindData(floor: Floor?) {
        val height = floor?.height
        val bgColor = floor?.backgroundColor
        container.layoutParams.height = scaleByScreenWidth(mFragment.activity, height)
        // A string that parseColor cannot read is logged, and the container keeps its previous
        // background; the height set above still applies.
        try {
            container.setBackgroundColor(Color.parseColor(bgColor))
        } catch (e: Exception) {
            LogUtil2.log("SpaceFloor", "color convert exception")
        }
    }
}
