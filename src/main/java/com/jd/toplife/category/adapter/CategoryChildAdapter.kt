/*
 * Shows up to eight second-level categories in a RecyclerView, each cell with an image, a name and
 * a badge view. The constructor turns fixed dp sizes into pixels and sets each cell to a quarter
 * of the screen width. Each new ItemViewHolder then stores the image, name and badge sizes in
 * adapter fields and applies them to its views. bind builds the image URL from imgRule, picks the
 * name color from three fields that setColor can replace, and sets a click handler. That handler
 * logs tracking events and passes the list and the tapped item to the two listeners, so they
 * should be set before the user taps.
 */
package com.jd.toplife.category.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jd.common.cache.LogUtil2
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.category.CategoryClickListener
import com.jd.toplife.category.CategoryDataListener
import com.jd.toplife.category.ScreenUtil
import com.jd.toplife.category.bean.ImgRule
import com.jd.toplife.category.bean.TwoCate
import com.jd.toplife.utils.ClickUtil
import com.jd.toplife.utils.MaTracker
import java.util.HashMap

class CategoryChildAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val mContext: Context
    private val mInflater: LayoutInflater
    val pageType: Int
    val cates: List<TwoCate>?
    val imgRule: ImgRule?
    var textColorNormal = Color.parseColor("#232321")
        private set
    var textColorDisabled = Color.parseColor("#DBDBDB")
        private set
    var textColorHighlight = Color.parseColor("#C0A369")
        private set

    private var sidePadding: Int = 0
    private var bottomPadding: Int = 0
    private var itemWidth: Int = 0
    private var listHeight: Int = 0
    
    /**
     * These start at zero and are filled by every ItemViewHolder init before that holder uses
     * them.
     */
    private var picWidth = 0
    private var picHeight = 0
    private var picTopMargin = 0
    private var nameTopMargin = 0
    
    private var comingWidth = 0
    private var comingHeight = 0
    private var comingTopMargin = 0
    private var title: String? = null

    private var subCateListener: CategoryClickListener? = null

    private var cateSelectListener: CategoryDataListener? = null

    /**
     * dp sizes are converted to pixels once here. itemWidth is a quarter of the screen width, so a
     * 1080 px screen gives 270 px cells and four fit in a row.
     */
    constructor(mContext: Context, pageType: Int, cates: List<TwoCate>?, imgRule: ImgRule?) {
        this.mContext = mContext
        this.pageType = pageType
        this.cates = cates
        this.imgRule = imgRule
        this.mInflater = LayoutInflater.from(mContext)

        this.sidePadding = ScreenUtil.dpToPx(mContext, 24f)
        this.bottomPadding = ScreenUtil.dpToPx(mContext, 20f)
        this.itemWidth = ScreenUtil.getScreenWidth(mContext) / 4
        this.listHeight = ScreenUtil.dpToPx(mContext, 225f)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ItemViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * index picks the slot: 0 normal, 1 disabled, 2 highlight. Other indices, null or blank
     * strings change nothing, and an unparsable string is caught and logged, so the old color
     * stays.
     */
    fun setColor(color: String?, index: Int) {
        if (color != null && !color.isBlank()) {
            try {
                val parseColor = Color.parseColor(color)
                when (index) {
                    0 -> {
                        this.textColorNormal = parseColor
                    }
                    1 -> {
                        this.textColorDisabled = parseColor
                    }
                    2 -> {
                        this.textColorHighlight = parseColor
                    }
                }
            } catch (e: IllegalArgumentException) {
                LogUtil2.e(this::class.java.simpleName, "Illegal color")
            }

        }
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setSubCateListener(listener: CategoryClickListener?) {
        this.subCateListener = listener
    }

    fun getSubCateListener(): CategoryClickListener? {
        return subCateListener
    }

    fun setCateSelectListener(listener: CategoryDataListener?) {
        this.cateSelectListener = listener
    }

    fun getCateSelectListener(): CategoryDataListener? {
        return cateSelectListener
    }

    fun bindItem(holder: ItemViewHolder?, position: Int) {
        holder?.bind(position)
    }

    override fun getItemCount(): Int {
        // Caps the count at eight: 12 categories show 8, 5 show 5, and a null list shows 0.
        return if ((cates?.size ?: 0) > 8) 8 else cates?.size ?: 0
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Inflating against parent without attaching gives the root layout params, which the
        // holder's init needs before it sets their width.
        return ItemViewHolder(mInflater.inflate(R.layout.category_child_item_kt, parent, false))
    }


    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val root: View = view
        /**
         * Lazy lookups that first run in init.
         */
        private val mPic by lazy { itemView.findViewById<ImageView>(R.id.pic) }
        private val mName by lazy { itemView.findViewById<TextView>(R.id.name) }
        private val mComing by lazy { itemView.findViewById<View>(R.id.two_coming_soon) }

        init {
            // All holders write the same values into these shared fields, because the dp inputs
            // are constant.
            this@CategoryChildAdapter.picWidth = ScreenUtil.dpToPx(mContext, 100f)
            this@CategoryChildAdapter.picHeight = ScreenUtil.dpToPx(mContext, 106f)
            this@CategoryChildAdapter.picTopMargin = ScreenUtil.dpToPx(mContext, 30f)
            this@CategoryChildAdapter.nameTopMargin = ScreenUtil.dpToPx(mContext, 15f)
            this@CategoryChildAdapter.comingWidth = ScreenUtil.dpToPx(mContext, 65f)
            this@CategoryChildAdapter.comingHeight = ScreenUtil.dpToPx(mContext, 26f)
            this@CategoryChildAdapter.comingTopMargin = ScreenUtil.dpToPx(mContext, 7f)

            root.layoutParams.width = this@CategoryChildAdapter.itemWidth

            // The cast needs the picture, name and badge views to sit directly inside a
            // LinearLayout in the item layout, or creating a holder throws.
            val params = mPic.layoutParams as LinearLayout.LayoutParams
            params.width = this@CategoryChildAdapter.picWidth
            params.height = this@CategoryChildAdapter.picHeight
            params.setMargins(params.leftMargin, this@CategoryChildAdapter.picTopMargin, params.rightMargin, params.bottomMargin)
            mPic.layoutParams = params

            val params1 = mName.layoutParams as LinearLayout.LayoutParams
            params1.setMargins(params1.leftMargin, this@CategoryChildAdapter.nameTopMargin, params1.rightMargin, params1.bottomMargin)
            mName.layoutParams = params1

            val params2 = mComing.layoutParams as LinearLayout.LayoutParams
            params2.width = this@CategoryChildAdapter.comingWidth
            params2.height = this@CategoryChildAdapter.comingHeight
            params2.setMargins(params2.leftMargin, this@CategoryChildAdapter.comingTopMargin, params2.rightMargin, params2.bottomMargin)
            mComing.layoutParams = params2
        }
        
        fun bind(position: Int) {
            // position is below getItemCount, so only the first eight items are ever bound.
            val cate = cates?.get(position)
            var imgUrl = ""
            // The URL is domain + size path + titleImage. The size path comes from sizeKV under
            // the key "150x159", with a fixed path as fallback. If there is no rule or the domain
            // is blank, an empty URL goes to the loader.
            if (imgRule != null && !imgRule!!.domain.isNullOrBlank()) {
                var imgDomain = imgRule!!.domain
                var imgSize = imgRule!!.sizeKV.get("150x159")
                if (imgSize == null) {
                    imgSize = "/n1/s150x159_"
                }
                imgUrl = imgDomain + imgSize + cate?.titleImage
            }
            
            ImageLoader.loadWithPlaceholder(mContext, mPic, imgUrl, R.drawable.placeholderid, com.jd.toplife.R.drawable.placeholderid)
            mName?.text = cate?.title
            
            // 文字颜色
            if (cate?.isOpen == true) {
                mName?.setTextColor(textColorHighlight)
            } else {
                if (null != cate?.openPage && 4 == cate?.openPage) {
                    mName?.setTextColor(textColorDisabled)
                } else {
                    mName?.setTextColor(textColorNormal)
                }
            }
            
            // 即将上线
            if (null != cate?.forbidden && 1 == cate?.forbidden) {
                mComing?.visibility = View.VISIBLE
            } else {
                mComing?.visibility = View.INVISIBLE
            }
            
            // Each bind replaces the listener, so it always uses the cate and position of the most
            // recent bind of this holder.
            root.setOnClickListener {
                val map = HashMap<String, String>()
                map["Category_name"] = if (cate?.title ?: "" == null) "" else cate?.title ?: ""
                map["Category_ID"] = (cate?.id).toString()
                // The event label uses a 1-based position: the first cell reports 1.
                MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|${"2"}_${position + 1}_${cate?.id.toString()}", "", "", map, "", "", "")

                // When threeCate is "1", only the list-loaded callback runs. Nothing navigates,
                // and the fast-click and openPage checks are skipped.
                if (cate?.threeCate == "1") {
                    cateSelectListener?.onCategoriesLoaded(cates, cate)
                    // Rebinds every row so colors and badges are read again from the current items
                    // after the listener has run.
                    notifyDataSetChanged()
                } else {
                    cateSelectListener?.onCategorySelected(cates, cate)
                    notifyDataSetChanged()
                    // openPage 4 stops navigation, but onCategorySelected and the refresh above
                    // have already run.
                    if (null != cate?.openPage && 4 == cate?.openPage) {
                        // 即将上线，不跳转
                    } else if (!ClickUtil.isFastClick()) {
                        val trackId = cate?.trackId
                        if (trackId != null && !trackId.isBlank()) {
                            var map2 = HashMap<String, String>()
                            map2["Category_name"] = if (cate?.title ?: "" == null) "" else cate?.title ?: ""
                            MaTracker.trackEventWithFloor(trackId, "", "", map2, "", "", "")
                        }

                        // -1 is passed through as the fourth argument; pageType comes from the
                        // constructor.
                        subCateListener?.onCategoryClick(cate, pageType, position, -1)
                    }
                }
            }
        }
    }


}
