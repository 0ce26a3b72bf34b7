/*
 * Shows a dialog that lists third-level categories taken from a search result and writes the
 * picked category id back into the input parameters of the owning filter fragment. onCreateView
 * styles the window, bindViews wires the list and the two close targets, and loadData fills the
 * shared list and reads the current cids. A row tap sets cid3, passes the row name to the
 * listener, and calls commitFilterValues, which writes back and dismisses. When the page type of
 * the filter fragment's activity is 2, cid1 and cid2 are also carried over and a different source
 * list is used.
 */
package com.jd.toplife.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ListView
import com.jd.toplife.R
import com.jd.toplife.activity.GoodsListActivity
import com.jd.toplife.adapter.ClassificationAdapter2
import com.jd.toplife.bean.SearchOutParamBean
import com.jd.toplife.bean.SearchOutParamBean.Category
import java.util.ArrayList
import java.util.HashMap

@SuppressLint("ValidFragment")
class CateThreeDialogFragment(private val filterFragment: FilterDialogFragment,  private val onCreate: CategorySelectListener,private val searchResultBean: SearchOutParamBean?) : DialogFragment(), View.OnClickListener {
    private var cid1: Int = 0
    private var cid2 : Int = 0
    private var cid3 : Int = 0
    /**
     * This is read once, at construction. The cast throws if the filter fragment's activity is not
     * a GoodsListActivity, including when it is null.
     */
    private val listType: Int = (filterFragment.activity as GoodsListActivity).pageType

    private var rootView: View? = null
    private var close: ImageButton? = null
    private var listView: ListView? = null
    private var transparentLayout : View ? = null

    /**
     * The adapter shares this list. loadData fills it, and the click handler reads it by position,
     * so the positions must match what the adapter shows.
     */
    private val list = ArrayList<SearchOutParamBean.Category>()
    private var adapter: ClassificationAdapter2? = null
    private var cache: HashMap<*, *>? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val window = dialog.window
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setWindowAnimations(R.style.AnimRightInAndOut)
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        rootView = inflater.inflate(R.layout.classification_layout, container)
        bindViews(rootView)
        CateThreeDialogFragment@loadData()

        // If inflation gave null, an empty View is returned so the dialog still has content.
        return rootView ?: View(activity)
    }

    private fun bindViews(root: View?) {
        close = root?.findViewById(R.id.close_btn) as ImageButton
        listView = root!!.findViewById(R.id.return_classification_listview) as ListView
        transparentLayout = root.findViewById(R.id.transparent_layout)
        close?.setOnClickListener(this)
        transparentLayout?.setOnClickListener(this)
        adapter = ClassificationAdapter2(filterFragment, this, list, onCreate)
        listView?.adapter = adapter
        // Picking a row with id 0 leads commitFilterValues to clear cid3 to null rather than store
        // 0.
        listView?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val item = list[position]
            cid3 = item.id
            onCreate.setCategory(item.name)
            commitFilterValues()
            adapter?.notifyDataSetChanged()
        }
    }
    private fun loadData() {
        // Nothing is loaded while the fragment is detached, and the list stays empty.
        if (activity != null) {
            // cid1 and cid2 are copied only on page type 2. On other types they stay 0, and
            // commitFilterValues then never writes them.
            if(listType == 2){
                if(filterFragment.getInputParam().cid1 != null)
                    cid1 = filterFragment.inputParam.cid1
                if(filterFragment.getInputParam().cid2 != null)
                    cid2 = filterFragment.inputParam.cid2
            }
            // A null cid3 becomes 0, which is the same value the leading entry uses.
            cid3 = filterFragment.getInputParam().cid3 ?: 0
            if(listType == 2) {
                // Entries with a null id are skipped, and only id and name are copied into each
                // new Category.
                searchResultBean?.cateThreeList?.filterNotNull()?.let {
                    it.forEach {
                        if(it.id != null) {
                            val category =Category()
                            category.id = it.id
                            category.name = it.name
                            list.add(category)
                        }
                    }
                }
            }else {
                searchResultBean?.cid3s?.filterNotNull()?.let {
                    it.forEach {
                        if(it.id != null) {
                            val category = Category()
                            category.id = it.id
                            category.name = it.name
                            list.add(category)
                        }
                    }
                }
                // The entry with id 0 is inserted at index 0 so that tapping it clears the filter.
                // For example, cid3s with ids 5 and 7 give list ids [0, 5, 7].
                val category = Category()
                category.id = 0
                category.name = "全部"
                list.add(0,category)
            }
            // The adapter was created in bindViews before the list was filled, so it must be told
            // to refresh.
            adapter?.notifyDataSetChanged()
        }

    }

    override fun onClick(v: View?) {
        val vId = v?.id
        when (vId) {
            R.id.close_btn -> dismiss()
            R.id.transparent_layout -> dismiss()

            else -> {
            }
        }
    }

    /**
     * 确认选择
     */
    private fun commitFilterValues() {
        // Zero means "not set", so only nonzero cid1 and cid2 values overwrite the stored ones.
        if(listType == 2) {
            if (cid1 != 0)
                filterFragment.getInputParam().cid1 = cid1
            if (cid2 != 0)
                filterFragment.getInputParam().cid2 = cid2
        }
        // cid3 0 is stored as null. For example, tapping the leading entry removes the third-level
        // filter instead of storing 0.
        if (cid3 == 0) {
            filterFragment.getInputParam().cid3 = null
        } else
            filterFragment.getInputParam().cid3 = cid3
        dismiss()
    }

    /**
     * 三级分类选择监听器
     */
    interface CategorySelectListener {
        /**
         * This is called with the chosen row name before the cid is committed.
         */
        fun setCategory(name: String?)
    }

    fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
