/*
 * Requests the sku id list for a sku through OverAllPathHelper and keeps it in skuIds. The
 * activity's recently viewed section is redrawn only when a non-empty reply differs from the
 * stored list. The comparison checks size and membership, not order.
 */
package com.jd.toplife.detail.component

import com.google.gson.Gson
import com.jd.common.cache.DownloadInfo
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.toplife.activity.ProductDetailActivity
import com.jd.toplife.detail.util.OverAllPathHelper
import com.jd.toplife.detail.bean.OverAllBean

class OverAllSkuManager(val activity: ProductDetailActivity) {
    val skuIds: ArrayList<String> = arrayListOf()

    fun fetchOverAll(sku: String) {
        OverAllPathHelper.launch(activity, OverAllCallback(), sku)
    }

    /**
     * After a clear, the next non-empty reply always counts as changed, because the comparison
     * needs a non-empty stored list.
     */
    fun clearSkuIds() {
        skuIds.clear()
    }

    inner class OverAllCallback : HttpGroup.FullCallback {
        override fun onReady() {

        }

        override fun onEnd(httpResponse: DownloadInfo?) {
            // A null response, or a null data field, leaves the list null, and nothing happens. An
            // empty list is also ignored by takeIf.
            val skuList: List<String>? = Gson().fromJson(httpResponse?.getResponseString(), OverAllBean::class.java)?.data
            skuList?.takeIf { it.isNotEmpty() }?.run {
                // Refresh only when the received sku ids differ from the stored ones
                var changed = false
                // The lists count as unchanged when they have the same size and every stored id
                // appears in the reply. Example: stored [a, b] and received [b, a] count as
                // unchanged. Because only membership is checked, stored [a, a] and received [a, b]
                // also count as unchanged.
                if (skuIds.isNotEmpty() && skuIds.size == this.size) {
                    skuIds.forEach { skuId ->
                        if (!this.contains(skuId)) {
                            changed = true
                        }
                    }
                } else {
                    changed = true
                }
                if (changed) {
                    // The old contents are replaced with the reply's ids in the reply's order
                    // before the activity is asked to redraw.
                    skuIds.clear()
                    this.toList().forEach {
                        skuIds.add(it)
                    }
                    activity.showRecentViewed()
                }
            }
        }

        override fun onError(error: HttpError?) {

        }
    }
}
