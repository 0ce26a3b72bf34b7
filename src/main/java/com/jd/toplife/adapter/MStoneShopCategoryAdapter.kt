/*
 * Binds a RecyclerView of shop categories; each row shows the title, a spaced-out copy of it after
 * a slash, and a nested grid of sub-categories. The grid gets its own
 * MStoneShopCategoryChildAdapter, which receives this row's position so its clicks can be reported
 * per parent row. Clicking a row's title area opens the first action of that category. Url type 5
 * goes to the vender brand list; other types are packed into a Bundle and handed to JumpHandler
 * with a StoneModelBase carrying the shop, vender and keyword values. Each click then sends a
 * tracking event when the row position is 0 to 19.
 */
package com.jd.toplife.adapter

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.ShopCateBean
import com.jd.toplife.utils.GoodsListLauncher
import com.jd.toplife.utils.JumpHandler
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.widget.MyGridView
import view.StoneModelBase

class MStoneShopCategoryAdapter(private val mContext: BaseActivity, private val items: List<ShopCateBean>?
                                , private val shopId: String?, private val venderId: String?, private val keywords: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mInflater: LayoutInflater

    init {
        mInflater = LayoutInflater.from(mContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = mInflater.inflate(R.layout.shop_category_item, parent, false)
        return CategoryViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val titleView = (holder as MStoneShopCategoryAdapter.CategoryViewHolder).nameView
        val enameView = holder.enameView
        val item = items?.get(position)


        titleView.text = item?.title
        var title = item?.title

        if (!TextUtils.isEmpty(title)) {
            // 每个字符后（最后一个除外）补空格
            title = title?.replace((".{1}(?!$)").toRegex(), "$0   ")

        }
        // Only non-empty titles were spaced out; the slash prefix is added in every case.
        enameView.text = "/ $title"

        // This local shadows the adapter's items property, so from here to the end of the method
        // items means the sub-category list.
        val items = item?.subs
        holder.titleContainer.setOnClickListener(categoryClickListener(item, position))
        // Rows without sub-categories hide the grid. Otherwise a new child adapter is built on
        // each bind, with this row's position passed as its index.
        if (items == null || items.isEmpty()) {
            holder.gridView.visibility = View.GONE
        } else {
            holder.gridView.visibility = View.VISIBLE
            val adapter = MStoneShopCategoryChildAdapter(mContext, items, shopId, venderId, position, keywords)
            holder.gridView.adapter = adapter
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Captures the bean and row position at bind time, so each bind installs a listener for the
     * item currently shown.
     */
    private inner class categoryClickListener internal constructor(private val bean: ShopCateBean?, private val position: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            if (bean != null) {
                // Only the first action entry is used. A null or empty action list skips
                // navigation but still reaches the tracking code below.
                if (bean.action?.isNotEmpty() == true) {
                    val type = bean.action?.get(0)?.urlType
                    //为品牌馆
                    if (type != null && type ==5) {

                        GoodsListLauncher.startBrandListByVender(mContext, null, shopId, bean.action?.get(0)?.toUrl, venderId, keywords)
                        MaTracker.trackEventWithFloorTab(bean.clsTag, null, "",null, null, shopId, venderId, bean.imgName)

                    } else {
                        val bundle = Bundle()
                        bundle.putInt("urltype", bean.action?.get(0)?.urlType ?:0)
                        bundle.putString("url", bean.action?.get(0)?.toUrl)
                        bundle.putString("clsTag", bean.clsTag)// 埋点用
                        bundle.putString("IMGNAME", bean.imgName)// 埋点用
                        // An anonymous StoneModelBase is created only to carry shopId, venderId
                        // and keywords into JumpHandler together with the bundle.
                        object : StoneModelBase(mContext) {

                        }.let{
                            it.shopId = shopId
                            it.venderId = venderId
                            it.keywords = keywords
                            JumpHandler.getInstance().handleJump(bundle, it)
                        }

                    }

                }
            }

            // Positions 0 to 2 get suffixes 98 to 100, and positions 3 to 19 get 14 to 30; for
            // example, position 4 sends suffix 15. Higher positions send nothing.
            if (position >= 0 && position <= 2) {
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|" + (position + 98), "", "", HashMap<String, String>(), "", shopId, venderId)
            } else if (position >= 3 && position <= 19) {
                MaTracker.trackEventWithFloor("TOPLIFE_201710241|" + (position + 11), "", "", HashMap<String, String>(), "", shopId, venderId)
            }
        }
    }

    /**
     * Looks up its views once when the holder is created. The casts assume these layout ids
     * resolve to the listed widget types.
     */
    private class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView
        val enameView: TextView
        val gridView: MyGridView
        val titleContainer: View

        init {
            nameView = itemView.findViewById(R.id.name) as TextView
            enameView = itemView.findViewById(R.id.ename) as TextView
            gridView = itemView.findViewById(R.id.gridviews) as MyGridView
            titleContainer = itemView.findViewById(R.id.title_container)
        }

    }
}
