/*
 * Shows up to two products from a floor's wares groups plus a "more" entry. bindData hides every
 * child of the container, then walks the non-null groups of all wares in order. It fills item_1
 * and item_2 from the first two groups through loadProduct and only counts the rest. It shows the
 * "more" entry when at least one group exists and centres it when there is exactly one product.
 * loadProduct fills one item view and sends clicks to the product detail page.
 */
package com.jd.toplife.home.floor

import android.annotation.SuppressLint
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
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

/**
 * 普通商品楼层
 */
class NormalProductFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    /**
     * Set in bindData before any click listener is created; the listeners read it at click time,
     * so they use the value from the latest bind.
     */
    private var encodeActivityId: String? = null

    override var eventId: String? = "Babel_CommonDetails"

    override fun bindData(floor: Floor?) {
        // 先将所有子view隐藏
        val root = container as ViewGroup
        // Hiding every child first keeps items from an earlier bind from staying visible when the
        // new data has fewer groups.
        for (i in 0..root.childCount - 1) {
            val child: View = root.getChildAt(i)
            child.visibility = View.GONE
        }

        encodeActivityId = floor?.encodeActivityId
        // Counts every non-null group across all wares, not just the two shown; for example, wares
        // with 2 and 3 groups give 5, with both items filled from the first wares.
        var validCount = 0
        floor?.waresList?.filterNotNull()?.forEach { wares ->
            wares.groupInfoList?.filterNotNull()?.forEach {
                if (validCount == 0) {
                    loadProduct(root.findViewById(R.id.item_1), it)
                } else if (validCount == 1) {
                    loadProduct(root.findViewById(R.id.item_2), it)
                }
                validCount++
            }
        }
        if (validCount > 0) {
            val itemMore: View = root.findViewById(R.id.item_more)
            itemMore.visibility = View.VISIBLE
            itemMore.setOnClickListener {
                BabelLinkUtil.handleJumpWithSrv(mFragment.activity as BaseActivity, floor?.waresListConfig?.jump, "Babel_CommonMore", encodeActivityId)
            }
        }
        // 如果只有一个商品  要大矢量图居中
        val layoutParams = root.findViewById<View>(R.id.item_more).layoutParams as ConstraintLayout.LayoutParams
        // One product puts the more view at the horizontal centre (bias 0.5); zero or several
        // products use 0.938503. This runs even at zero, when the view stays hidden.
        layoutParams.horizontalBias = if (validCount == 1) 0.5f else 0.938503F
        root.findViewById<View>(R.id.item_more).layoutParams = layoutParams
    }

    @SuppressLint("SetTextI18n")
    private fun loadProduct(view: View?, data: GroupInfo) {
        view?.let {
            it.visibility = View.VISIBLE
            val ivProduct = (view.findViewById(R.id.product_img) as ImageView)
            val tvProductName = (view.findViewById(R.id.product_name) as TextView)
            val tvProductPrice = (view.findViewById(R.id.product_price) as TextView)
            ImageLoader.loadUrl(mFragment.activity, ivProduct, data.pictureUrl)
            tvProductName.text = data.name
            // The price is shown as the currency sign followed by pPrice exactly as received.
            tvProductPrice.text = "¥" + data.pPrice
            it.setOnClickListener {
                // Passes this floor to the detail opener along with the sku id, srv and activity
                // id.
                BabelLinkUtil.openProductDetailWithFloor(mFragment.activity as BaseActivity, data.skuId, data.srv, this, encodeActivityId)
            }
        }
    }
}
