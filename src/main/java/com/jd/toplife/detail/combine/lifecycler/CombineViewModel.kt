package com.jd.toplife.detail.combine.lifecycler

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.k

import com.jd.toplife.detail.bean.CombineComponentVO
import com.jd.toplife.detail.bean.CombineNextVO
import com.jd.toplife.detail.bean.CombineSelectVO
import com.jd.toplife.detail.bean.CombineShowVO
import com.jd.toplife.detail.bean.CombineSkuVO
import com.jd.toplife.detail.bean.CombineStockStatusVO

/**
 * Holds one observable field per server response; the callbacks in CombineLifecycleObserver post
 * into them.
 */
class CombineViewModel : ViewModel() {
    val showData: k<CombineShowVO> = k()
    /**
     * components and skus are never written in this class.
     */
    val components: k<List<CombineComponentVO>> = k()
    val skus: k<List<CombineSkuVO>> = k()
    val stockStatus: k<List<CombineStockStatusVO>> = k()
    val nextData: k<CombineNextVO> = k()
    val selectData: k<CombineSelectVO> = k()

    fun updateShowData(vo: CombineShowVO?) {
        showData.a(vo)
    }
}
