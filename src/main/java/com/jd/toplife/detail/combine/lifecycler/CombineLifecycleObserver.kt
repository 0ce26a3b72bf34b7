/*
 * Links a combine screen's lifecycle and user actions to network requests, and puts each parsed
 * reply into a CombineViewModel. ON_CREATE requests the topic display data, and goNext and select
 * send further requests built from what the StepTracker holds at the moment of the call. Each
 * request has its own inner callback. The callback parses the response string with Gson into a
 * CombineResultVO of its payload type and posts that payload to one LiveData of the view model.
 * Only onEnd does work, so an errored request posts nothing.
 */
package com.jd.toplife.detail.combine.lifecycler

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jd.common.cache.DownloadInfo
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.toplife.detail.bean.CombineNextVO
import com.jd.toplife.detail.bean.CombineResultVO
import com.jd.toplife.detail.bean.CombineSelectVO
import com.jd.toplife.detail.bean.CombineShowVO
import com.jd.toplife.detail.bean.CombineStockVO
import com.jd.toplife.detail.combine.CombineActivity
import com.jd.toplife.detail.combine.StepTracker
import com.jd.toplife.detail.combine.request.ZtRequests

/**
 * The activity goes to every launcher call. The stepTrack getters are read fresh on each call, so
 * the sku, topic and step sent follow the selection at that time.
 */
class CombineLifecycleObserver(private val activity: CombineActivity,
                               private val mViewModel: CombineViewModel,
                               private val stepTrack: StepTracker
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The reply reaches showData through ShowDataCallback and updateShowData.
        ZtRequests.Launcher.showTopic(activity, ShowDataCallback(), stepTrack.getSelectedValue(), stepTrack.getTopicId(), stepTrack.getSku())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {

    }

    /**
     * Two requests go out with separate callbacks: nextStep fills nextData and submitStep fills
     * stockStatus, so the two LiveData update independently. If getCurrentStep() returns null,
     * both receive a null step id.
     */
    fun goNext() {
        val launcher = ZtRequests.Launcher
        launcher.nextStep(activity, NextDataCallback(),
                stepTrack.getSelectedValue(), stepTrack.getTopicId(),
                stepTrack.getSku(), stepTrack.getCurrentStep()?.id)
        launcher.submitStep(activity, StockDataCallback(), stepTrack.getSelectedValue(),
                stepTrack.getTopicId(), stepTrack.getCurrentStep()?.id, stepTrack.joinSelectedValues())
    }

    /**
     * Sends the joined selected values for the current step; the reply ends up in selectData.
     */
    fun select() {
        ZtRequests.Launcher.selectOption(activity, SelectDataCallback(),
                stepTrack.getSelectedValue(), stepTrack.getTopicId(),
                stepTrack.getSku(), stepTrack.getCurrentStep()?.id, stepTrack.joinSelectedValues())
    }

    inner class ShowDataCallback : HttpGroup.FullCallback {
        override fun onEnd(httpResponse: DownloadInfo) {
            // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
            // builds a CombineShowVO for data instead of a plain map.
            val resultType = object : TypeToken<CombineResultVO<CombineShowVO>>() {}.type
            // Gson returns null for a null or empty response string; resultVO is then null and
            // null is passed on.
            val resultVO: CombineResultVO<*>? = Gson().fromJson(httpResponse.getResponseString(), resultType)
            // updateShowData uses postValue, so this callback may run off the main thread.
            mViewModel.updateShowData(resultVO?.data as CombineShowVO?)
        }

        override fun onReady() {

        }

        override fun onError(error: HttpError?) {

        }

    }

    inner class NextDataCallback : HttpGroup.FullCallback {
        override fun onEnd(httpResponse: DownloadInfo) {
            val resultType = object : TypeToken<CombineResultVO<CombineNextVO>>() {}.type
            val resultVO: CombineResultVO<*>? = Gson().fromJson(httpResponse.getResponseString(), resultType)
            mViewModel.nextData.postValue(resultVO?.data as CombineNextVO?)
        }

        override fun onReady() {

        }

        override fun onError(error: HttpError?) {

        }

    }

    inner class StockDataCallback : HttpGroup.FullCallback {
        override fun onEnd(httpResponse: DownloadInfo) {
            val resultType = object : TypeToken<CombineResultVO<CombineStockVO>>() {}.type
            val resultVO: CombineResultVO<*>? = Gson().fromJson(httpResponse.getResponseString(), resultType)
            // skuList is copied into a List; if data or skuList is missing, null is posted to
            // stockStatus.
            mViewModel.stockStatus.postValue((resultVO?.data as CombineStockVO?)?.skuList?.toList())
        }

        override fun onReady() {

        }

        override fun onError(error: HttpError?) {

        }

    }

    inner class SelectDataCallback : HttpGroup.FullCallback {
        override fun onEnd(httpResponse: DownloadInfo) {
            val resultType = object : TypeToken<CombineResultVO<CombineSelectVO>>() {}.type
            val resultVO: CombineResultVO<*>? = Gson().fromJson(httpResponse.getResponseString(), resultType)
            // A reply with no data posts null, and selectData observers receive null.
            mViewModel.selectData.postValue(resultVO?.data as CombineSelectVO?)
        }

        override fun onReady() {

        }

        override fun onError(error: HttpError?) {

        }

    }

}
