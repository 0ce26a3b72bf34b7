/*
 * Publishes first-level categories through a LiveData; updateOneCates filters the list it is given
 * and pushes the result to observers.
 */
package com.jd.toplife.category.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.jd.toplife.category.bean.OneCate

class CategoryViewModel: ViewModel() {
    val oneCateLiveData: MutableLiveData<List<OneCate>> = MutableLiveData()

    fun updateOneCates(originOneCateList: List<OneCate>?) {

        originOneCateList?.forEach {
            it?.twoCates?.forEach {

            }
        }

        // 只保留 yn 为 1 的分类
        val cateList = originOneCateList?.toList()?.filter {
            // Null input leaves cateList null, so observers receive null rather than an empty
            // list.
            it.yn == 1
        }

        // Setting value must happen on the main thread; background callers would need postValue.
        oneCateLiveData.value = cateList
    }
}
