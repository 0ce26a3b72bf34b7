/*
 * Requests a configured tip for a numbered position, with caching off, and passes the response to
 * the listener.
 */
package com.jd.toplife.request

import com.jd.common.cache.HttpGroup
import com.jd.common.cache.RequestTask
import com.jd.toplife.base.BaseActivity

/**
 * 提示语的配置Api
 */
class TipApi{

    companion object {
        private  var tipUrl = "tip/get"

        fun getTip(activity: BaseActivity, index: Int, listener: HttpGroup.FullCallback){
            val task = RequestTask()
            task.setType(0)
            task.setNotifyUser(false)
            // The position is added to the path as a query string rather than through putParam, so
            // index 3 gives "tip/get?tipPosition=3".
            task.setPath(tipUrl+ "?tipPosition=" + index)
            task.setUseCache(false)
            task.setListener(listener)
            activity.newHttpGroup(task).start()

        }

    }

}
