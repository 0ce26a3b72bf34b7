/*
 * Shows a list of image tiles in a RecyclerView. ItemsObserver receives each list update and swaps
 * it into the adapter's backing list. ViewHolder sets each image's height from the screen width,
 * loads the image and, on tap, passes the first action's fields to JumpHandler in a Bundle.
 */
package com.jd.toplife.tclass.adapter

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jd.app.TLApp
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.tclass.bean.TClassSubItem
import com.jd.toplife.utils.JumpHandler

class TClassSubItemAdapter(private val context: Context) : RecyclerView.Adapter<TClassSubItemAdapter.ViewHolder>() {
    private val items = ArrayList<TClassSubItem>()
    private val ratio = 1.5f
    val dataObserver = ItemsObserver()

    inner class ItemsObserver : Observer<List<TClassSubItem>> {
        override fun onChanged(list: List<TClassSubItem>?) {
            // A null or empty update is ignored, so the previous items stay on screen; an update
            // can never clear the list.
            if (list != null && !list.isEmpty()) {
                items.clear()
                items.addAll(list)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bindItem(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.t_class_sub_item, parent, false)
        val vh = ViewHolder(itemView)
        return vh
    }

    /**
     * Binds by position index into the adapter's shared items list, not by holding its own item.
     */
    inner class ViewHolder(private var view: View?) : RecyclerView.ViewHolder(view) {
        private val pic by lazy { view?.findViewById<ImageView>(R.id.pic) }

        fun bindItem(position: Int) {
            // Image height follows the screen width and the item's aspect ratio, or the default ratio
            val aspectRatio = items[position]?.aspectRatio
            if (aspectRatio != null) {
                // For example, a 1080-pixel screen with aspect ratio 2 gives height 540; with no
                // ratio, the default 1.5 gives 720.
                pic?.layoutParams?.height = (TLApp.screenWidth/aspectRatio.toFloat()).toInt()
            }else{
                pic?.layoutParams?.height=(TLApp.screenWidth/ratio).toInt()
            }
            ImageLoader.loadUrl(context,pic,items[position]?.image)
            // The click lambda reads items[position] when tapped, so after a list swap it uses
            // whatever item now sits at that index.
            pic?.setOnClickListener {
                val bundle = Bundle()
                // Only the first action is used; with no action, urlType falls back to 0 and the
                // strings are null.
                bundle.putInt("urltype",items[position]?.action?.firstOrNull()?.urlType?:0)
                bundle.putString("url",items[position]?.action?.firstOrNull()?.toUrl)
                bundle.putString("clsTag",items[position]?.action?.firstOrNull()?.clsTag)
                bundle.putString("IMGNAME",items[position]?.action?.firstOrNull()?.imgName)
                JumpHandler.getInstance().handleJump(bundle,null)
            }
        }
    }
}
