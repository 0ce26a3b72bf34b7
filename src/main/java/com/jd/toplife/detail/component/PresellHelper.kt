/*
 * Reads the presell model of an ActivityCollectModelKT to decide which purchase panel a product
 * detail screen shows, and fills the deposit panel with dates and amount. The checks are
 * activityType 2 and, for the deposit case, payType 1. Two query methods make the same check
 * before calling ShopRemindApi. Their adapters parse the reply into a BaseVO with Gson and pass
 * its code and data to small listener interfaces.
 */
package com.jd.toplife.detail.component

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.jd.common.cache.DownloadInfo
import com.jd.common.cache.HttpError
import com.jd.common.cache.HttpGroup
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.ActivityCollectModelKT
import com.jd.toplife.bean.BaseVO
import com.jd.toplife.bean.ProductDetailBean
import com.jd.toplife.request.ShopRemindApi

class PresellHelper {

    /**
     * A null model or a null presell gives false; only activityType 2 gives true.
     */
    fun isPresell(collectModel: ActivityCollectModelKT?): Boolean {
        return collectModel?.presell?.activityType == 2
    }

    /**
     * Requires both activityType 2 and payType 1.
     */
    fun isPresellFirstPay(collectModel: ActivityCollectModelKT?): Boolean {
        return isPresell(collectModel) && collectModel?.presell?.payType == 1
    }

    /**
     * The activity must be non-null and its layout must contain presell_firstpay_layout and
     * presell_firstpay_btn_favor, because these two lookups are cast to non-null types and throw
     * otherwise.
     */
    fun bindPresellView(bean: ProductDetailBean?, activity: BaseActivity?) {
        val firstPayLayout = activity?.findViewById<ViewGroup>(R.id.presell_firstpay_layout) as ViewGroup
        val favorBtn = activity?.findViewById<ImageView>(R.id.presell_firstpay_btn_favor) as ImageView
        val payTimeView = activity?.findViewById<TextView>(R.id.pay_dingjin_time)
        val finalPeriodView = activity?.findViewById<TextView>(R.id.pay_final_period)
        val dingjinLayout = activity?.findViewById<ViewGroup>(R.id.pay_dingjin_layout)
        val noticeView = activity?.findViewById<TextView>(R.id.pay_dingjin_notice)
        val labelView = activity?.findViewById<TextView>(R.id.pay_dingjin_label)
        val valueView = activity?.findViewById<TextView>(R.id.pay_dingjin_value)
        val noGoodLayout = activity?.findViewById<ViewGroup>(R.id.ll_pop_shop_car_no_good)

        val presellModel = bean?.activityCollectModel?.presell
        // Non-presell products show the no-goods layout and hide the deposit panel. A presell that
        // is not payType 1, or whose activityState is not 2 or 3, leaves both visibilities as they
        // were.
        if (isPresell(bean?.activityCollectModel)) {
            if (isPresellFirstPay(bean?.activityCollectModel)) {
                if (presellModel?.activityState == 2 || presellModel?.activityState == 3) {
                    noGoodLayout?.visibility = View.GONE
                    firstPayLayout?.visibility = View.VISIBLE
                    // Only state 3 recolours the panel, swaps the notice text and hides the label.
                    // Nothing resets these for state 2, so a view bound earlier in state 3 keeps
                    // that look.
                    if (presellModel?.activityState == 3) {
                        dingjinLayout?.setBackgroundColor(activity?.resources?.getColor(R.color.luxury_gold)!!)
                        noticeView?.text = activity?.resources?.getString(R.string.pre_sale_pay_earnest_text)
                        labelView?.visibility = View.GONE
                    }
                    // String templates print null fields as the text "null". Example: a missing
                    // startDate with endDate E shows "null ~ E".
                    payTimeView?.text = "${presellModel?.startDate} ~ ${presellModel?.endDate}"
                    finalPeriodView?.text = "${presellModel?.finalPayStartDate} ~ ${presellModel?.finalPayEndDate}"
                    valueView?.text = presellModel?.firstPay
                }
            }
        } else {
            noGoodLayout?.visibility = View.VISIBLE
            firstPayLayout?.visibility = View.GONE
        }
    }

    fun querySkuPresell(activity: BaseActivity, skuId: String, model: ActivityCollectModelKT.PresellActModel?, listener: PresellSkuCallback) {
        // After the smart cast from the safe call, model is non-null here. When the condition
        // fails, no request is sent and the listener is never called.
        if (model?.activityType == 2 && model.payType == 1) {
            ShopRemindApi.fetchState(activity, skuId, PresellSkuCallbackAdapter(listener))
        }
    }

    /**
     * Same guard as querySkuPresell, but calls setRemind and reports through
     * PresellStatusCallback.
     */
    fun queryPresellStatus(activity: BaseActivity, skuId: String, model: ActivityCollectModelKT.PresellActModel?, listener: PresellStatusCallback) {
        if (model?.activityType == 2 && model.payType == 1) {
            ShopRemindApi.setRemind(activity, skuId, PresellStatusCallbackAdapter(listener))
        }
    }

    class PresellSkuCallbackAdapter(private val listener: PresellSkuCallback) : HttpGroup.FullCallback {
        override fun onReady() {

        }

        override fun onEnd(httpResponse: DownloadInfo?) {
            val rs: BaseVO<*> = Gson().fromJson(httpResponse?.getResponseString(), BaseVO::class.java)
            // Both branches make the same call, so the listener receives the code and the data as
            // a string whether or not isSuccess is true.
            if (rs.isSuccess) {
                listener.onResult(rs.code, rs.data as String?)
            } else {
                listener.onResult(rs.code, rs.data as String?)
            }
        }

        override fun onError(error: HttpError?) {

        }

    }

    /**
     * Receives the BaseVO code and its data string from a fetchState reply.
     */
    interface PresellSkuCallback {
        fun onResult(code: Int, msg: String?)
    }

    class PresellStatusCallbackAdapter(private val listener: PresellStatusCallback) : HttpGroup.FullCallback {
        override fun onEnd(httpResponse: DownloadInfo?) {
            val rs: BaseVO<*> = Gson().fromJson(httpResponse?.getResponseString(), BaseVO::class.java)
            if (rs.isSuccess) {
                listener.onStatus(rs.code, rs.data as String?)
            } else {
                listener.onStatus(rs.code, rs.data as String?)
            }
        }

        override fun onReady() {

        }

        override fun onError(error: HttpError?) {

        }
    }

    /**
     * Receives the BaseVO code and its data string from a setRemind reply.
     */
    interface PresellStatusCallback {
        fun onStatus(s: Int, d: String?)
    }



}
