/*
 * Holds the combine screen's state as LiveData fields that views observe. In the shown code,
 * showData, nextData, stockStatus and selectData are filled by CombineLifecycleObserver callbacks
 * through postValue. These writes may come from any thread, and when several arrive before the
 * main thread runs, observers receive only the last one.
 */
package com.jd.toplife.detail.combine.lifecycler

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.MutableLiveData

import com.jd.toplife.detail.bean.CombineComponentVO
import com.jd.toplife.detail.bean.CombineNextVO
import com.jd.toplife.detail.bean.CombineSelectVO
import com.jd.toplife.detail.bean.CombineShowVO
import com.jd.toplife.detail.bean.CombineSkuVO
import com.jd.toplife.detail.bean.CombineStockStatusVO

class CombineViewModel : ViewModel() {
    val showData: MutableLiveData<CombineShowVO> = MutableLiveData()
    val components: MutableLiveData<List<CombineComponentVO>> = MutableLiveData()
    val skus: MutableLiveData<List<CombineSkuVO>> = MutableLiveData()
    val stockStatus: MutableLiveData<List<CombineStockStatusVO>> = MutableLiveData()
    val nextData: MutableLiveData<CombineNextVO> = MutableLiveData()
    val selectData: MutableLiveData<CombineSelectVO> = MutableLiveData()

    /**
     * A null vo is posted as well, so observers must handle a null CombineShowVO.
     */
    fun updateShowData(vo: CombineShowVO?) {
        showData.postValue(vo)
    }
}
