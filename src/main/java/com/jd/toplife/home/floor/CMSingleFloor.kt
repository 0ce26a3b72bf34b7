/*
 * Turns a floor's "imgData1" map entry into an ImgData1, sizes the image view from the floor
 * height, and loads the picture. The load is animated when the URL ends in ".gif" and a plain
 * bitmap otherwise. Visibility then follows the first element's type and the floor's coupon state,
 * and a click hands the jump to BabelLinkUtil.
 */
package com.jd.toplife.home.floor

import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.Floor
import com.jd.toplife.bean.ImgData1
import com.jd.toplife.home.protocol.BabelLinkUtil
import com.jd.toplife.home.scale.scaleByScreenWidth

class CMSingleFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    val singleImageView: ImageView by lazy {
        container.findViewById<ImageView>(R.id.custome_material_single)
    }

    override var eventId: String? = "Babel_DIYPic"

    val gson = Gson()

    override fun bindData(floor: Floor?) {
        // A missing key leaves imgData1 null. The JSON round trip converts the untyped map into
        // the typed bean.
        val imgData1: ImgData1? = floor?.flexibleFloor?.flexibleData?.get("imgData1")?.let {
            gson.fromJson<ImgData1>(gson.toJson(it), object : TypeToken<ImgData1?>() {}.type)
        }

        // With no picture the URL is empty, so the GIF check fails and loadBitmap gets an empty
        // string.
        val pictureUrl = imgData1?.pictureUrl ?: ""
        // A floor without a height gives the image no height, as scaleByScreenWidth takes a null as 0.
        val height: Int? = floor?.height
        var l: ViewGroup.LayoutParams? = singleImageView?.layoutParams
        l?.let {
            l.height = scaleByScreenWidth(mFragment.activity, height)
        }
        // Lower-casing first makes "BANNER.GIF" take the animated path as well.
        if (pictureUrl.toLowerCase().endsWith(".gif")) {
            ImageLoader.loadWithListenerAndRotation(container.context, singleImageView, pictureUrl, null, 3)
        } else {
            ImageLoader.loadBitmap(mFragment.context, singleImageView, pictureUrl)
        }

        // Only element types 1 and 101 show the image; a login-jump image stays hidden once the coupon is received
        (floor?.flexibleFloor?.elementList?.size ?: 0).let {
            // With an empty element list the visibility set by an earlier bind is left unchanged.
            if (it > 0) {
                floor?.flexibleFloor?.elementList?.get(0)?.type.let { type ->
                    floor?.flexibleFloor?.elementList?.get(0)?.type.let {
                        if ((type == null || type.toInt() != 1) && (it == null || it.toInt() != 101)) {
                            singleImageView.visibility = View.GONE
                        } else {
                            // floor cannot be null here, because a non-empty element list was read
                            // through it.
                            if (imgData1?.jump?.params?.url?.contains("bootLogin.html") == true && floor!!.isCouponReceived) {
                                singleImageView.visibility = View.GONE
                            } else {
                                singleImageView.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
        // The listener is set even when the image is hidden. It passes this floor object rather
        // than an event id.
        singleImageView.setOnClickListener {
            BabelLinkUtil.handleJumpWithFloor(mFragment.context as BaseActivity, imgData1?.jump, this, floor?.encodeActivityId)
        }

    }

}
