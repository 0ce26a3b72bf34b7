/*
 * Base class for every holder BabelAdapter creates: the adapter calls onCreate once right after
 * creating the holder, then calls bindData with the position's floor, which may be null, on each
 * bind.
 */
package com.jd.toplife.home.adapter

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jd.toplife.bean.Floor

abstract class BabelViewHolder(val container: View) : RecyclerView.ViewHolder(container) {
    /**
     * 绑定数据
     */
    abstract fun bindData(data: Floor?)

    /**
     * RecyclerView 创建ViewHolder时 调用
     */
    abstract fun onCreate(parent: ViewGroup?, viewType: Int, host: Fragment, inflater: LayoutInflater)
}
