/*
 * Lays out a floor's products in rows of three. bindData clears the container, then walks every
 * non-null group entry of every non-null wares entry. It inflates a new row layout whenever a row
 * starts and fills the slots item_1 to item_3 in turn. loadProduct fills one slot, preferring
 * flexibleData values over the entry's own fields, and opens the product detail on click.
 */
package com.jd.toplife.home.floor

import android.annotation.SuppressLint
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.Floor
import com.jd.toplife.bean.GroupInfo
import com.jd.toplife.home.protocol.BabelLinkUtil

class BasementThreeInRowFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    override var eventId: String? = "Babel_AgilityDetails"

    /**
     * Holds the id of the last bound floor, so click listeners set in loadProduct pass the current
     * floor's id.
     */
    private var encodeActivityId: String? = null

    /**
     * Lazy, so the fragment's activity is read only when the first row is inflated, not at
     * construction.
     */
    private val inflater : LayoutInflater by lazy {
        LayoutInflater.from(mFragment.activity)
    }

    override fun bindData(floor: Floor?) {
        container.let {
            val group = it as ViewGroup
            // Old rows are removed so that rebinding a reused holder does not append duplicates.
            group.removeAllViews()
            var childView: ViewGroup? = null
            encodeActivityId = floor?.encodeActivityId
            floor?.waresList?.filterNotNull()?.let {
                // position is the slot within the current row and is not reset for each wares
                // entry, so rows run across wares boundaries; for example, 2 then 3 entries give
                // rows [a,b,c] and [d,e], leaving item_3 of the second row untouched.
                var position = 0

                for (wares in it) {
                    wares.groupInfoList?.filterNotNull()?.let {
                        for (data in it) {
                            if (position == 0) {
                                childView = inflater.inflate(R.layout.babel_basement_threeinrow_item, null) as ViewGroup
                                group.addView(childView)
                            }

                            val itemView = when (position) {
                                0 -> childView?.findViewById<View>(R.id.item_1)
                                1 -> childView?.findViewById<View>(R.id.item_2)
                                2 -> childView?.findViewById<View>(R.id.item_3)
                                else -> null
                            }
                            loadProduct(itemView, data)
                            position = if (position >= 2) 0 else position + 1
                        }
                    }
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadProduct(view: View?, data: GroupInfo) {
        view?.let {
            it.visibility = View.VISIBLE
            val productImageUrl = it.findViewById<ImageView>(R.id.product_img)
            val productName = it.findViewById<TextView>(R.id.product_name)
            val productPrice = it.findViewById<TextView>(R.id.product_price)
            val srcInfo = data.flexibleData
            // Each value uses the flexibleData string when it is non-blank and otherwise falls
            // back to the entry's own field; for example, a blank brand shows data.name.
            val productImageUrlString = if ((srcInfo?.get("pictureUrl") as String?).isNullOrBlank()) data.pictureUrl else (srcInfo?.get("pictureUrl"))//图片
            val productNameString = if ((srcInfo?.get("brand") as String?).isNullOrBlank()) data.name else (srcInfo?.get("brand"))//名称
            val productPriceString = if ((srcInfo?.get("pPrice") as String?).isNullOrBlank()) data.pPrice else (srcInfo?.get("pPrice"))//价格
            ImageLoader.loadUrl(mFragment.activity, productImageUrl, productImageUrlString.toString())
            productName.text = productNameString.toString()
            productPrice.text = "¥" + productPriceString

            view.setOnClickListener {
                BabelLinkUtil.openProductDetailWithFloor(mFragment.activity as BaseActivity,data.skuId, data.srv,this@BasementThreeInRowFloor,encodeActivityId)
            }
        }
    }
}
