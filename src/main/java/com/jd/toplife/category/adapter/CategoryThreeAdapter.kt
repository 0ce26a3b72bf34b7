/*
 * Displays a list of TwoCate entries as rows of the same height in a RecyclerView, and colors each
 * row's text by whether its openPage is 4. The default grey colors can be replaced through
 * setColor, and the change applies to rows bound afterwards. When a row is clicked, it logs a
 * tracking event. Then, unless openPage is 4 or the click comes too fast, it logs the entry's own
 * trackId and passes the entry with groupIndex and its position to the listener.
 */
package com.jd.toplife.category.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jd.common.cache.LogUtil2
import com.jd.toplife.R
import com.jd.toplife.category.CategoryClickListener
import com.jd.toplife.category.ScreenUtil
import com.jd.toplife.category.bean.TwoCate
import com.jd.toplife.utils.ClickUtil
import com.jd.toplife.utils.MaTracker

class CategoryThreeAdapter(
        private val context: Context,
        val groupIndex: Int,
        val items: List<TwoCate>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    var listener: CategoryClickListener? = null
        private set
    private var pageTitle: String? = null
    private val inflater = LayoutInflater.from(context)
    var textColor = Color.parseColor("#999999")
        private set
    /**
     * Used instead of textColor for entries whose openPage is 4; setColor with type 1 replaces it.
     */
    var highlightColor = Color.parseColor("#DBDBDB")
        private set
    private var edgePadding: Int = ScreenUtil.dpToPx(context, 24f)
    private var innerPadding: Int = ScreenUtil.dpToPx(context, 20f)
    private var columnWidth: Int
    /**
     * item height in pixel
     */
    private var itemHeight: Int

    init {
        // Integer division, so a 1080 px wide screen gives 360.
        columnWidth = ScreenUtil.getScreenWidth(context) / 3
        // Every row is given this height in ItemViewHolder's init.
        itemHeight = ScreenUtil.dpToPx(context, 73f)
    }

    fun setPageTitle(title: String?) {
        pageTitle = title
    }

    fun setListener(l: CategoryClickListener?) {
        listener = l
    }

    /**
     * A null or blank string is ignored, and so is an unparsable one, which is only logged. Type 0
     * sets textColor, type 1 sets highlightColor, and any other type parses the string but changes
     * nothing.
     */
    fun setColor(colorString: String?, type: Int) {
        if (colorString.isNullOrBlank()) {
            return
        }
        try {
            val color = Color.parseColor(colorString)
            when (type) {
                0 -> textColor = color
                1 -> highlightColor = color
            }
        } catch (e: IllegalArgumentException) {
            //not a valid color
            LogUtil2.error(CategoryThreeAdapter::class.java.simpleName, "Illegal color")
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemViewHolder(viewGroup, viewType)

    fun bindViewHolder(viewHolder: ItemViewHolder?, position: Int) {
        viewHolder?.bind(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
        bindViewHolder(holder as ItemViewHolder, position)
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Inflates without attaching, so RecyclerView can add the view itself.
     */
    fun createItemViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder =
            ItemViewHolder(inflater.inflate(R.layout.category_three_item_kt, parent, false))

    inner class ItemViewHolder(private val root: View) : RecyclerView.ViewHolder(root) {

        private val nameView: TextView? by lazy { root.findViewById<TextView>(R.id.three_name) }

        init {
            // Overrides the height from the layout file. The layout params exist because the view
            // was inflated against its parent.
            root.layoutParams.height = itemHeight
        }

        fun bind(position: Int) {
            val cate = items?.get(position)
            nameView?.text = cate?.title
            // openPage 4 both changes the color and stops the click below from reaching the
            // listener.
            if (cate?.openPage == 4) {
                nameView?.setTextColor(highlightColor)
            } else {
                nameView?.setTextColor(textColor)
            }
            // The handler keeps the cate and position from this bind, and binding again replaces
            // it.
            root.setOnClickListener { _ ->

                val datasMap = HashMap<String, String>().apply {
                    put("Category_name", cate?.title.orEmpty())
                    // A null id is written as the text "null".
                    put("Category_ID", "${cate?.id}")
                }

                // The event name ends with the 1-based position and the id, so position 0 with id
                // 12 gives "3_1_12".
                MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|3_${position + 1}_${cate?.id}", "", "", datasMap, "", "", "")
                val open = cate?.openPage
                // 普通跳转
                if (open != 4 && !ClickUtil.isFastClick()) {
                    // 设置MA
                    val maId = cate?.trackId
                    // The second event is only sent when the entry has a non-blank trackId.
                    if (!maId.isNullOrBlank()) {
                        val dm = HashMap<String, String>().apply {
                            put("Category_name", cate?.title.orEmpty())
                        }
                        MaTracker.trackEventWithFloor(maId, "", "", dm, "", "", "")
                    }

                    // Passes the entry, this adapter's groupIndex, a fixed -1 and the row
                    // position.
                    listener?.onCategoryClick(cate, groupIndex, -1, position)
                }
            }
        }
    }
}
