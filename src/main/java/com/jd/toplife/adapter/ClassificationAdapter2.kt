/*
 * Lists categories in a plain BaseAdapter and marks the one whose id matches the cid3 read from
 * the filter fragment's input parameters when the adapter is built. Only the matching row is
 * bolded and shows its select icon. Each time that row is drawn, its name is passed to the
 * CategorySelectListener.
 */
package com.jd.toplife.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.jd.app.TLApp
import com.jd.toplife.R
import com.jd.toplife.bean.SearchOutParamBean
import com.jd.toplife.fragment.CateThreeDialogFragment
import com.jd.toplife.fragment.FilterDialogFragment

// 分类
class ClassificationAdapter2( fragment: FilterDialogFragment,  context: CateThreeDialogFragment, datas: List<SearchOutParamBean.Category>, listener: CateThreeDialogFragment.CategorySelectListener) : BaseAdapter() {
    private var datas: List<SearchOutParamBean.Category>
    private val filterFragment: FilterDialogFragment
    private var listener: CateThreeDialogFragment.CategorySelectListener? = null
    private val dialog: CateThreeDialogFragment
    /**
     * This is a snapshot of the selected cid3, taken once in init. A null cid3 becomes 0, and
     * nothing else in this class writes the field afterwards.
     */
    private var selectedCid3 = 0

    init {
        this.datas = datas
        this.filterFragment = fragment
        this.listener = listener
        this.dialog = context
        this.selectedCid3 = filterFragment.inputParam.cid3 ?: 0
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): Any? {
        return datas[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ViewHolder","InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A fresh row is inflated on every call instead of reusing convertView, so the bold flag
        // and the icon visibility are set from scratch for each position.
        val itemView = LayoutInflater.from(TLApp.getTLApp()).inflate(R.layout.classification_item, null)
        val text = itemView.findViewById(R.id.text) as TextView
        val selectIcon = itemView.findViewById<View>(R.id.select_icon)
        text.text = datas[position].name

        val tp = text.paint
        // The null check keeps a missing id from matching. When cid3 was null, the selection is 0,
        // so only an item whose id is 0 would be marked.
        if (datas[position].id != null && datas[position].id == selectedCid3) {
            tp.isFakeBoldText = true
            selectIcon.visibility = View.VISIBLE
            // The listener receives the name on every draw of the selected row, not once per
            // selection.
            if (listener != null) {
                listener!!.setCategory(datas[position].name)
            }
        } else {
            tp.isFakeBoldText = false
            selectIcon.visibility = View.GONE
        }
        return itemView
    }
}
