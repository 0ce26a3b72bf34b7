/*
 * Shows a floor's products as two-column cells in a vertical staggered grid. bindData flattens the
 * groupInfoList of every ware in the floor into productList, which the inner adapter reads by
 * position. Each cell is inflated at one fixed height. The holder fills the image, brand, name and
 * price from flexibleData or the item's own fields, and a tap opens the product detail with this
 * floor and its encodeActivityId. productList and encodeActivityId are shared by the floor and its
 * adapter, so bindData must run before cells are bound to show current data.
 */
package com.jd.toplife.home.floor

import android.annotation.SuppressLint
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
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
import com.jd.toplife.home.scale.scaleByScreenWidth

class BasementTwoInRowFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    private val recyclerView: RecyclerView by lazy { container.findViewById<RecyclerView>(R.id.product_recycler_view) }
    private val adapter: StaggeredAdapter by lazy { StaggeredAdapter() }
    private val productList = arrayListOf<GroupInfo>()
    /**
     * Computed once on first use from 812 through scaleByScreenWidth, then reused as the height of
     * every cell.
     */
    private val itemHeight : Int by lazy {
        scaleByScreenWidth(mFragment.activity, 812)
    }
    private val inflater : LayoutInflater by lazy { LayoutInflater.from(mFragment.activity) }

    /**
     * Reading recyclerView here triggers its lazy lookup at construction, so the container must
     * already hold product_recycler_view.
     */
    init {
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.adapter = adapter
    }

    override fun bindData(floor: Floor?) {
        // Clearing first means a null floor, or wares with no group infos, leaves the list empty
        // and hides the grid below; for example, wares holding 3 and 1 group infos give 4 cells,
        // while a null groupInfoList adds nothing.
        productList.clear()
        floor?.waresList?.toList()?.forEach {
            it.groupInfoList?.toList()?.let { groupInfos ->
                productList.addAll(groupInfos)
            }
        }
        encodeActivityId = floor?.encodeActivityId
        // The adapter is only told to refresh when there is something to show; otherwise the whole
        // grid is collapsed.
        recyclerView.visibility = if (productList.size > 0) {
            recyclerView.adapter.notifyDataSetChanged()
            View.VISIBLE
        } else View.GONE
    }

    inner class StaggeredAdapter : RecyclerView.Adapter<StaggeredAdapter.ViewHolder>() {

        override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): ViewHolder {
            val view = inflater.inflate(R.layout.babel_basement_twoinrow_item, group, false)
            // Every cell gets the same height, so both columns stay level even though the layout
            // manager is staggered.
            view.layoutParams.height = itemHeight
            return ProductViewHolder(view)
        }

        override fun getItemCount(): Int {
            return productList.size
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            holder?.bindData(position)
        }

        abstract inner class ViewHolder(container: View) : RecyclerView.ViewHolder(container) {
            abstract fun bindData(position: Int)

        }

        inner class ProductViewHolder(container: View) : ViewHolder(container) {
            private val item: View by lazy { container.findViewById<View>(R.id.product_item) }
            private val img: ImageView by lazy { container.findViewById<ImageView>(R.id.product_img) }
            private val brand: TextView by lazy { container.findViewById<TextView>(R.id.product_brand) }
            private val name: TextView by lazy { container.findViewById<TextView>(R.id.product_name) }
            private val price: TextView by lazy { container.findViewById<TextView>(R.id.product_price) }

            @SuppressLint("SetTextI18n")
            override fun bindData(position: Int) {
                val info = productList[position]
                // Values from flexibleData take precedence over the item's own fields when not blank
                val pictureUrl = if ((info.flexibleData?.get("pictureUrl") as String?).isNullOrBlank()) {
                    info.pictureUrl
                } else {
                    info.flexibleData?.get("pictureUrl")
                }
                // Brand has no fallback field, so it is empty text unless flexibleData supplies
                // it.
                val bd = info.flexibleData?.get("brand")
                val nm = if ((info.flexibleData?.get("name") as String?).isNullOrBlank()) {
                    info.name
                } else {
                    info.flexibleData?.get("name")
                }
                val pri = if ((info.flexibleData?.get("pPrice") as String?).isNullOrBlank()) {
                    info.pPrice
                } else {
                    info.flexibleData?.get("pPrice")
                }
                ImageLoader.loadUrl(mFragment.activity, img, pictureUrl.toString())
                brand.text = bd?.toString() ?:""
                name.text = nm?.toString() ?:""
                price.text = "¥$pri"

                // encodeActivityId is read when the tap happens, so it reflects the most recent
                // bindData call rather than the one in effect at binding time.
                item.setOnClickListener {
                    BabelLinkUtil.openProductDetailWithFloor(mFragment.activity as BaseActivity, info.skuId, info.srv,
                            this@BasementTwoInRowFloor, encodeActivityId)
                }


            }

        }


    }

    /**
     * Written by bindData and read only by the cell click listener.
     */
    private var encodeActivityId: String? = null
    override var eventId: String? = "Babel_AgilityDetails"
}
