/*
 * Feeds a RecyclerView with TClassItem cards, each showing a main title, a newline-joined
 * subtitle, an image and an optional shade. When fewer than ten items are held, the reported count
 * is ten times the list and positions wrap back onto it, so short lists repeat. Each ViewHolder
 * sizes its views in its init block from the adapter's lazy dimension fields. bind fills the views
 * and stores a float on the root view under t_class_tag_id, taken from the first action's vertical
 * range.
 */
package com.jd.toplife.tclass.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.tclass.bean.TClassItem
import com.jd.toplife.tclass.percentToFloat

class TClassItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries may be null; every read in bind is null-safe, so a null entry gets no title, an
     * empty subtitle, tag 0f and a hidden shade.
     */
    private var items: ArrayList<TClassItem?> = ArrayList()
    private lateinit var context: Context
    /**
     * Each of these lazy sizes must be assigned before the first ViewHolder is created, because
     * the ViewHolder init block reads its value, and reading a lateinit field earlier throws.
     */
    private lateinit var mainTitleSize: Lazy<Int>
    private lateinit var subTitleSize: Lazy<Int>
    private lateinit var mainTitleMargin: Lazy<Int>
    private lateinit var subTitleMargin: Lazy<Int>
    private lateinit var shadeHeight: Lazy<Int>
    private lateinit var itemHeight: Lazy<Int>


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) = bindItem(viewHolder as ViewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = newViewHolder(parent, viewType)

    fun newViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.t_class_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Example: 3 items report 30 rows and 12 items report 12; an empty list reports 0, so bind
        // never runs on it.
        return if (items.size < 10) items.size * 10 else items.size
    }

    fun bindItem(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var rootView: View? = view

        private val title: TextView? by lazy { rootView?.findViewById<TextView>(R.id.title) }
        private val subTitle: TextView? by lazy { rootView?.findViewById<TextView>(R.id.sub_title) }
        private val pic: ImageView? by lazy { rootView?.findViewById<ImageView>(R.id.pic) }
        private val shade: ImageView? by lazy { rootView?.findViewById<ImageView>(R.id.shade) }

        init {
            val tempHeight = if (rootView != null) itemHeight.value else ViewGroup.LayoutParams.WRAP_CONTENT
            rootView?.layoutParams?.height = tempHeight
            title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTitleSize.value.toFloat())
            subTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize.value.toFloat())
            // The cast requires the title's parent in t_class_item to be a RelativeLayout; only
            // the bottom margin changes and the other three are kept.
            val lpTitle = title?.layoutParams as RelativeLayout.LayoutParams
            lpTitle.setMargins(lpTitle.leftMargin, lpTitle.topMargin, lpTitle.rightMargin, mainTitleMargin.value)
            title?.layoutParams = lpTitle
            val lpSubTitle = subTitle?.layoutParams as RelativeLayout.LayoutParams
            lpSubTitle.setMargins(lpSubTitle.leftMargin, lpSubTitle.topMargin, lpSubTitle.rightMargin, subTitleMargin.value)
            subTitle?.layoutParams = lpSubTitle
            shade?.layoutParams?.height = shadeHeight.value
        }

        fun bind(position: Int) {
            var pos = position
            // 少于10个时循环展示item（索引位置处理）
            if (items.size < 10) {
                // Maps the repeated position back into the list, e.g. with 3 items position 17
                // becomes 2; getItemCount ensures size is above zero whenever this runs.
                pos %= items.size
            }
            title?.text = items[pos]?.mainTitle

            var strBuilder: StringBuffer = StringBuffer()
            // 副标题
            items[pos]?.subTitle?.filterNotNull()?.filter { !TextUtils.isEmpty(it.title) }?.let {
                for (i in it.indices) {
                    strBuilder.append(it[i].title)
                    if (i < it.size - 1) {
                        strBuilder.append("\n")
                    }
                }
            }
            subTitle?.text = strBuilder.toString()
            // 图片
            ImageLoader.loadUrl(itemView.context, pic, items[pos]?.image)
            val action = items[pos]?.action
            if (action != null && action.isNotEmpty()) {
                // 取第一个action起止位置的中点作为tag
                val startY = items[pos]?.action?.get(0)?.startY
                val endY = items[pos]?.action?.get(0)?.endY
                val tempValue = if (startY != null && endY != null) {
                    // Midpoint of the converted range: if percentToFloat yields 0.6 for endY and
                    // 0.2 for startY, the tag is 0.6 - (0.4 / 2) = 0.4.
                    percentToFloat(endY) - ((percentToFloat(endY) - percentToFloat(startY)) / 2)
                } else {
                    0f
                }
                rootView?.setTag(R.id.t_class_tag_id, tempValue)
            } else {
                // Items without actions still get a tag, so a recycled holder never keeps the
                // previous item's value.
                rootView?.setTag(R.id.t_class_tag_id, 0f)
            }
            // 阴影
            if(items[pos]?.showShade == "1"){
                shade?.visibility = View.VISIBLE
            }else{
                shade?.visibility = View.GONE
            }
        }
    }

}
