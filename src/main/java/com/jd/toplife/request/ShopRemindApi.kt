/*
 * Makes the two on-sale reminder calls for one SKU: reading the current reminder state and setting
 * a reminder. Both build a fresh task with notification off, send the same skuId and fixed source
 * parameters, and differ only in path. Responses go to the caller's listener.
 */
package com.jd.toplife.request

import com.jd.common.cache.HttpGroup
import com.jd.common.cache.RequestTask
import com.jd.toplife.base.BaseActivity

/**
 * 商品开售提醒配置Api
 */
class ShopRemindApi{

    companion object {
        private  var stateUrl = "shopRemind/getState"

        private var remindUrl = "shopRemind/setRemind"


        fun fetchState(activity: BaseActivity, skuId: String, listener: HttpGroup.FullCallback) {
            val task = RequestTask()
            task.setType(1)
            task.setNotifyUser(false)
            task.setPath(stateUrl)
            task.setListener(listener)
            task.putParam("skuId", skuId)
            // setRemind sends the same fixed source value.
            task.putParam("source", "2")
            activity.newHttpGroup(task).start()
        }

        fun setRemind(activity: BaseActivity, skuId: String, listener: HttpGroup.FullCallback){
            val task = RequestTask()
            task.setType(1)
            task.setNotifyUser(false)
            task.setPath(remindUrl)
            task.setListener(listener)
            task.putParam("skuId", skuId)
            task.putParam("source", "2")
            activity.newHttpGroup(task).start()
        }
    }

}
