/*
 * Shows a list of brands grouped by initial letter, with a side bar of letters that scrolls the
 * list. onCreateView inflates the layout once, initViews wires the RecyclerView, pull-to-refresh
 * and side bar, and loadData then requests the page data; each pull-to-refresh repeats that
 * request. BabelDataCallback turns the ads of qualifying floors into entries of the shared ads
 * list, tags each entry with a sort letter, sorts them with SortLetterComparator and passes the
 * distinct letters to the side bar. The adapter holds the same ads list, so every change to it is
 * followed by notifyDataSetChanged.
 */
package com.jd.toplife.brand.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.jd.common.cache.DownloadInfo
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.toplife.R
import com.jd.toplife.activity.MainActivity
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.AdsData1
import com.jd.toplife.bean.BabelResultVO
import com.jd.toplife.brand.adapter.LetterAdapter
import com.jd.toplife.brand.adapter.LetterItemDecoration
import com.jd.toplife.brand.text.CjkTextFilter
import com.jd.toplife.fragment.NBFragment
import com.jd.toplife.home.AdvertDialogUtil
import com.jd.toplife.home.enum_.FloorEnum
import com.jd.toplife.request.ActivityRequests
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.view.LetterWareSideBarView
import java.util.Collections
import view.refreshlayout.MaterialRefreshLayout
import view.refreshlayout.MaterialRefreshListener

class LetterBrandFragment : NBFragment() {

  private var rootView: View? = null

  private var recyclerView: RecyclerView? = null

  private var sideBar: LetterWareSideBarView? = null

  private var adapter: LetterAdapter? = null

  //fragmentView缓存
  private var viewCache: HashMap<*, *>? = null

  private val refreshLayout: MaterialRefreshLayout? by lazy {
    rootView?.findViewById<MaterialRefreshLayout>(R.id.swipe_refresh)
  }

  /**
   * Passed to LetterAdapter by reference, and only the callbacks clear and refill it.
   */
  private val ads = ArrayList<AdsData1>()

  /**
   * Holds the letter recorded when the side bar reports i == 0, so the i == -1 report for that
   * same letter is not tracked a second time.
   */
  private var letter = ""

  /**
   * When false, onVisible records no page view.
   */
  private var tracked = true

