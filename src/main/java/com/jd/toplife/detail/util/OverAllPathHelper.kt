/*
 * Sends a request carrying a sku to the sku/overAllPath path through the activity's HTTP group,
 * reporting to the given callback.
 */
package com.jd.toplife.detail.util

import com.jd.common.cache.HttpGroup
import com.jd.common.cache.RequestTask
import com.jd.toplife.base.BaseActivity

class OverAllPathHelper {
    companion object Factory {
        fun launch(activity: BaseActivity, listener: HttpGroup.FullCallback, sku: String?) {
            // A null, empty or whitespace-only sku skips the request entirely, so the listener is
            // never called.
            if (!sku.isNullOrBlank()) {
                activity.newHttpGroup(RequestTask().apply {
                    setListener(listener)
                    setPath("sku/overAllPath")
                    addParam("sku", sku)
                }).start()
            }
        }
    }

}
