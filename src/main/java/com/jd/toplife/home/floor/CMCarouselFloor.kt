/*
 * Shows a floor's "adsData_1" ads either as an auto-playing carousel or, when there is exactly one
 * ad, as a single clickable image. The container is hidden when there are no ads, and the floor's
 * element list can also hide it. Last, the floor's height is scaled by screen width and set on the
 * container. adsData1List is shared by reference with the lazily built adapter, so each bind
 * refills it in place. The adapter keeps the encodedActivityId from the first bindData call.
 */
package com.jd.toplife.home.floor

import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jd.common.app.MyApp
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.AdsData1
import com.jd.toplife.bean.Floor
import com.jd.toplife.home.adapter.CMCarouseAdapter
import com.jd.toplife.home.protocol.BabelLinkUtil
import com.jd.toplife.home.scale.scaleByScreenWidth
import com.jd.toplife.widget.MyRollPagerView
import com.jude.rollviewpager.hintview.IconHintView

class CMCarouselFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    override var eventId: String? = "Babel_DIYAd"
    private var encodedActivityId: String? = null

    private val rollPagerView: MyRollPagerView by lazy {
        container.findViewById<MyRollPagerView>(R.id.carousel_rollView)
    }

    private val frameLayout: FrameLayout by lazy {
        container.findViewById<FrameLayout>(R.id.container)
    }

    private val singleImage: ImageView by lazy {
        container.findViewById<ImageView>(R.id.custome_material_carousel_single)
    }

    private val adsData1List: ArrayList<AdsData1> = arrayListOf()

    private val adapter: CMCarouseAdapter by lazy {
        CMCarouseAdapter(mFragment.context, rollPagerView, adsData1List, eventId, encodedActivityId)
    }

    val gson = Gson()

    override fun bindData(floor: Floor?) {
        encodedActivityId = floor?.encodeActivityId
        // Cleared before refilling so a rebind replaces the old ads and does not append to them.
        adsData1List.clear()
        var adsData = floor?.flexibleFloor?.flexibleData?.get("adsData_1")
        // Round-tripping through JSON turns the untyped map value into typed AdsData1 objects. A
        // missing key serialises to "null", which parses back to null, so the list stays empty.
        gson.fromJson<ArrayList<AdsData1>>(gson.toJson(adsData), object : TypeToken<ArrayList<AdsData1>>() {}.type)?.let {
            adsData1List.addAll(it.toList())
        }
        // This first access builds the adapter, after encodedActivityId has been set above.
        rollPagerView.setAdapter(adapter)
        if (adsData1List.size > 0) {
            frameLayout.visibility = View.VISIBLE
            // With 3 ads this branch shows the pager with indicator icons and a play delay of
            // 10000; with 1 ad the else branch loads only its picture.
            if (adsData1List.size > 1) {
                rollPagerView.visibility = View.VISIBLE
                singleImage.visibility = View.GONE
                rollPagerView.setHintPadding(0, 0, 0, 40)
                rollPagerView.setPlayDelay(10000)
                rollPagerView.setHintView(IconHintView(MyApp.getInstance(), R.drawable.home_carouse_selected, R.drawable.home_carouse_unselected, 0))
                adapter.notifyDataSetChanged()
            } else {
                singleImage.visibility = View.VISIBLE
                rollPagerView.visibility = View.GONE
                ImageLoader.loadBitmap(mFragment.context, singleImage, adsData1List[0].pictureUrl)
                singleImage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The click always uses the first ad's jump, since this branch runs only
                        // when there is exactly one ad.
                        BabelLinkUtil.handleJumpWithSrv(mFragment.context as BaseActivity, adsData1List[0]?.jump, eventId, encodedActivityId)
                    }
                })
            }
        } else {
            frameLayout.visibility = View.GONE
        }
        // Hidden when there are several elements or the single element is neither type 1 nor 101
        (floor?.flexibleFloor?.elementList?.size ?: 0).let {
            // This runs after the ad-count visibility, so it can only turn the frame GONE, never
            // VISIBLE. An empty element list keeps the earlier choice.
            if (it > 0) {
                ((floor?.flexibleFloor?.elementList?.size ?: 0) > 1).let {
                    if (it) {
                        frameLayout.visibility = View.GONE
                    } else {
                        floor?.flexibleFloor?.elementList?.get(0)?.type.let { type ->
                            floor?.flexibleFloor?.elementList?.get(0)?.type.let {
                                // type and it hold the same value, so a single element of type 101
                                // keeps the frame, and type 5 or null hides it.
                                if ((type == null || type.toInt() != 1) && (it == null || it.toInt() != 101)) {
                                    frameLayout.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
        }
        var height: Int? = floor?.height
        val l: ViewGroup.LayoutParams? = container?.layoutParams
        l?.let {
            // The container, not the frame, gets the scaled height.
            l.height = scaleByScreenWidth(mFragment.context, height)
        }

    }
}
