/*
 * Holds home page state as LiveData. Advert JSON is parsed and posted into a private list, and
 * advertItem exposes only the first entry of that list through Transformations.map. homeBabel,
 * floorBabel and selectedIndex are public holders with no logic in this class.
 */
package com.jd.toplife.home.viewmodel

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.MutableLiveData
import com.jd.common.cache.DnsResponseArray
import com.jd.common.cache.JsonObjectWrapper
import com.jd.toplife.bean.BabelResultVO
import com.jd.toplife.temp.BrandData
import org.json.JSONException
import org.json.JSONObject

class DynamicViewModel : ViewModel() {

    val homeBabel: MutableLiveData<BabelResultVO> = MutableLiveData()

    val floorBabel: MutableLiveData<BabelResultVO> = MutableLiveData()

    val selectedIndex: MutableLiveData<Int> = MutableLiveData()

    private val indexList: MutableLiveData<ArrayList<Int>> = MutableLiveData()


    private val advertList: MutableLiveData<List<BrandData.BrandItem>> = MutableLiveData()

    /**
     * The map runs again each time advertList changes, but only while advertItem has an active
     * observer.
     */
    val advertItem : LiveData<BrandData.BrandItem?> = Transformations.map(advertList,FirstItemMapper)


    fun loadAdverts(json: String) {
        try {
            val wrapper = JsonObjectWrapper(JSONObject(json))
            // A missing or JSON-null success key counts as failure, so nothing is posted.
            val success = if (wrapper.isNull("success")) false else wrapper.getBooleanValue("success")
            if (success) {
                val dataArray: DnsResponseArray = wrapper.getJSONArrayOrNull("data")
                val brandData = BrandData(dataArray)
                // postValue works from any thread; the mapper then turns the list into its first
                // item, or null for an empty list.
                advertList.postValue(brandData.brandItems)
            }
        } catch (e: JSONException) {
            // A JSONException is only logged, so advertList keeps its previous value.
            e.printStackTrace()
        }
    }

    // Emits the first advert, or null when there is none
    private object FirstItemMapper:Function<List<BrandData.BrandItem>,BrandData.BrandItem?>{
        override fun apply(list: List<BrandData.BrandItem>?): BrandData.BrandItem? {
            return if(list != null && list.isNotEmpty()) list[0] else null
        }
    }


}
