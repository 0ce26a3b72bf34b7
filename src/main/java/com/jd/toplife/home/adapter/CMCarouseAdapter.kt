/*
 * Supplies the pages of a looping RollPagerView. Each page inflates home_carouse_item and loads
 * one ad picture into its image. A tap on a page hands that ad's jump string, with eventId and
 * encodedActivityId, to BabelLinkUtil. The loop adapter takes its page count from getRealCount and
 * builds each page through getView.
 */
package com.jd.toplife.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.AdsData1
import com.jd.toplife.home.protocol.BabelLinkUtil
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.LoopPagerAdapter

/**
 * 自定义广告-轮播
 */
class CMCarouseAdapter(
        val context: Context,
        val viewpager: RollPagerView,
        val adsData1List: List<AdsData1>?,
        val eventId: String?,
        val encodedActivityId: String?
) : LoopPagerAdapter(viewpager) {

    override fun getView(container: ViewGroup?, position: Int): View {
        return getPicView(container!!, position)
    }

    override fun getRealCount(): Int {
        return when {
            adsData1List == null -> 0
            // At most nine ads are shown: with 12 ads only positions 0 to 8 are requested, and a
            // null list gives no pages.
            adsData1List.size > 9 -> 9
            else -> adsData1List.size
        }
    }

    private fun getPicView(container: ViewGroup, position: Int): View {
        // A fresh view is inflated on every call with no parent, so no page view is reused by this
        // code.
        val view = LayoutInflater.from(context).inflate(R.layout.home_carouse_item, null)
        val imageView = (view.findViewById(R.id.image) as ImageView).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        adsData1List
                ?.get(position)
                ?.let { itemData ->
                    itemData.pictureUrl?.let { pictureUrl ->
                        val lowerCasePath = pictureUrl.toLowerCase()
                        // The test runs on the lower-cased url, so ".GIF" also goes to the
                        // animated loader; a null pictureUrl or ad entry leaves the image empty.
                        if (lowerCasePath.contains(".gif")) {
                            ImageLoader.loadWithListenerAndRotation(container.context, imageView, pictureUrl, null, 3)
                        } else {
                            ImageLoader.loadBitmap(context, imageView, pictureUrl)
                        }
                    }
                }
        // The ad is looked up again when tapped. The context must be a BaseActivity, or the cast
        // throws at tap time.
        imageView.setOnClickListener { _ ->
            val activity = context as BaseActivity
            val jumpStr = adsData1List?.get(position)?.jump
            BabelLinkUtil.handleJumpWithSrv(activity, jumpStr, eventId, encodedActivityId)
        }
        return view
    }

}
