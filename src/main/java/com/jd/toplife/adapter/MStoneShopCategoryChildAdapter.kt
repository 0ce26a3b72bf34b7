/*
 * Fills the sub-category grid of one parent category row with one title per entry, recycling row
 * views through a ViewHolder kept in the view tag. The parent row's position arrives as index and
 * is used only when reporting clicks. A click takes the same route as a parent row click. The
 * first action with url type 5 opens the vender brand list; anything else goes through JumpHandler
 * with a bundle and a StoneModelBase holding shop, vender and keywords. Every click then calls
 * reportItem with the child position and the parent index.
 */
package com.jd.toplife.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.ShopCateBean
import com.jd.toplife.utils.GoodsListLauncher
import com.jd.toplife.utils.JumpHandler
import com.jd.toplife.utils.MaTracker
import view.StoneModelBase

class MStoneShopCategoryChildAdapter(private val mContext: BaseActivity, private val items: List<ShopCateBean>?, private val shopId: String?, private val venderId: String?,private val index:Int,private val keywords : String?) :
       BaseAdapter() {
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)


    override fun getItem(position: Int): Any? {
        return getCategoryAt(position)
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Returns null when items is null; a position outside the list makes get throw.
     */
    fun getCategoryAt(position: Int): ShopCateBean? {
        return items?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        val item = items?.get(position)
        var convert = convertView
        val holder: ViewHolder
        // Only a new view is inflated and tagged. A recycled view already holds its ViewHolder in
        // its tag, so the title lookup runs once per view.
        if (convertView == null) {
            holder = ViewHolder()
            convert = mInflater.inflate(R.layout.shop_category_child_item, parent, false)
            holder.titleView = convert!!.findViewById(R.id.name) as TextView
            convert.tag = holder
        } else {
            holder = convert!!.tag as ViewHolder
        }
        holder.titleView!!.text = item?.title
        // The listener is replaced on every bind because a recycled view may previously have shown
        // another entry.
        convert.setOnClickListener(clickListener(item, position))
        return convert
    }



    /**
     * i is the parent row index and position is the child position. Each band of parent indices
     * picks a different event prefix, and the suffix is (i-1)*20+position+1. For example, i=2 with
     * position=3 gives 24, while i=0 uses position+31, so position=5 gives 36. Parent indices
     * above 19 and child positions above 19 report nothing.
     */
    private fun reportItem(position: Int, i: Int) {
        if (i == 0) {
            if (position >= 0 && position <= 19) {
                MaTracker.trackEventWithFloor("TOPLIFE_201710241|" + (position + 31), "", "", HashMap<String, String>(), "", shopId, venderId)
            }
        } else if (i in 1..5) {
            if (position in 0..19) {
                MaTracker.trackEventWithFloor("TOPLIFE_201802013|" + ((i-1) * 20 + position + 1), "", "", HashMap<String, String>(), "", shopId, venderId)
            }
        } else if (i in 6..10) {
            if (position in 0..19) {
                // The formula keeps counting across bands even though the prefix changes; for
                // example, i=6 with position=0 gives 101.
                MaTracker.trackEventWithFloor("TOPLIFE_201802014|" + ((i-1) * 20 + position + 1), "", "", HashMap<String, String>(), "", shopId, venderId)
            }
        } else if (i in 11..15) {
            if (position in 0..19) {
                MaTracker.trackEventWithFloor("TOPLIFE_201802015|" + ((i-1) * 20 + position + 1), "", "", HashMap<String, String>(), "", shopId, venderId)
            }
        } else if(i in 16..19) {
            if (position in 0..19) {
                MaTracker.trackEventWithFloor("TOPLIFE_201802016|" + ((i-1) * 20 + position + 1), "", "", HashMap<String, String>(), "", shopId, venderId)
            }
        }
    }

    private class ViewHolder {
        internal var titleView: TextView? = null
    }

    private inner class clickListener internal constructor(private val bean: ShopCateBean?, private val position: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            if (bean != null) {
                if (bean.action?.isNotEmpty() == true) {
                    // Only the first action is read. A missing urlType compares unequal to 5, so
                    // it falls into the JumpHandler branch and is stored there as 0.
                    val type = bean.action?.get(0)?.urlType
                    if (type==5) {
                        //这里跳模板化的品牌馆
                        GoodsListLauncher.startBrandListByVender(mContext, null, shopId, bean.action?.get(0)?.toUrl, venderId, keywords)
                        MaTracker.trackEventWithFloorTab(bean.clsTag, null, "",null, null, shopId, venderId, bean.imgName)
                    } else {
                        val bundle = Bundle()
                        bundle.putInt("urltype", bean.action?.get(0)?.urlType ?: 0)
                        bundle.putString("url", bean.action?.get(0)?.toUrl)
                        bundle.putString("clsTag", bean.clsTag)// 埋点用
                        bundle.putString("IMGNAME", bean.imgName)// 埋点用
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
            // This runs for every click, including when bean is null or has no actions.
            reportItem(position,index)
        }
    }

}
