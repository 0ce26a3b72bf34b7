/*
 * A horizontal product carousel floor: bindData flattens the product groups of a Floor into one
 * list and shows it in a RecyclerView, with an optional trailing "more" tile. bindData fills the
 * shared productList and sets the adapter's moreConfig, then refreshes the adapter or hides the
 * list when nothing was collected. The adapter decides each row's type from productList's size.
 * Product rows come first, and one extra position, added only when moreConfig carries a jump,
 * holds the more tile. Click handlers read encodeActivityId and moreSrv when clicked, so they use
 * the values from the latest bindData.
 */
package com.jd.toplife.home.floor

import android.annotation.SuppressLint
import android.graphics.Paint
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.Floor
import com.jd.toplife.bean.GroupInfo
import com.jd.toplife.bean.Jump
import com.jd.toplife.bean.MoreConfig
import com.jd.toplife.bean.Wares
import com.jd.toplife.home.AdvertDialogUtil.dpToPx
import com.jd.toplife.home.protocol.BabelLinkUtil
import com.jd.toplife.home.scale.scaleByScreenWidth

class BasementSlideFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    private val recyclerView by lazy {
        container.findViewById<RecyclerView>(R.id.product_recycler_view)
    }

    private val adapter: SlideAdapter by lazy { SlideAdapter() }

    /**
     * Owned by the floor and read directly by the adapter and its holders; cleared and refilled on
     * every bindData.
     */
    private val productList = arrayListOf<GroupInfo>()

    private var encodeActivityId: String? = null

    /**
     * Computed once, then applied to both product and more tiles in onCreateViewHolder so they
     * share one width.
     */
    private val itemWidth: Int by lazy {
        scaleByScreenWidth(mFragment.activity, 297)
    }

    private var moreSrv: String? = null

    private val inflater: LayoutInflater by lazy {
        LayoutInflater.from(mFragment.activity)
    }

    override var eventId: String? = "Babel_AgilityDetails"

    /**
     * Runs after the property initializers, so the lazy recyclerView and adapter are resolved
     * here.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(mFragment.activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    override fun bindData(floor: Floor?) {
        encodeActivityId = floor?.encodeActivityId
        productList.clear()
        floor?.apply {
            // Groups from all non-null wares are appended in order into one flat list.
            waresList?.filterNotNull()?.forEach { wareInfo: Wares ->
                // At most 15 products are taken from each ware group
                wareInfo.groupInfoList?.filterNotNull()?.let {
                    // Example: wares with 20 and 3 products give 15 + 3 = 18 entries in
                    // productList.
                    if (it.size > 15)
                        productList.addAll(it.subList(0, 15))
                    else
                        productList.addAll(it)
                }
                // Overwritten for each ware, so the value from the last ware in the list is the
                // one used by the more tile.
                moreSrv = wareInfo.moreSrv
            }
        }
        // Set before notifyDataSetChanged so getItemCount already counts the more tile.
        adapter.moreConfig = floor?.waresListConfig?.moreConfig
        // With no products the whole list is hidden, so a configured more tile is not shown
        // either.
        if (productList.size > 0) {
            recyclerView.adapter.notifyDataSetChanged()
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
    }

    inner class SlideAdapter : RecyclerView.Adapter<SlideAdapter.ViewHolder>() {
        private val productView = 0
        private val moreView = 1
        var moreConfig: MoreConfig? = null

        /**
         * i is the view type returned by getItemViewType, not a position.
         */
        override fun onCreateViewHolder(group: ViewGroup?, i: Int): ViewHolder {
            return when (i) {
                moreView -> {
                    val view = inflater.inflate(R.layout.babel_basement_more_item, group, false)
                    val more = view.findViewById<View>(R.id.more_tv)
                    more.layoutParams.width = itemWidth
                    MoreViewHolder(view)
                }
                else -> {
                    val view = inflater.inflate(R.layout.babel_basement_slide_item, group, false)
                    val item = view.findViewById<View>(R.id.product_item)
                    item.layoutParams.width = itemWidth
                    ProductViewHolder(view)
                }
            }
        }

        override fun getItemCount(): Int {
            // The extra slot for the more tile exists only when the config has a jump; a picUrl
            // alone adds nothing.
            return if (moreConfig?.jump != null) {
                productList.size + 1
            } else {
                productList.size
            }
        }

        override fun onBindViewHolder(holder: ViewHolder?, i: Int) {
            holder?.bindData(i)
        }

        override fun getItemViewType(position: Int): Int {
            // Example: with 3 products and a more tile, positions 0 to 2 are products and position
            // 3 is the more tile.
            return if (position <= productList.size - 1) {
                productView
            } else {
                moreView
            }
        }

        abstract inner class ViewHolder(container: View) : RecyclerView.ViewHolder(container) {

            abstract fun bindData(position: Int)
        }

        inner class ProductViewHolder(container: View) : ViewHolder(container) {

            private val item by lazy { itemView.findViewById<View>(R.id.product_item) }

            private val img: ImageView by lazy { itemView.findViewById<ImageView>(R.id.product_img) }

            private val name by lazy { itemView.findViewById<TextView>(R.id.product_name) }

            private val price by lazy { itemView.findViewById<TextView>(R.id.product_price) }

            private val pcpPrice by lazy { itemView.findViewById<TextView>(R.id.product_pcp_price) }

            @SuppressLint("SetTextI18n")
            override fun bindData(i: Int) {
                val item = productList[i]

                val params = this.item.layoutParams as LinearLayout.LayoutParams
                // The first tile gets a 10dp lead, others a 5dp gap; itemCount counts the more
                // tile, so when it exists the last product takes the middle branch and the
                // trailing 10dp goes on the more tile instead.
                if (i == 0) {
                    params.setMargins(dpToPx(mFragment.activity, 10f), 0, 0, 0)
                } else if (i == itemCount - 1) {
                    params.setMargins(dpToPx(mFragment.activity, 5f), 0, dpToPx(mFragment.activity, 10f), 0)
                } else {
                    params.setMargins(dpToPx(mFragment.activity, 5f), 0, 0, 0)
                }
                // Reassigning the params makes the view pick up the changed margins.
                this.item.layoutParams = params

                // Values from flexibleData take precedence over the product's own fields when not blank
                val pictureUrl = if ((item.flexibleData?.get("pictureUrl") as String?).isNullOrBlank()) item.pictureUrl else item.flexibleData?.get("pictureUrl")
                // A non-blank "brand" from flexibleData is shown in place of the product name.
                val name = if ((item.flexibleData?.get("brand") as String?).isNullOrBlank()) item.name else item.flexibleData?.get("brand")
                val pPrice = if ((item.flexibleData?.get("pPrice") as String?).isNullOrBlank()) item.pPrice else item.flexibleData?.get("pPrice")

                ImageLoader.loadForActivity(mFragment.activity, img, pictureUrl.toString())
                this.name.text = name?.toString() ?: ""
                this.price.text = "¥$pPrice"
                try {
                    val productPriceStr: String? = pPrice?.toString()
                    val pcpPriceStr: String? = item.pcpPrice
                    // The struck-through original price appears only when it is numerically
                    // higher, e.g. pcpPrice "199" against price "159"; a non-numeric value throws
                    // into the catch below, which touches no view.
                    if (!productPriceStr.isNullOrBlank() && !pcpPriceStr.isNullOrBlank() && pcpPriceStr!!.toDouble() > productPriceStr!!.toDouble()) {
                        // Assigning the flags replaces the paint's other flags rather than adding
                        // to them.
                        this.pcpPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        this.pcpPrice.text = "¥${item.pcpPrice}"
                        this.pcpPrice.visibility = View.VISIBLE
                    } else {
                        this.pcpPrice.visibility = View.GONE
                    }
                } catch (e: NumberFormatException) {
                    // ignore
                }

                this.item.setOnClickListener {
                    // The cast requires the fragment's host to be a BaseActivity; the floor itself
                    // and the activity id go along with the product's skuId and srv.
                    BabelLinkUtil.openProductDetailWithFloor(mFragment.activity as BaseActivity, item.skuId, item.srv, this@BasementSlideFloor, encodeActivityId)
                }
            }
        }

        inner class MoreViewHolder(container: View) : ViewHolder(container) {

            private val more by lazy { itemView.findViewById<ImageView>(R.id.more_tv) }

            override fun bindData(i: Int) {
                val params = more.layoutParams as LinearLayout.LayoutParams
                // Matches the trailing margin the last tile would otherwise get: 5dp before it,
                // 10dp at the end of the row.
                params.setMargins(dpToPx(mFragment.activity, 5f), 0, dpToPx(mFragment.activity, 10f), 0)
                more.layoutParams = params
                ImageLoader.loadForActivity(mFragment.activity, more, moreConfig?.picUrl)
                more.setOnClickListener {
                    // Destination and params come from the floor's more config, while srv comes
                    // from the last ware read in bindData.
                    val jump = Jump(moreConfig?.jump?.des, moreSrv, moreConfig?.jump?.params)
                    BabelLinkUtil.handleJumpWithSrv(mFragment.activity as BaseActivity, jump, "Babel_AgilityMore", encodeActivityId)
                }
            }
        }
    }
}
