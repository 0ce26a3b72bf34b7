/*
 * Builds one pre-purchase check request for a single SKU, with user notification turned off, and
 * starts it through the calling activity's HTTP group so the result goes only to the listener.
 */
package com.jd.toplife.request

import com.jd.common.cache.HttpGroup
import com.jd.common.cache.RequestTask
import com.jd.toplife.base.BaseActivity

/**
 * 商品预购校验Api
 */
class BuyRuleApi{

    companion object {

        private  var preBuyUrl = "buyrule/checkPreBuy"

        fun checkPreBuy(activity: BaseActivity, skuId: String, listener: HttpGroup.FullCallback)  {
            val task = RequestTask()
            task.setType(1)
            task.setNotifyUser(false)
            task.setPath(preBuyUrl)
            task.setListener(listener)
            // The SKU goes under the key sku, whereas the ShopRemindApi calls send it as skuId.
            task.putParam("sku", skuId)
            activity.newHttpGroup(task).start()

        }

    }

}
