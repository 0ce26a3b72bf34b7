/*
 * Binds a floor to a horizontal slide list. bindData first sets the list's visibility from the
 * element list's size and the first element's type. It then turns the "adsData_1" entry of
 * flexibleData into AdsData1 items and passes them to a CMSlideAdapter, along with eventId and the
 * floor's encodeActivityId. Each call builds a new adapter and layout manager, so rebinding
 * replaces the earlier content.
 */
package com.jd.toplife.home.floor

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jd.toplife.R
import com.jd.toplife.bean.AdsData1
import com.jd.toplife.bean.Floor
import com.jd.toplife.home.adapter.CMSlideAdapter

class CMSlideFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    val recyclerView by lazy { container.findViewById(R.id.home_slide_recyclerview) as RecyclerView }
    override var eventId: String? = "Babel_DIYAd"
    val gson = Gson()

    override fun bindData(floor: Floor?) {
        //元素多于一个，或唯一元素的类型不是1或101时，隐藏列表
        val count = floor?.flexibleFloor?.elementList?.size ?: 0
        // With no elements the list's visibility is left as is; one element of type 1 or 101
        // sets it back to VISIBLE.
        if (count > 0) {
            if (count <= 1) {
                //只有一个元素
                val type = floor?.flexibleFloor?.elementList?.get(0)?.type
                // A null type counts the same as a type other than 1 or 101, so the list is
                // hidden.
                if (type == null || (type.toInt() != 1 && type.toInt() != 101)) {
                    //类型不是1或101，隐藏

                    recyclerView.visibility=View.GONE

                } else {
                    recyclerView.visibility=View.VISIBLE
                }
            } else {

                //隐藏

                recyclerView.visibility=View.GONE

            }
        }


        var adsList = floor?.flexibleFloor?.flexibleData
        // The untyped map value is written back to JSON and read again with a TypeToken, because
        // the generic ArrayList<AdsData1> type is erased at runtime and must be given explicitly.
        val jsonSlides = gson.toJson(adsList?.get("adsData_1"))
        val slideAd = gson.fromJson<ArrayList<AdsData1>>(jsonSlides, object : TypeToken<ArrayList<AdsData1>>() {}.type)
        val adapter = CMSlideAdapter(mFragment.context, slideAd, eventId,floor?.encodeActivityId)
        recyclerView.adapter = adapter

        val layoutManager = LinearLayoutManager(mFragment.context)
        //设置横向布局
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        //Item的变化不会改变RecyclerView的大小，设置setHasFixedSize(true)可以节省资源
        recyclerView.setHasFixedSize(true)
    }



}
