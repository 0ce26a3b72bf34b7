/*
 * Binds AdsData1 brand entries to RecyclerView rows. Each row shows the brand name and an
 * exclusive tag. Tapping a row records a tracking event and then jumps through BabelLinkUtil. The
 * adapter also offers letter lookups over the same list: the first index with a given sortLetters,
 * and the next index whose sortLetters differ. These results mark section boundaries only when
 * entries sharing a letter sit next to each other, and both return -1 when nothing fits.
 */
package com.jd.toplife.brand.adapter

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.AdsData1
import com.jd.toplife.home.protocol.BabelLinkUtil
import com.jd.toplife.utils.MaTracker

/**
 * 品牌列表适配器
 */
class LetterAdapter(val mFragment: Fragment, val mAdsList: ArrayList<AdsData1>) : RecyclerView.Adapter<LetterAdapter.ViewHolder>() {

    /**
     * 加载器
     */
    private val inflater by lazy {
        // Resolved on the first onCreateViewHolder, using the fragment's activity at that moment
        // as context.
        LayoutInflater.from(mFragment.activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies layout params.
        return ViewHolder(inflater.inflate(R.layout.brand_letter_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(mAdsList[position])
    }


    override fun getItemCount(): Int {
        return mAdsList.size
    }

    /**
     * 获取指定位置的字母内容
     */
    fun getSortLettersAt(position: Int): String? {
        return if (mAdsList.isEmpty()) null else mAdsList[position]?.sortLetters
    }

    /**
     * 获取某一分区的位置
     *
     * @param letters
     * 分区的字母
     */
    fun getPositionForLetters(letters: String): Int {
        if (mAdsList.isNotEmpty()) {
            for (i in mAdsList.indices) {
                // An entry whose sortLetters is null never equals the non-null letters, so it is
                // skipped.
                if (mAdsList[i]?.sortLetters.equals(letters)) {
                    return i
                }
            }

        }
        return -1
    }

    /**
     * 获取当前位置下一个不同的字母的位置
     */
    fun getNextLetterPosition(position: Int): Int {
        // A row must exist after position; e.g. size 5 with position 4 returns -1 without
        // scanning.
        if (mAdsList.isNotEmpty() && mAdsList.size > position + 1) {
            // 下个字母开始的位置
            var nextPosition = -1
            for (i in position + 1 until mAdsList.size) {
                // 是否是同一个字母
                val flag = mAdsList[position]?.sortLetters.equals(mAdsList[i]?.sortLetters)
                if (!flag) {
                    nextPosition = i
                    break
                }
            }

            return nextPosition
        }
        return -1
    }


    /**
     * 适配内容
     */
    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {


        /**
         * 名称布局
         */
        private val textView by lazy {
            itemView?.findViewById<TextView>(R.id.name)
        }

        /**
         * 独家标签
         */
        private val tagView by lazy {
            itemView?.findViewById<TextView>(R.id.tag)
        }

        fun bind(adsData: AdsData1?){

            textView?.text = adsData?.name
            itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val map = HashMap<String, String>()
                    var bname = adsData?.name.orEmpty()
                    map["brand"] = bname
                    // 埋点，品牌馆楼层:9
                    MaTracker.trackEventWithFloor("TOPLIFE_1543229553186|9","","", map, "", "", "")
                    BabelLinkUtil.handleJump(mFragment.activity as BaseActivity,adsData?.jump,"Babel_Multiple")
                }
            })
            /**
             * 是否显示独家标签
             */
            var isUnique = false
            //遍历标签
            adsData?.comment?.forEach { tag ->
                // 找到独家标签
                if (tag?.trim() == "独家") {
                    // 显示独家标签
                    tagView?.text = tag.trim()
                    isUnique = true
                    // This only ends the current lambda call, so the scan goes on, and a later
                    // matching tag rewrites the same text.
                    return@forEach
                }
            }
            // Both branches are needed because holders are recycled, and a reused row would
            // otherwise keep an earlier brand's tag.
            if (!isUnique) {
                tagView?.visibility = View.GONE
            } else {
                tagView?.visibility = View.VISIBLE
            }

        }

    }

}
