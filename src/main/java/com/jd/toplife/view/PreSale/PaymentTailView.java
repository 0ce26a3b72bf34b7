/*
 * Renders the pre-sale balance-payment breakdown inside a popup and drives its two server
 * requests. The constructor inflates the layout, binds widgets and listeners, then renders the
 * bean it was given. Tapping the coupon row hands orderId and the shared selectedCoupons map to
 * the host activity. requestData (code 1045) and requestPayUrl (code 1046) send that map, and
 * onEnd routes each reply either back into setData or to the payment web page. setWin must be
 * called first, since close, coupon and payment-success paths do nothing without the popup.
 */
package com.jd.toplife.view.PreSale;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.activity.MyOrderActivity;
import com.jd.toplife.activity.OrderDetailActivity;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.api.CouponRequests;
import com.jd.toplife.api.PreSellResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CouponRecommendVO;
import com.jd.toplife.bean.PreSellBean;
import com.jd.toplife.bean.TailInfoBean;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.PriceUtils;
import com.jd.toplife.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener and as the HttpGroup callback for both requests, so onEnd has to
 * tell the replies apart by code.
 */
public class PaymentTailView extends LinearLayout implements View.OnClickListener, HttpGroup.FullCallback {
    private BaseActivity context;
    private PopupWindow win;
    private ImageView closeIv;
    private LinearLayout payTailLl;
    private RelativeLayout couponRl;
    private TextView totalPayTv, firstPayTv, finalPayTv, freightTv, discountTv, couponNumTv, earnestStateTv, tailStateTv, needPayTailTv, realPayTotalTv, surePayTv,boldTv;
    /**
     * Sent as a decimal string in every request and passed to the host activity when the coupon
     * picker opens.
     */
    private long orderId = 0;
    private PreSellBean beans = null;
    /**
     * init runs only from the constructor, so this flag is still true there and the initial bean
     * is rendered exactly once.
     */
    private boolean isFirst = true;

    //已选优惠券
    public Map<String, String> selectedCoupons = new HashMap<>();

