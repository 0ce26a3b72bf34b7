/*
 * Pager adapter that shows one picture per page from a list of image URLs; setPicUrls rebuilds the
 * list, and the page count follows it.
 */
package com.jd.toplife.detail.combine.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.jd.imageutil.ImageLoader
import com.jd.toplife.R

import view.NoLoopPagerAdapter
import view.NoRollPagerView

class RollPagerAdapter(
    private val context : Context,
    viewPager           : NoRollPagerView
  ) : NoLoopPagerAdapter(viewPager) {

  private val urls: MutableList<String> = mutableListOf()

  @SuppressLint("InflateParams")
  override fun createView(container: ViewGroup, pos: Int): View {
    // Inflated without a parent, hence the lint suppression.
    val view = LayoutInflater.from(context).inflate(R.layout.combine_pic_item, null)
    val picView = view.findViewById<ImageView>(R.id.pic)
    ImageLoader.loadUrl(context, picView, urls[pos])
    return view
  }

  override fun getDataCount() = urls.size

  /**
   * Each URL is domain + size + path, e.g. "d/" + "s/" + "a.jpg" gives "d/s/a.jpg"; a null list
   * leaves the pager empty.
   */
  fun setPicUrls(domain: String, size: String, list: List<String>?) {
    urls.clear()
    list?.iterator()?.forEach {
      val uri = domain + size + it
      urls.add(uri)
    }
    notifyDataSetChanged()
  }
}
