/*
 * Shows one picture with tappable hot zones laid over it. The image and the overlay both get the
 * height scaled from the floor's width and height. The picture loads as an animated GIF or as a
 * plain bitmap, depending on its URL. A tap on a zone sends that zone's Jump to BabelLinkUtil,
 * together with this floor and its activity id.
 */
package com.jd.toplife.home.floor

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.Floor
import com.jd.toplife.bean.Jump
import com.jd.toplife.home.protocol.BabelLinkUtil
import com.jd.toplife.home.scale.scaleByBaseWidth
import com.jd.toplife.view.babel.BabelHotzoneView

//单图热区
class HotZoneFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    override var eventId: String? = "Babel_MapArea"
    private val hotPic by lazy { container.findViewById(R.id.hot_pic) as ImageView }
    private val hotzoneView by lazy { container.findViewById(R.id.hot_zone) as BabelHotzoneView }
    override fun bindData(floor: Floor?) {
        //高度
        var lp = hotPic.layoutParams
        // The layout params are changed in place, so the new height applies when the view is next
        // laid out.
        lp.height = scaleByBaseWidth(mFragment.activity, floor?.height, floor?.width)

        lp = hotzoneView.layoutParams
        lp.height = scaleByBaseWidth(mFragment.activity, floor?.height, floor?.width)

        val url = floor?.hotZone?.pictureUrl ?: ""
        // The check ignores case and matches ".gif" anywhere in the URL. A missing URL becomes ""
        // and goes down the bitmap path.
        if (url.toLowerCase().contains(".gif")) {
            ImageLoader.loadWithListenerAndRotation(container.context, hotPic, url, null, 3)
        } else {
            ImageLoader.loadBitmap(mFragment.context, hotPic, url)
        }
        // The overlay gets the unscaled floor width and height, not the scaled view height; a
        // missing floor gives 0 for both.
        hotzoneView.setHotPoints(floor?.hotZone?.hotZonesList, floor?.width ?: 0, floor?.height ?: 0)
        hotzoneView.setOnHotzoneClickListener(object : BabelHotzoneView.OnHotzoneClickListener {
            override fun onClick(jump: Jump?) {
                // The cast throws if the hosting activity is not a BaseActivity. The listener
                // captures the floor from this bind, so each rebind installs a new one.
                BabelLinkUtil.handleJumpWithFloor(mFragment.activity as BaseActivity,
                        jump,
                        this@HotZoneFloor,
                        floor?.encodeActivityId
                )
            }
        })
    }


}
