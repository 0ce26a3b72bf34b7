/*
 * Shows or hides the reservation and presale blocks of a product detail page based on the
 * activity's presell data. It also decides whether a presale purchase may go ahead.
 * updatePresellViews checks activityType through the two type checks to toggle each block, then
 * uses payType to pick labels and which rows appear. checkBuyLimit lets presales without a buy
 * limit through at once. For buyLimitType 1 it sends a request, and BuyLimitCallback turns the
 * reply into a BaseVO. Every outcome reaches the caller through PresellResultListener.
 */
package com.jd.toplife.detail.component

import android.view.View
import android.view.ViewGroup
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
import com.jd.toplife.request.BuyRuleApi

class PresellViewHelper {

    /**
     * 预约
     */
    fun isPresellTypeOne(collect: ActivityCollectModelKT?): Boolean {
        // activityType 1 marks a reservation; a null collect, presell or type gives false, so
        // missing data hides the reservation block.
        return collect?.presell?.activityType?.let { it == 1 } ?: false

    }

    /**
     * 预售
     */
    fun isPresellTypeTwo(collect: ActivityCollectModelKT?): Boolean {
        return collect?.presell?.activityType?.let {it == 2} ?: false
    }

    /**
     * A null productDetail sets both blocks to GONE, and a null view turns every step into a
     * no-op, since all lookups are null-safe.
     */
    fun updatePresellViews(productDetail: ProductDetailBean?, view: View?) {
        val bookLayout = view?.findViewById<ViewGroup>(R.id.product_detail_presell_book)
        val presellLayout = view?.findViewById<ViewGroup>(R.id.product_detail_presell)
        val presell = productDetail?.activityCollectModel?.presell

        // 预售区域顶部标签
        val presellTypeLabel = view?.findViewById<TextView>(R.id.product_detail_presell_type)
        val presellLabelDivider = view?.findViewById<View>(R.id.presell_label_divider)
        // 预计发货日期
        val presellAllShipDate = view?.findViewById<TextView>(R.id.product_detail_shipdate_text)
        // 全款价格
        val presellAllTxtValue = view?.findViewById<TextView>(R.id.presell_all_price_value)
        // 全款标签
        val presellAllTxtLabel = view?.findViewById<TextView>(R.id.presell_all_price_label)
        val presellCountdownLayout = view?.findViewById<ViewGroup>(R.id.countdown_layout)
        val presellCountdownText = view?.findViewById<TextView>(R.id.product_detail_presellcountdown_text)

        // 预约
        if (isPresellTypeOne(productDetail?.activityCollectModel)) {
            bookLayout?.visibility = View.VISIBLE
            val bookTxt = bookLayout?.findViewById<TextView>(R.id.product_detail_presell_book_text)
            // For a reservation the ship date is the only text shown in the block.
            bookTxt?.text = presell?.shipDate
        } else {
            bookLayout?.visibility = View.GONE
        }

        // 预售
        if (isPresellTypeTwo(productDetail?.activityCollectModel)) {
            presellLayout?.visibility = View.VISIBLE
            // payType 1 hides the divider, ship date and countdown, leaving only the total price
            // under the first-pay label; payType 2 shows them all. Any other payType makes the
            // presale block visible without changing its inner views.
            if (productDetail?.activityCollectModel?.presell?.payType == 1) {
                presellLabelDivider?.visibility = View.GONE
                presellAllShipDate?.visibility = View.GONE
                presellCountdownLayout?.visibility = View.GONE

                presellAllTxtValue?.visibility = View.VISIBLE
                presellTypeLabel?.text = view?.context?.resources?.getString(R.string.product_detail_presell_first_pay)
                presellAllTxtValue?.visibility = View.VISIBLE
                presellAllTxtValue?.text = presell?.totalPay

            } else if (productDetail?.activityCollectModel?.presell?.payType == 2) {
                presellCountdownLayout?.visibility = View.VISIBLE
                presellLabelDivider?.visibility = View.VISIBLE
                presellAllShipDate?.visibility = View.VISIBLE
                presellAllTxtValue?.visibility = View.VISIBLE
                presellTypeLabel?.text = view?.context?.resources?.getString(R.string.full_pay_presell_time_limited)
                // Only this branch sets the price label text, so under payType 1 the label keeps
                // whatever the layout or an earlier call left.
                presellAllTxtLabel?.text = view?.context?.resources?.getString(R.string.product_detail_presell_price_flag)
                presellAllTxtValue?.text = presell?.totalPay
                // 发货时间
                presellAllShipDate?.text = presell?.shipDate

            }

        } else {
            presellLayout?.visibility = View.GONE
        }
    }

    class BuyLimitCallback(private val listener: PresellResultListener) : HttpGroup.FullCallback {
        override fun onEnd(info: DownloadInfo?) {
            // The reply body is read from info.url and parsed as a BaseVO; isSuccess picks the
            // flag passed on with the server message.
            val baseVO = Gson().fromJson(info?.url, BaseVO::class.java)
            if (baseVO.isSuccess) {
                listener.onResult(true, baseVO.message)
            } else {
                listener.onResult(false, baseVO.message)
            }
        }

        override fun onError(error: HttpError?) {
            // A network error reports failure with an empty message.
            listener.onResult(false, "")
        }

        override fun onReady() {
        }
    }

    /**
     * The result arrives through the listener, either at once or after the request returns. A null
     * presell fails with an empty message.
     */
    fun checkBuyLimit(activity: BaseActivity, skuId: String, presell: ActivityCollectModelKT.PresellActModel?, listener: PresellResultListener) {
        if (presell != null) {
            // 非限购类型,直接通过
            if (presell.buyLimitType != 1) {
                listener.onResult(true, "")
            } else {
                // 限购,请求接口判断
                BuyRuleApi.checkPreBuy(activity, skuId, BuyLimitCallback(listener))
            }

        } else {
            listener.onResult(false, "")
        }
    }


    /**
     * Receives the buy-limit result; message may be empty when no server text is available.
     */
    interface PresellResultListener {
        fun onResult(success: Boolean, message: String)
    }


}
