/*
 * Displays a category page as one vertical list that mixes top-level OneCate rows with expanded
 * TwoCate rows, all kept in the shared items list. DataObserver replaces that list whenever new
 * data arrives. Each OneCate row loads a background and title image built from its imgRule and
 * shows its second-level entries in a horizontal nested CategoryChildAdapter. Selecting an entry
 * that has third-level data inserts that TwoCate right after its parent, and CateChildViewHolder
 * renders it as a three-column CategoryThreeAdapter grid. The listener given to setListener is
 * passed to the nested adapters only when a row binds.
 */
package com.jd.toplife.category.adapter

import android.arch.lifecycle.Observer
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.activity.GoodsListActivity
import com.jd.toplife.activity.WebViewActivity
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.category.CategoryClickListener
import com.jd.toplife.category.CategoryDataListener
import com.jd.toplife.category.CategoryFragment
import com.jd.toplife.category.ScreenUtil
import com.jd.toplife.category.bean.OneCate
import com.jd.toplife.category.bean.TwoCate
import com.jd.toplife.utils.GoodsListLauncher
import com.jd.toplife.utils.MaTracker

class CategoryAdapter(mFragment: CategoryFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val fragment = mFragment
    /**
     * Read once at construction, so the fragment must already have an activity when the adapter is
     * built; the inflater and every pixel size below come from it.
     */
    private val context = fragment.activity

    /**
     * getItemViewType returns this for TwoCate rows; every other row gets the default type 0,
     * which createCateViewHolder treats as a top-level row.
     */
    private val childViewType = 2
    /**
     * Holds OneCate parents with at most one expanded TwoCate directly after a given parent; it is
     * mutated both by DataObserver and by the expand and collapse callbacks.
     */
    private val items = ArrayList<Any>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var listener: CategoryClickListener? = null
    private val dataObserver = DataObserver()

    //以下是尺寸常量
    private val bgImageHeight = (ScreenUtil.getScreenWidth(context) / 1.5).toInt()
    private val titleImgMarginLeft = ScreenUtil.dpToPx(context, 40f)

    /**
     * Converted from dp once per adapter instance. The background height declared above is the
     * screen width divided by 1.5 and truncated, so a width of 1080 gives 720.
     */
    private val coverHeight = ScreenUtil.dpToPx(context, 178f)
    private val titleImgWidth = ScreenUtil.dpToPx(context, 304f)
    private val titleImgHeight = ScreenUtil.dpToPx(context, 90f)
    private val marginSmall = ScreenUtil.dpToPx(context, 46f)
    private val smallGap = ScreenUtil.dpToPx(context, 20f)

    private val titleImgMarginTop = ScreenUtil.dpToPx(context, 80f)
    private val titleContainerHeight = ScreenUtil.dpToPx(context, 300f)
    private val topSpacing = ScreenUtil.dpToPx(context, 140f)
    private val iconSize = ScreenUtil.dpToPx(context, 26f)
    private val titleOffset = ScreenUtil.dpToPx(context, -82f)
    private val recyclerHeight = ScreenUtil.dpToPx(context, 225f)
    private val cellSpacing = ScreenUtil.dpToPx(context, 74f)
    private val bottomPadding = ScreenUtil.dpToPx(context, 220f)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds because createCateViewHolder only returns BaseCateViewHolder
        // subclasses.
        bindCateViewHolder(holder as BaseCateViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCateViewHolder(parent, viewType)
    }

    fun createCateViewHolder(parent: ViewGroup, viewType: Int): BaseCateViewHolder {
        // Only view type 2 gets the child layout, and any other value falls through to the
        // top-level layout.
        if (viewType == childViewType) {//三级分类
            return CateChildViewHolder(inflater.inflate(R.layout.category_expand_child_item_kt, parent, false))
        } else {//一级分类
            return CateViewHolder(inflater.inflate(R.layout.category_item_kt, parent, false))
        }
    }

    fun bindCateViewHolder(holder: BaseCateViewHolder, position: Int) {
        holder.bindItem(position)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        if (item is TwoCate) {
            return childViewType
        }
        return super.getItemViewType(position)
    }

    fun getDataObserver(): DataObserver = dataObserver

    abstract class BaseCateViewHolder(view: View?) :
            RecyclerView.ViewHolder(view) {
        abstract fun bindItem(position: Int)
    }

    inner class CateViewHolder(private val rootView: View?) : BaseCateViewHolder(rootView) {

        /**
         * Each view is looked up on first access, which happens in init, and is then cached for
         * all later binds of this holder.
         */
        private val bgImgLazy = lazy { rootView?.findViewById<ImageView>(R.id.bg_img) as ImageView }
        private val titleImgLazy = lazy { rootView?.findViewById<ImageView>(R.id.title_img) as ImageView }
        private val coverLazy = lazy { rootView?.findViewById<ImageView>(R.id.cover) as ImageView }
        private val titleContainerLazy = lazy { rootView?.findViewById<RelativeLayout>(R.id.title_container) }
        private val recyclerViewLazy = lazy { rootView?.findViewById<RecyclerView>(R.id.gridviews) as RecyclerView }

        init {
            getRecyclerView()?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // The params object is changed and then assigned back, because assigning it is what
            // makes the view use the new height.
            getBgImg()?.layoutParams.let {
                it?.height = bgImageHeight
                getBgImg()?.layoutParams = it
            }

            getCover()?.layoutParams.let {
                it?.height = coverHeight
                getCover()?.layoutParams = it
            }

            getTitleContainer()?.layoutParams.apply {
                // This cast assumes the view sits inside a RelativeLayout, since only
                // RelativeLayout params are accepted here.
                var layoutParams = this as RelativeLayout.LayoutParams
                layoutParams.height = titleContainerHeight
                getTitleContainer()?.layoutParams = layoutParams
            }

            getTitleImg()?.layoutParams.apply {
                var layoutParams = this as RelativeLayout.LayoutParams
                layoutParams.width = titleImgWidth
                layoutParams.height = titleImgHeight
                // Only the left and top margins change, and the current right and bottom margins
                // are passed back unchanged.
                layoutParams.setMargins(titleImgMarginLeft, titleImgMarginTop, layoutParams.rightMargin, layoutParams.bottomMargin)
                getTitleImg()?.layoutParams = layoutParams
            }

            getRecyclerView()?.layoutParams.apply {
                var layoutParams = this as RelativeLayout.LayoutParams
                layoutParams.height = recyclerHeight
                getRecyclerView()?.layoutParams = layoutParams
            }
        }

        override fun bindItem(position: Int) {
            val item = items[position]
            if (item is OneCate) {

                // Both URLs stay empty when imgRule is null or its domain is blank.
                var bgUrl = ""
                var titleUrl = ""
                item.imgRule?.let { imgRule ->
                    imgRule.domain?.takeIf { it.isNotBlank() }?.let {
                        // sizeKV maps a size key to a path segment. The title URL uses the
                        // "456x135" entry and the background uses "1125x450", and a missing key
                        // becomes an empty segment.
                        val sizeBgAd = item.imgRule?.sizeKV?.get("456x135") ?: ""
                        item.imgRule?.sizeKV?.get("1224x816") ?: ""
                        item.imgRule?.sizeKV?.get("750x300") ?: ""
                        item.imgRule?.sizeKV?.get("100x106") ?: ""
                        val sizeBgCate = item.imgRule?.sizeKV?.get("1125x450") ?: ""

                        // Each URL joins domain, size segment and image path with no separator, so
                        // domain D, segment S and path P give "DSP".
                        bgUrl = "${imgRule.domain}$sizeBgCate${item.bgImage}"
                        titleUrl = "${imgRule.domain}$sizeBgAd${item.titleImage}"
                    }
                }

                ImageLoader.loadWithPlaceholder(context, getBgImg(), bgUrl,
                        R.drawable.placeholder_cate_bg,
                        R.drawable.placeholder_cate_bg)

                // A null or blank titleImage hides the title view instead of loading an image.
                item.titleImage?.takeIf { it.isNotBlank() }?.let {
                    getTitleImg()?.visibility = View.VISIBLE
                    ImageLoader.loadWithPlaceholder(context, getTitleImg(), titleUrl,
                            R.drawable.placeholder_cate_title,
                            R.drawable.placeholder_cate_title)
                } ?: run {
                    getTitleImg()?.visibility = View.GONE
                }

                // A new listener replaces the old one on every bind, and it captures this item and
                // this position.
                getBgImg()?.setOnClickListener {
                    //点击打点
                    if (item.id != null) {
                        val map = HashMap<String, String>()
                        map["Category_name"] = item.title ?: ""
                        map["Category_ID"] = item.id.toString()
                        // The event suffix uses the 1-based row and the id, so row 0 with id 7
                        // ends in "_1_7".
                        MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|1_${position + 1}_${item.id}", "", "", map, "", "", "")

                        // Only openPage 1, 2, 3 and 5 open anything, and any other value just
                        // records the event.
                        when (item.openPage) {

                            1 -> {
                                // A null or zero cid3 is overwritten with cid2 on the item itself,
                                // so the change carries over to later clicks.
                                if (item.cid3 != null) {
                                    if (item.cid3 == 0) {
                                        item.cid3 = item.cid2
                                    }
                                } else {
                                    item.cid3 = item.cid2
                                }
                                GoodsListLauncher.startCategory(fragment.activity as BaseActivity, item.cid1.toString(), item.cid2.toString(), item.cid3.toString(), "1", item.title)
                            }

                            2 -> {
                                GoodsListActivity.startByCategoryTitle(fragment.activity as BaseActivity, item.rfid.toString(), true, item.title)
                            }

                            3 -> {
                                WebViewActivity.start(fragment.activity as BaseActivity, item.pageUrl, null)
                            }

                            5 -> {
                                GoodsListLauncher.startWithKeyword(fragment.activity as BaseActivity, item.keyword)
                            }

                        }
                    }
                }

                // The nested adapter is rebuilt on every bind. A null or empty twoCates hides the
                // strip, but a list that becomes empty after filtering still shows it.
                item.twoCates?.takeIf { it.isNotEmpty() }?.let {
                    getRecyclerView()?.visibility = View.VISIBLE
                    // Null entries and entries whose yn is not 1 are dropped before display.
                    val list = it.filterNotNull().filter { sub -> sub.yn == 1 }
                    var adapter = CategoryChildAdapter(context, position, list, item.imgRule)
                    adapter.setSubCateListener(listener)
                    adapter.setCateSelectListener(object : CategoryDataListener {
                        override fun onCategoriesLoaded(subCategories: List<TwoCate>?, selectedCategory: TwoCate?) {
                            // An open selection means its TwoCate row sits at position + 1, so
                            // collapsing removes that row without checking its type.
                            if (selectedCategory != null && selectedCategory.isOpen == true) {
                                //关闭当前
                                selectedCategory.isOpen = false
                                if (position + 1 < itemCount) {
                                    items.removeAt(position + 1)
                                    this@CategoryAdapter.notifyItemRemoved(position + 1)
                                    if (position + 1 != items.size) {
                                        // Rows after the removal are rebound because their click
                                        // closures captured old positions. With the parent at 3
                                        // and 10 items, removing index 4 leaves 9 items and
                                        // rebinds indices 4 to 8 (count 9-3-1=5).
                                        this@CategoryAdapter.notifyItemRangeChanged(position + 1, items.size - position - 1)
                                    }
                                }
                            } else {
                                // All siblings are marked closed first, and any child row already
                                // under this parent is removed before a new one is inserted, so a
                                // parent never has two child rows.
                                subCategories?.let {
                                    for (cate in it) {
                                        cate?.let { it.isOpen = false }
                                    }
                                }
                                if (position + 1 < itemCount && this@CategoryAdapter.getItemViewType(position + 1) == childViewType) {
                                    items.removeAt(position + 1)
                                    this@CategoryAdapter.notifyItemRemoved(position + 1)
                                    if (position + 1 != items.size) this@CategoryAdapter.notifyItemRangeChanged(position + 1, items.size - position - 1)
                                }
                                selectedCategory?.let {
                                    // Only a TwoCate with third-level entries is inserted, and one
                                    // without them just closes whatever was open under this
                                    // parent.
                                    if (it.threeCates?.isNotEmpty() == true) {
                                        //展开subcategory
                                        it.isOpen = true
                                        items.add(position + 1, it)
                                        this@CategoryAdapter.notifyItemInserted(position + 1)
                                        if (position + 1 != items.size) this@CategoryAdapter.notifyItemRangeChanged(position + 1, items.size - position - 1)
                                        // The fragment is asked to bring the new row into view,
                                        // since it may appear below the visible area.
                                        fragment.scrollToPositionIfNeeded(position + 1)
                                    }
                                }

                            }
                        }

                        // Collapses any open child under this parent without expanding anything
                        // new.
                        override fun onCategorySelected(subCategories: List<TwoCate>?, selectedCategory: TwoCate?) {
                            subCategories?.forEach {
                                it?.let { it.isOpen = false }
                            }
                            if (position + 1 < itemCount && this@CategoryAdapter.getItemViewType(position + 1) == childViewType) {
                                items.removeAt(position + 1)
                                this@CategoryAdapter.notifyItemRemoved(position + 1)
                                if (position + 1 != items.size) this@CategoryAdapter.notifyItemRangeChanged(position + 1, items.size - position - 1)
                            }
                        }
                    })
                    // The id is turned into text with toString, so a null id is passed as "null".
                    adapter.setTitle(item.id.toString())
                    // Indices 0, 1 and 2 carry the yes, no and choosing colours, and a missing
                    // colour is passed as an empty string.
                    adapter.setColor(item.twoCateColorYes ?: "", 0)
                    adapter.setColor(item.twoCateColorNo ?: "", 1)
                    adapter.setColor(item.twoCateColorChoosing ?: "", 2)
                    getRecyclerView()?.adapter = adapter
                } ?: run {
                    getRecyclerView()?.visibility = View.GONE
                }

            }
        }

        private fun getBgImg(): ImageView? {
            return bgImgLazy.value
        }

        private fun getTitleImg(): ImageView? {
            return titleImgLazy.value
        }

        private fun getCover(): ImageView? {
            return coverLazy.value
        }

        private fun getTitleContainer(): RelativeLayout? {
            return titleContainerLazy.value
        }

        private fun getRecyclerView(): RecyclerView? {
            return recyclerViewLazy.value
        }
    }

    inner class CateChildViewHolder(private val rootView: View?) : BaseCateViewHolder(rootView) {

        /**
         * The grid view is looked up once, on the first call to getRecyclerView in init.
         */
        private val recyclerViewLazy = lazy { rootView?.findViewById<RecyclerView>(R.id.three_gridviews) as RecyclerView }

        init {
            // Third-level entries are laid out three per row.
            getRecyclerView()?.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        }

        override fun bindItem(position: Int) {
            val item = items[position]
            if (item is TwoCate) {
                // Null or empty threeCates hides the grid, and entries are filtered with the same
                // yn == 1 rule as the second level.
                item.threeCates?.takeIf { !it.isEmpty() }?.let {
                    getRecyclerView()?.visibility = View.VISIBLE
                    val list = it.filterNotNull().filter { sub -> sub.yn == 1 }
                    // The adapter receives the row's own position, which is only current until
                    // rows above it are inserted or removed.
                    val adapter = CategoryThreeAdapter(context, position, list)
                    adapter.setListener(listener)
                    adapter.setPageTitle(item.id.toString())
                    adapter.setColor(item.threeCateColorYes ?: "", 0)
                    adapter.setColor(item.threeCateColorNo ?: "", 1)
                    getRecyclerView()?.setAdapter(adapter)
                } ?: run {
                    getRecyclerView()?.visibility = View.GONE
                }

            }


        }

        private fun getRecyclerView() = recyclerViewLazy.value

    }

    inner class DataObserver : Observer<List<OneCate>> {
        /**
         * A null result leaves the current rows as they are. Otherwise the whole list is replaced,
         * which also drops any expanded child rows.
         */
        override fun onChanged(result: List<OneCate>?) {
            if (result != null) {
                items.clear()
                items.addAll(result)
                notifyDataSetChanged()
            }
        }
    }

    fun setListener(listener: CategoryClickListener?) {
        // The listener is handed to nested adapters only when a row binds, so rows already on
        // screen keep the previous listener until they bind again.
        this.listener = listener
    }

    fun getListener() = listener
}
