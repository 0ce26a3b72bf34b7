/*
 * Declares private LiveData holders for home page data: the babel response, the first page,
 * floors, titles, price and coupon maps, indicator indexes and adverts. The only link between them
 * inside this class is advertItem, which is derived from advertList through a first-item mapper.
 */
package com.jd.toplife.home.viewmodel

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.MutableLiveData
import com.jd.toplife.bean.BabelResultVO
import com.jd.toplife.bean.CouponVO
import com.jd.toplife.bean.DynamicPriceBean
import com.jd.toplife.bean.FirstPageBean
import com.jd.toplife.temp.BrandData

class DynamicViewModelbg : ViewModel() {




    //babel接口数据，response
    private val homeBabel: MutableLiveData<BabelResultVO> = MutableLiveData()

    //首页接口数据
    private val firstPage: MutableLiveData<FirstPageBean> = MutableLiveData()

    //floor数据
    private val floors: MutableLiveData<ArrayList<FirstPageBean.Floor>> = MutableLiveData()

    //floortitle
    private val titles: MutableLiveData<ArrayList<String>> = MutableLiveData()

    //价格信息
    private val priceMap: MutableLiveData<HashMap<String, DynamicPriceBean>> = MutableLiveData()
    //优惠券信息
    private val couponMap: MutableLiveData<HashMap<String, CouponVO>> = MutableLiveData()
    //indicator index
    private val indexList: MutableLiveData<ArrayList<Int>> = MutableLiveData()


    /**
     * advertItem is the only reader of this list inside the class.
     */
    private val advertList: MutableLiveData<List<BrandData.BrandItem>> = MutableLiveData()

    /**
     * The result has no value until advertList emits and advertItem has an active observer.
     */
    private val advertItem : LiveData<BrandData.BrandItem?> = Transformations.map(advertList,BgFirstItemMapper)

    // Emits the first advert, or null when there is none
    private object BgFirstItemMapper: Function<List<BrandData.BrandItem>, BrandData.BrandItem?>{
        // The parameter is nullable because Function is a Java interface. The list is only read
        // here, and an empty list gives null, the same as a null one.
        override fun apply(list: List<BrandData.BrandItem>?): BrandData.BrandItem? {
            return if(list != null && list.isNotEmpty()) list[0] else null
        }


    }


}
