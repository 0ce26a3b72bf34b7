/*
 * Keeps the selected item as observable state and derives its sub-item list from it, so observers
 * of subItems are updated whenever selectedItem is set.
 */
package com.jd.toplife.tclass.viewmodel

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel

import com.jd.toplife.tclass.bean.TClassItem
import com.jd.toplife.tclass.bean.TClassSubItem

class TClassViewModel : ViewModel() {
    val selectedItem = MutableLiveData<TClassItem>()
    val subItems: LiveData<List<TClassSubItem>> = Transformations.map(selectedItem, SubItemsMapper)
    private val itemList = MutableLiveData<List<TClassItem>>()

    private object SubItemsMapper : Function<TClassItem?,List<TClassSubItem>> {
        override fun apply(item: TClassItem?): List<TClassSubItem>? {
            // A null selection maps to a null list, not an empty one.
            return item?.subItems
        }
    }

}
