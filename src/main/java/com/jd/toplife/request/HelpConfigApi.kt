/*
 * Requests the help configuration with caching off and no progress indicator. Each call builds a
 * new task and hands the response to the caller's listener.
 */
package com.jd.toplife.request

import com.jd.common.cache.HttpGroup
import com.jd.common.cache.RequestTask
import com.jd.toplife.base.BaseActivity

/**
 * 帮助配置Api
 */
class HelpConfigApi{

    companion object {

        private val showConfigPath = "help/showConfig"

        fun requestConfig(activity: BaseActivity, listener: HttpGroup.FullCallback){
            val task = RequestTask()
            task.setPath(showConfigPath)
            task.setType(0)
            task.setShowProgress(false)
            task.setUseCache(false)
            task.setListener(listener)
            activity.newHttpGroup(task).start()

        }
    }
}