  fun setTracked(tracked: Boolean) {
    this.tracked = tracked
  }

  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    position = 2
    // The view is kept when the view is recreated. A kept view is first removed from its old
    // parent, since a view that has a parent cannot be added to the new container, and it is not
    // set up or loaded again.
    if (rootView != null) {
      (rootView?.parent as? ViewGroup)?.removeView(rootView)
    } else {
      rootView = inflater?.inflate(R.layout.brand_letter_fragment, container, false)
      initViews()
      loadData()
      super.onCreateView(inflater, container, savedInstanceState)
    }
    return rootView
  }


  override fun onInvisible() {}
  override fun onVisible() {
    if (tracked) MaTracker.trackPageSimple(this, "0074", "", "", "")
  }

  private fun initViews() {
    recyclerView = rootView?.findViewById(R.id.recycler_view)
    recyclerView?.layoutManager = LinearLayoutManager(activity)
    recyclerView?.addItemDecoration(LetterItemDecoration(LetterItemDecoration.DecorationBuilder(activity)))
    adapter = LetterAdapter(this, ads)
    recyclerView?.adapter = adapter
    refreshLayout?.setSunStyle(true)
    refreshLayout?.setHeaderHeight(AdvertDialogUtil.dpToPx(rootView!!.context, 80f))
    refreshLayout?.setMaterialRefreshListener(object : MaterialRefreshListener() {
      override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
        loadData()
      }
    })
    sideBar = rootView?.findViewById(R.id.bar_list)
    sideBar?.setOnLetterChangeListener(object : LetterWareSideBarView.OnLetterChangeListener {
      override fun onLetterChanged(l: String, i: Int) {
        // If the adapter is null, pos is null, passes the check and scrolls to 0. A value of -1
        // means there is no entry for that letter, so nothing is tracked or scrolled.
        val pos = adapter?.getPositionForLetters(l)
        if (pos != -1) {
          if (i == 0) {
            letter = l
            MaTracker.trackEventWithFloor("TOPLIFE_1543229553186|10_$l", "", "", null, "", "", "")
          }
          if (i == -1) {
            if (l != letter) MaTracker.trackEventWithFloor("TOPLIFE_1543229553186|10_$l", "", "", null, "", "", "")
            letter = ""
          }
          // scrollToPositionWithOffset with offset 0 puts the letter's first brand at the top,
          // while scrollToPosition only makes it visible.
          if (recyclerView?.layoutManager is LinearLayoutManager) {
            (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos ?: 0, 0)
          } else {
            recyclerView?.layoutManager?.scrollToPosition(pos ?: 0)
          }
        }
      }
    })
  }

  private fun loadData() {
    ActivityRequests.openMallActivity(activity as BaseActivity, BabelDataCallback())
  }


  override fun getTabPosition(): Int {
    return (activity as MainActivity).currentIndex
  }

  override fun clearCache() {
    viewCache?.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearCache()
  }


  inner class BabelDataCallback : HttpGroup.FullCallback {
    override fun onReady() {

    }

    override fun onEnd(download: DownloadInfo?) {
      refreshLayout?.finishRefresh()
      // The response is read from download's url field and parsed as JSON into BabelResultVO.
      val babelResultVO: BabelResultVO = Gson().fromJson(download?.url, BabelResultVO::class.java)
      ads.clear()
      babelResultVO.floorList?.forEach floors@{
        it?.encodeActivityId = babelResultVO.encodeActivityId
        // Only floors of the AdvertMulti template with styleId "1" add brands; all other floors
        // are ignored.
        if (it?.template == FloorEnum.AdvertMulti.template && it?.styleId == "1") {
            it?.adsList?.toList()?.forEach {
              it.encodeActivityId = babelResultVO.encodeActivityId
              // An ad with linkType "99" is skipped, but the rest of that floor is still
              // processed.
              if (it.linkType == "99") return@forEach
              if (it.content?.trim()?.isNotEmpty() == true) {
                val con = CjkTextFilter.removeCjk(it.content?.trim() ?: "")
                // The sort letter is the upper-cased first character of the text returned by
                // removeCjk. Anything other than A–Z, including empty text, becomes "#". For
                // example, content " apple " gives "A" and "7up" gives "#".
                var orgLetter = if (con.isNotEmpty()) con.substring(0, 1).toUpperCase() else ""
                if (!orgLetter.matches(Regex("[A-Z]"))) {
                  orgLetter = "#"
                }
                it?.sortLetters = orgLetter
                ads.add(it)
              } else {
                // 内容为空时跳过该楼层剩余的品牌
                return@floors
              }
            }
        }
      }
      // Sorting first lets the loop below collect each letter once, in display order; for example
      // A, A, C, # gives A, C, #.
      Collections.sort(ads, SortLetterComparator)
      val letters = ArrayList<String>()
      ads.forEach {
        val letter = it.sortLetters!!
        if (!letters.contains(letter)) letters.add(letter)
      }
      sideBar?.setLetters(letters)
      adapter?.notifyDataSetChanged()
      recyclerView?.startLayoutAnimation()
    }

    /**
     * On failure the list is emptied instead of showing old brands, and the refresh indicator
     * stops as it does in onEnd.
     */
    override fun onError(error: HttpError?) {
      refreshLayout?.finishRefresh()
      ads.clear()
      adapter?.notifyDataSetChanged()
    }
  }

  private object SortLetterComparator : Comparator<AdsData1> {
    override fun compare(o1: AdsData1?, o2: AdsData1?): Int {
      return compareByLetter(o1, o2)
    }

    /**
     * When the letters differ, "@" always sorts first and "#" always sorts last; for example "#"
     * against "B" reaches the second case and returns 1. Other letters compare as strings. Equal
     * letters fall back to the content after its first character, trimmed and upper-cased, so
     * "Apple" and "Axe" compare "PPLE" with "XE".
     */
    fun compareByLetter(o1: AdsData1?, o2: AdsData1?): Int {
      return when {
        (o1?.sortLetters != o2?.sortLetters && (o1?.sortLetters == "@" || o2?.sortLetters == "#")) -> -1   // #往后排
        (o1?.sortLetters != o2?.sortLetters && (o1?.sortLetters == "#" || o2?.sortLetters == "@")) -> 1   // #往后排
        else -> {
          val a = o1?.sortLetters ?: ""
          val b = o2?.sortLetters ?: ""
          if (a == b) {
            val name1 = o1?.content?.substring(1)?.trim()?.toString()?.toUpperCase()
            val name2 = o2?.content?.substring(1)?.trim()?.toString()?.toUpperCase()
            (name1 ?: "").compareTo(name2 ?: "")
          } else (o1?.sortLetters ?: "").compareTo(o2?.sortLetters ?: "")
        }
      }
    }
  }
}