    public PaymentTailView(BaseActivity context, long orderId, PreSellBean beans) {
        super(context);
        this.context = context;
        this.orderId = orderId;
        this.beans = beans;
        // Attaching to this view must come before init, whose findViewById calls search these
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.payment_tail_view, this, true);
        init();
    }

    private void init() {
        boldTv= (TextView) findViewById(R.id.goods_total_price_tv);
        // Fake bold draws a thicker stroke with the current typeface instead of switching to a
        // bold font.
        boldTv.getPaint().setFakeBoldText(true);
        closeIv = (ImageView) findViewById(R.id.pre_sale_close_iv);
        payTailLl = (LinearLayout) findViewById(R.id.pay_tail_ll);
        couponRl = (RelativeLayout) findViewById(R.id.pre_sale_coupon_layout);

        totalPayTv = (TextView) findViewById(R.id.total_price_tv);
        firstPayTv = (TextView) findViewById(R.id.earnest_tv);
        finalPayTv = (TextView) findViewById(R.id.tail_tv);
        freightTv = (TextView) findViewById(R.id.freight_tv);
        discountTv = (TextView) findViewById(R.id.pre_sale_discount_tv);
        couponNumTv = (TextView) findViewById(R.id.pre_sale_coupon_num_tv);

        earnestStateTv = (TextView) findViewById(R.id.begin_pay_state_tv);
        tailStateTv = (TextView) findViewById(R.id.end_pay_state_tv);
        needPayTailTv = (TextView) findViewById(R.id.tail_pay_tv);
        realPayTotalTv = (TextView) findViewById(R.id.real_pay_tv);

        surePayTv = (TextView) findViewById(R.id.sure_pay_tv);

        setListen();
        if (isFirst) {
            isFirst = false;
            setData(beans);
        }
    }

    private void setListen() {
        couponRl.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        surePayTv.setOnClickListener(this);
    }

    /**
     * Without this popup the close and coupon taps do nothing, and a successful payment reply
     * returns without opening the payment page.
     */
    public void setWin(PopupWindow win) {
        this.win = win;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_sale_close_iv:
                if (win != null) {
                    win.dismiss();
                }
                break;
            case R.id.pre_sale_coupon_layout:
                // The picker opens only while a popup is set, and which method runs depends on the
                // host type; any other host gets no action. The map is passed by reference.
                if (win != null) {
                    if (context instanceof OrderDetailActivity) {
                        ((OrderDetailActivity) context).showCoupon(orderId, selectedCoupons);
                    } else if (context instanceof MyOrderActivity) {
                        ((MyOrderActivity) context).showCouponView(orderId, selectedCoupons);
                    } else if (context instanceof MainActivity){
                        ((MainActivity) context).forwardToMine(orderId, selectedCoupons);
                    }
                }
                break;
            case R.id.sure_pay_tv:
                requestPayUrl();
                break;
        }
    }

    @Override
    public void onEnd(DownloadInfo info) {
        // A blank message leaves the code at 0, which matches neither branch, so nothing happens;
        // the codes checked are the ones requestData and requestPayUrl pass.
        int errorCode = 0;
        if (!StringUtils.isBlank(info.getMessage())) {
            errorCode = Integer.parseInt(info.getMessage());
        }
        if (errorCode == 1045) { // 优惠券计算价格
            PreSellResponse preSellResponse = new PreSellResponse();
            // The response text is read from getUrl() and parsed into a fresh PreSellBean, which
            // re-renders the prices and the coupon row.
            preSellResponse.parseJson(info.getUrl());
            if (preSellResponse.getPreSell() != null) {
                PreSellBean beans = preSellResponse.getPreSell();
                if (beans != null) {
                    setData(beans);
                }
            }
        } else if (errorCode == 1046) {// 尾款提交
            try {
                // Expects an object such as {"success":true,"data":"<payment url>"}; a missing key
                // leaves success false or the URL empty, which ends the method.
                JSONObject json = new JSONObject(info.getUrl());
                boolean success = false;
                String urlStr = "";
                if (!json.isNull("success")) {
                    success = json.getBoolean("success");
                }
                if (!json.isNull("data")) {
                    urlStr = json.getString("data");
                }
                if (success && !TextUtils.isEmpty(urlStr)) {
                    // The popup is dismissed before navigating, and with no popup the payment page
                    // is not opened at all.
                    if (win != null) {
                        win.dismiss();
                    }else {
                        return;
                    }
                    if (!TextUtils.isEmpty(urlStr)) {
                        WebViewActivity.startWithLoginFrom(context, urlStr, "支付", 999, 1);
                        // Only order-detail and order-list hosts are finished after the payment
                        // page starts; a MainActivity host stays open.
                        if (context instanceof OrderDetailActivity || context instanceof MyOrderActivity) {
                            context.finish();
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                // JSON errors are printed and swallowed, so the popup stays as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Network failures leave the view unchanged.
     */
    @Override
    public void onError(HttpError error) {
    }

    @Override
    public void onReady() {
    }

    /**
     * Asks the server to recompute prices for the current coupon selection; the flag becomes "1"
     * or "0", and the reply arrives in onEnd under code 1045.
     */
    public void requestData(boolean isFirstDated) {//尾款支付接口
        TailInfoBean bean = new TailInfoBean();
        bean.setFirst(isFirstDated ? "1" : "0");
        bean.setOrderId(orderId + "");
        CouponRequests.submitTailCoupons(context, this, 0, "balance/presale_pay", bean, selectedCoupons, 1045);
    }

    /**
     * Submits the balance order with only the order id and selected coupons; the reply carries the
     * payment URL under code 1046.
     */
    public void requestPayUrl() {//尾款订单提交
        TailInfoBean submitBean = new TailInfoBean();
        submitBean.setOrderId(orderId + "");
        CouponRequests.submitTailCoupons(context, this, 1, "balance/write_coupon", submitBean, selectedCoupons, 1046);
    }

    //优惠券计算数据
    private void setData(PreSellBean beans) {
        // A null bean leaves every field as it is.
        if (beans == null) {
            return;
        } else {
            // An empty freight string shows "0.00" rather than a blank field.
            freightTv.setText(!TextUtils.isEmpty(beans.getFreight()) ? beans.getFreight() : "0.00");
            PriceUtils.setPriceText(totalPayTv, beans.getTotalPay(), false);
            PriceUtils.setPriceText(firstPayTv, beans.getFirstPay(), false);
            PriceUtils.setPriceText(finalPayTv, beans.getFinalPay(), false);
            // The amount still owed fills both the balance line and the bottom total.
            PriceUtils.setPriceText(needPayTailTv, beans.getShouldPay(), false);
            PriceUtils.setPriceText(realPayTotalTv, beans.getShouldPay(), false);
            couponRl.setVisibility(View.VISIBLE);
            // With no recommendation object the coupon label reads as unavailable in dark text on
            // white, and the discount text is cleared.
            if (beans.getCouponRecommendVO() == null) {
                couponNumTv.setBackgroundColor(context.getResources().getColor(R.color.white));
                couponNumTv.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
                couponNumTv.setText("无可用");
                discountTv.setText("");
            } else {
                CouponRecommendVO couponRecommendVO = beans.getCouponRecommendVO();
                boolean sale = false;
                // A non-empty amount description marks a discount as applied, which inverts the
                // label colours to white text on a dark background.
                if (!TextUtils.isEmpty(couponRecommendVO.getAmountDesc())) {
                    sale = true;
                    discountTv.setText(couponRecommendVO.getAmountDesc());
                }
                if (!TextUtils.isEmpty(couponRecommendVO.getSelectDesc())) {
                    if (sale) {
                        couponNumTv.setBackgroundColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
                        couponNumTv.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        couponNumTv.setBackgroundColor(context.getResources().getColor(R.color.white));
                        couponNumTv.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
                    }
                    couponNumTv.setText(couponRecommendVO.getSelectDesc());
                }
                // The server's cached selection replaces the map only when it has entries;
                // otherwise the earlier selection is kept for the next request.
                if (ListUtils.isNotEmpty(couponRecommendVO.getCachedCoupons())) {
                    selectedCoupons = couponRecommendVO.getCachedCoupons();
                }
            }
            return;
        }
    }

    /**
     * Serializable holder for the selected-coupon map. As a static nested class it holds no
     * reference to the outer view.
     */
    public static class SelectedCoupons implements Serializable {

        /**
         * A fixed id keeps serialized instances readable across builds that leave the field layout
         * unchanged.
         */
        private static final long serialVersionUID = 277504080515308723L;
        /**
         * Declared as the Map interface, so serialization succeeds only if the stored map
         * implementation is itself serializable.
         */
        private Map<String, String> selectedCoupons;

        public Map<String, String> getSelectedCoupons() {
            return selectedCoupons;
        }

        public void setSelectedCoupons(Map<String, String> selectedCoupons) {
            this.selectedCoupons = selectedCoupons;
        }
    }

}
