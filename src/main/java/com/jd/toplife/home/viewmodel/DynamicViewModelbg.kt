package com.jd.toplife.home.viewmodel

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.k
import com.jd.toplife.bean.BabelResultVO
import com.jd.toplife.bean.CouponVO
import com.jd.toplife.bean.DynamicPriceBean
import com.jd.toplife.bean.FirstPageBean
import com.jd.toplife.temp.BrandData

class DynamicViewModelbg : ViewModel() {




    //babel接口数据，response
    private val homeBabel: k<BabelResultVO> = k()

    //首页接口数据
    private val firstPage: k<FirstPageBean> = k()

    //floor数据
    private val floors: k<ArrayList<FirstPageBean.Floor>> = k()

    //floortitle
    private val titles: k<ArrayList<String>> = k()

    //价格信息
    private val priceMap: k<HashMap<String, DynamicPriceBean>> = k()
    //优惠券信息
    private val couponMap: k<HashMap<String, CouponVO>> = k()
    //indicator index
    private val indexList: k<ArrayList<Int>> = k()


    private val advertList: k<List<BrandData.BrandItem>> = k()

    /**
     * Same first-item mapping as DynamicViewModel, but private, so nothing outside this class can
     * observe it.
     */
    private val advertItem : LiveData<BrandData.BrandItem?> = Transformations.map(advertList,BgFirstItemMapper)

    // Emits the first advert, or null when there is none
    private object BgFirstItemMapper: Function<List<BrandData.BrandItem>, BrandData.BrandItem?>{
        // The framework may pass null before any list is set; both null and empty map to null.
        override fun apply(list: List<BrandData.BrandItem>?): BrandData.BrandItem? {
            return if(list != null && list.isNotEmpty()) list[0] else null
        }


    }


}
