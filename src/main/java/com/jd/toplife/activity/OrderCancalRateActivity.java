/*
 * Shows a cancelled or refunded order's status, reason, payment method and amount, above a list of
 * progress steps built from the server reply. start passes the order id and payment details as
 * extras. onCreate binds the views first, because readIntentExtras uses them to set the title, the
 * status text and the refund row before it sends the request. onEnd parses the reply tagged 1018
 * and hands the result to the handler, which stores it and calls showDetail.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.LogisticsAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CancalOrderRate;
import com.jd.toplife.api.CancelOrderRateRequest;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.utils.StringUtils;

import java.util.HashMap;

/**
 * Shows the progress of a cancelled or refunded order. The detail is requested with type "bt" and
 * drawn on the main thread through uiHandler.
 */
public class OrderCancalRateActivity extends BaseActivity implements HttpGroup.FullCallback {

    private ListView logisticsList;

    private CancalOrderRate cancalRate;
    private long orderId;
    private String payMethod;
    private String payMoney;
    private boolean isBackMoney;
    private String payDate;
    /**
     * readIntentExtras sets this to "2" for a plain cancellation and to "1" otherwise, before the
     * first request goes out.
     */
    private String detailType = "1";
    private boolean isTailOvertime;
    private TextView orderIdText;
    private TextView statusText;
    private TextView reasonText;
    private TextView payMethodText;
    private TextView payMoneyText;
    private RelativeLayout backMoneyLayout;

    /**
     * payMethod and payMoney are display text only; isBackMoney, payDate and isTailOvertime decide
     * how the screen is labelled.
     */
    public static void start(BaseActivity fromActivity, long orderId, String payMethod, String payMoney, boolean isBackMoney, String payDate, boolean isTailOvertime) {

        Intent intent = new Intent();
        intent.putExtra("orderId", orderId);
        intent.putExtra("payMethodStr", payMethod);
        intent.putExtra("payMoneyStr", payMoney);
        intent.putExtra("isBackMoney", isBackMoney);
        intent.putExtra("payDate", payDate);
        intent.putExtra("isTailOvertime", isTailOvertime);
        intent.setClass(fromActivity, OrderCancalRateActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancal_order_rate);
        bindViews();
        readIntentExtras();
    }

    /**
     * onEnd handles only replies whose message parses to 1018, the last number passed here.
     */
    public void requestDetail() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("orderId", orderId + "");
        param.put("bt", detailType);
        PostRequests.postRequest(this, this, 1, "orderCenter/getOrderCancelDetail", param, false, 1018);
    }

    private void readIntentExtras() {
        // Missing extras give order id 0, null strings and false flags.
        orderId = getIntent().getLongExtra("orderId", 0l);
        payMethod = getIntent().getStringExtra("payMethodStr");
        payMoney = getIntent().getStringExtra("payMoneyStr");
        isBackMoney = getIntent().getBooleanExtra("isBackMoney", false);
        payDate = getIntent().getStringExtra("payDate");
        isTailOvertime = getIntent().getBooleanExtra("isTailOvertime", false);

        // With no refund and no pay date, the order counts as a plain cancellation. Otherwise
        // isTailOvertime decides: true shows cancelled with the cancel title and no refund row,
        // and false shows refunded with the refund title and row; both send type "1".
        if (!isBackMoney && TextUtils.isEmpty(payDate)) {
            backMoneyLayout.setVisibility(View.GONE);
            setTitleRes(R.string.txt_cancal_order_rate_title);
            detailType = "2";
            statusText.setText("已取消");
        } else {
            statusText.setText(isTailOvertime ? "已取消" : "已退款");
            backMoneyLayout.setVisibility(isTailOvertime ? View.GONE : View.VISIBLE);
            setTitleText(isTailOvertime ? getString(R.string.txt_cancal_order_rate_title) : getString(R.string.txt_cancal_order_back_money_title));
            detailType = "1";
        }
        statusText.setTextColor(this.getResources().getColor(R.color.not_pay_order_bg));
        // The request goes out only after detailType has been chosen.
        requestDetail();
    }


    private void bindViews() {
        logisticsList = (ListView) findViewById(R.id.lv_logictiscs);
        orderIdText = (TextView) findViewById(R.id.tv_send_order_id);
        statusText = (TextView) findViewById(R.id.tv_send_order_statu);
        reasonText = (TextView) findViewById(R.id.tv_cancal_order_reason);
        payMethodText = (TextView) findViewById(R.id.tv_cancal_order_pay_method);
        payMoneyText = (TextView) findViewById(R.id.tv_cancal_order_pay_money);
        backMoneyLayout = (RelativeLayout) findViewById(R.id.rl_back_money);

    }

    /**
     * Needs a non-null cancalRate. The reason, method and amount replace the layout text only when
     * non-empty, and the amount gets a yuan sign, so "99.00" shows as "￥99.00".
     */
    private void showDetail() {
        logisticsList.setAdapter(new LogisticsAdapter(this, cancalRate));
        orderIdText.setText(cancalRate.getOrderId() + "");
        if (!StringUtils.isNullOrEmpty(cancalRate.getCancelReason())) {
            reasonText.setText(cancalRate.getCancelReason());
        }
        if (!StringUtils.isNullOrEmpty(payMethod)) {
            payMethodText.setText(payMethod);
        }
        if (!StringUtils.isNullOrEmpty(payMoney)) {
            payMoneyText.setText("￥" + payMoney);
        }
    }


    @Override
    public void onReady() {
    }

    @Override
    public void onEnd(DownloadInfo info) {
        int itype = 0;
        // A blank message leaves itype at 0 and the reply is ignored; a non-numeric message makes
        // Integer.parseInt throw NumberFormatException.
        if (!StringUtils.isBlank(info.getMessage())) {
            itype = Integer.parseInt(info.getMessage());
        }
        switch (itype) {
            case 1018:
            {
                // Parsing happens here and only the resulting object is passed on, so views are
                // touched only in uiHandler.
                CancelOrderRateRequest cancelRequest = new CancelOrderRateRequest(this);
                cancelRequest.parseJson(info.getUrl());
                CancalOrderRate object = cancelRequest.getCancelRate();
                Message msg = Message.obtain();
                msg.what = 1018;
                msg.obj = object;
                uiHandler.sendMessage(msg);
            }
            break;
            default: {
            }
            break;
        }
    }

    @Override
    public void onError(HttpError error) {

    }

    /**
     * Built during activity construction, so it runs on the main thread's Looper.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1018:
                {
                    cancalRate = (CancalOrderRate) msg.obj;
                    // A null parse result leaves the screen unchanged.
                    if (cancalRate != null) {
                        showDetail();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
}
