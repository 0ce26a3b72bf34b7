/*
 * Sends the network calls of the selection flow. Each function checks its required arguments,
 * builds a RequestTask with a fixed path and parameters, and starts it through the activity's
 * HttpGroup; the given callback receives the result. When a required argument is missing, the
 * function returns without sending anything and the callback is never called.
 */
package com.jd.toplife.detail.combine.request

import com.jd.common.cache.HttpGroup
import com.jd.common.cache.RequestTask
import com.jd.toplife.base.BaseActivity

class ZtRequests {

  /**
   * Named companion, so a call can read ZtRequests.submitStep(...) or
   * ZtRequests.Launcher.submitStep(...).
   */
  companion object Launcher {

    fun submitStep(
      activity  : BaseActivity,
      listener  : HttpGroup.FullCallback,
      gId       : String?,
      ztId      : String?,
      stepId    : Int?,
      selected  : String?
    ) {
      // selected is optional here; stepId is sent as its decimal text, e.g. 3 becomes "3".
      if (gId.isNullOrBlank() || ztId.isNullOrBlank() || stepId == null) {
        return
      }

      val task = RequestTask()
      task.setListener(listener)
      task.setPath("zt/1")
      task.addParam("gId", gId)
      task.addParam("ztId", ztId)
      task.addParam("selected", selected)
      task.addParam("stepId", stepId.toString())
      activity.newHttpGroup(task).start()
    }

    fun showTopic(
      activity  : BaseActivity,
      listener  : HttpGroup.FullCallback,
      gId       : String?,
      ztId      : String?,
      sku       : String?
    ) {
      // sku is not checked for this call and is passed as given.
      if (gId.isNullOrBlank() || ztId.isNullOrBlank()) {
        return
      }

      val task = RequestTask()
      task.setListener(listener)
      task.setPath("zt/show")
      task.addParam("gId", gId)
      task.addParam("ztId", ztId)
      task.addParam("sku", sku)
      activity.newHttpGroup(task).start()
    }

    fun nextStep(
      activity  : BaseActivity,
      listener  : HttpGroup.FullCallback,
      gId       : String?,
      ztId      : String?,
      sku       : String?,
      stepId    : Int?
    ) {
      // Unlike showTopic, this call needs a non-blank sku and a stepId.
      if (gId.isNullOrBlank() || ztId.isNullOrBlank() || sku.isNullOrBlank() ||
          stepId == null) {
        return
      }

      val task = RequestTask()
      task.setListener(listener)
      task.setPath("zt/next")
      task.addParam("gId", gId)
      task.addParam("ztId", ztId)
      task.addParam("sku", sku)
      task.addParam("stepId", stepId.toString())
      activity.newHttpGroup(task).start()
    }

    fun selectOption(
      activity  : BaseActivity,
      listener  : HttpGroup.FullCallback,
      gId       : String?,
      ztId      : String?,
      sku       : String?,
      stepId    : Int?,
      selected  : String?
    ) {
      // selected only has to be non-null, so an empty string is still sent; stepId is optional,
      // and its parameter is left out when it is null.
      if (gId.isNullOrBlank() || ztId.isNullOrBlank() || selected == null) {
        return
      }

      val task = RequestTask()
      task.setListener(listener)
      task.setPath("zt/select")
      task.addParam("gId", gId)
      task.addParam("ztId", ztId)
      task.addParam("sku", sku)
      stepId?.let {
        task.addParam("stepId", it.toString())
      }
      task.addParam("selected", selected)
      activity.newHttpGroup(task).start()
    }
  }
}
