/*
 * Shows one order's details and lets the user act on it: pay, pay a presale balance, cancel or
 * request a refund, confirm receipt, delete the order, call service or open an invoice PDF.
 * start() checks login before opening the screen, and onCreate finds the views, reads the order
 * id, then fires the detail request and the service-link request. Each network reply reaches
 * onEnd, which picks a branch by the integer tag in the reply's message and parses the JSON, then
 * posts to the handler so view work runs there. The handler calls bindOrderDetail, which fills
 * every section and ends with bindStatus, which picks the visible buttons from the order state.
 * Fields such as orderDetail, cancelRequested, isPresell and finalCancelTimeout are set while
 * binding or clicking and are read again by later clicks and reloads.
 */
package com.jd.toplife.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.PrefUtils;
import com.jd.common.cache.RequestOptions;
import com.jd.common.cache.RequestTask;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.adapter.OrderItemAdapter;
import com.jd.toplife.api.ActionDoneResponse;
import com.jd.toplife.api.CancelOrderReasonResponse;
import com.jd.toplife.api.ConfirmFlagResponse;
import com.jd.toplife.api.CsSubmitRequest;
import com.jd.toplife.api.OrderDetailResponse;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.PreSellResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ActivityCollectModelKT;
import com.jd.toplife.bean.CancalOrderReasonBean;
import com.jd.toplife.bean.OrderDetailBean;
import com.jd.toplife.bean.OrderInfo;
import com.jd.toplife.bean.PreSellBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.HelpRequests;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PhoneUtils;
import com.jd.toplife.utils.PriceUtils;
import com.jd.toplife.utils.ScreenUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.view.OrderTimeView;
import com.jd.toplife.view.PreSale.CouponView;
import com.jd.toplife.view.PreSale.PaymentTailView;
import com.jd.toplife.view.homecouponview.CouponTipView;
import com.jd.toplife.widget.DialogHelper;
import com.jd.toplife.widget.ReasonPickerDialog;
import com.jd.toplife.widget.SubListView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own FullCallback, so every request sent with `this` as listener reports back
 * through onReady, onError and onEnd below. The service-link request and the invoice download use
 * separate callbacks instead.
 */
public class OrderDetailActivity extends BaseActivity implements HttpGroup.FullCallback {
    /**
     * These constants are the tags passed as the last argument of each request, and onEnd switches
     * on them. Most are reused as the handler's message `what`. The confirm-receipt reply is the
     * exception: it is forwarded as MSG_REQUEST_RECEVICE_FINISH.
     */
    private static final int REQUEST_ORDER_DETAIL = 1004;
    private static final int FLAG_DEL = 1005;
    private static final int CANCEL_ORDER_JIEKOU_3_3 = 1006;
    private static final int DOQUEST_RECEVICE_ORDER_JK_3_1 = 1007;
    protected static final int MSG_REQUEST_RECEVICE_FINISH = 1012;
    private static final int GET_CANCEL_REASON_JK_6_1 = 1016;
    private static final int PRESELL_JK = 1045;

    private RelativeLayout rootLayout;
    private SubListView goodsListView;

    private RelativeLayout sendProcessLayout;
    private TextView userNameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView shopNumText;//商品数量
    private TextView payMethodText;//支付方式
    private TextView fapiaoTypeText;

    private TextView fapiaoTitleText;
    private TextView fapiaoContentText;
    private TextView viewFapiaoText;

    private TextView takeOrderTimeText;
    private TextView payTimeText;
    //尾款支付时间
    private TextView payTailTimeText;
    private TextView sendGoodTimeText;
    private TextView orderNumText;
    private TextView orderStatusText;
    private TextView goodPayMoneyText;

    /**
     * Holds the message from the last cancel reply. A failed cancel dialog shows it, and pressing
     * OK in that dialog resets it to an empty string.
     */
    private String cancelErrorMessage;
    private TextView goodTotalMoneyText;
    private TextView goodTotalMoneyStrText;

    private TextView goodBackMoneyText;
    private TextView goodRePriceText;
    private TextView goodRePriceTitleText;
    private TextView goodECardMoneyText;
    private TextView goodSendMoneyText;
    private TextView goodSendMoneyStrText;

    private OrderItemAdapter goodsAdapter;
    private String afterSalesMobile;

    private LinearLayout firstEnterLayout;
    private LinearLayout noDataLayout;
    private LinearLayout bottomBtnLayout;
    private ScrollView detailScrollView;

    private RelativeLayout cancalRateLayout;

    private TextView cancalOrderRateText;
    private TextView orderDetailSendMethodText;
    private TextView sendHintText;
    private TextView orderDetailNumText;

    private TextView orderSendProcessText;
    private TextView orderDetailProcessTimeText;

    private Button cancalOrderBtn;
    private Button contactServiceBtn;
    private Button toPayBtn;
    private Button receiveOrderBtn;
    private Button deleteOrderBtn;

    /**
     * Comes from the "orderId" intent extra, or 0 when the extra is absent. It is sent as a
     * decimal string in every request and is appended to the service link as referenceId.
     */
    private long orderId;
    /**
     * Stays null until a detail reply parses to a non-null bean, and each reload replaces it. The
     * click handlers read it directly, so they depend on a detail having been bound first.
     */
    private OrderDetailBean orderDetail;
    /**
     * Set to true when cancel is pressed in order state 2 or 3, which is the refund case. It is
     * passed to the reason dialog and decides between a success dialog and a toast-then-finish
     * after cancelling. It also changes the cancel-progress wording and is passed on to
     * OrderCancalRateActivity.
     */
    private boolean cancelRequested = false;
    //预售
    private LinearLayout cancelTipsLayout;
    private OrderTimeView countDownView;
    private TextView needPayTipsText;
    /**
     * Set to true in bindOrderDetail when the first SKU's presell model has activityType 2 and
     * payType 1. It switches the price area to the presale layout and changes the pay-time labels.
     */
    private boolean isPresell = false;
    private RelativeLayout preSellLayout;
    private RelativeLayout normalLayout;
    private TextView preSellBeginPayStateText;
    private TextView preSellEndPayStateText;
    private TextView preSellTotalMoneyText;
    private TextView preSellFirstPayText;
    private TextView preSellFinalPayText;
    private TextView preSellDiscountStrText;
    private TextView preSellDiscountText;
    private TextView preSellRealPayText;
    private TextView preSellPayTimeTermText;
    private TextView preSellFeeText;
    private TextView preSellGoodsNumText;
    /**
     * Set when a presale order's finalCancel flag is 1 and the order is not in a paid or deposit
     * state. It is forwarded to the cancel-progress screen.
     */
    private boolean finalCancelTimeout = false;
    /**
     * payTypeStr and shouldPayStr cache values from the last bound detail, so the cancel-progress
     * click can pass them on without rereading orderDetail.
     */
    private String payTypeStr;
    private String shouldPayStr;

    private LinearLayout packageCardLayout;
    private TextView packageContentText;
    private TextView cardContentText;
    private TextView viewCardNumText;
    private View cardPackDivider;
    private LinearLayout packageLayout;
    private RelativeLayout cardLayout;
    private ImageView logoImg;

    /**
     * If the login helper reports both A2 and user info, the detail screen opens directly.
     * Otherwise the same intent goes to LoginActivity.startAfterLogin, which is handed it to open
     * after login.
     */
    public static void start(BaseActivity activity, long orderId) {
        Intent intent = new Intent();
        intent.putExtra("orderId", orderId);
        intent.setClass(activity, OrderDetailActivity.class);
        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
            activity.startActivity(intent);
        } else {
            LoginActivity.startAfterLogin(activity, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before initData, because requestDetail calls showState right away and
        // showState touches the layout fields. Click listeners are attached last, once the views
        // exist.
        super.onCreate(savedInstanceState);
        trackPage = "0015";
        setContentView(R.layout.activity_order_detail);
        findViews();
        initData();
        bindClickListeners();
    }

    /**
     * The invoice link gets its listener later, in bindOrderDetail, and only when a downloadable
     * invoice exists. The views bound here all route to onClick.
     */
    private void bindClickListeners() {
        sendProcessLayout.setOnClickListener(this);
        cancalOrderBtn.setOnClickListener(this);
        contactServiceBtn.setOnClickListener(this);
        toPayBtn.setOnClickListener(this);
        receiveOrderBtn.setOnClickListener(this);
        deleteOrderBtn.setOnClickListener(this);
        logoImg.setOnClickListener(this);
        cancalRateLayout.setOnClickListener(this);
    }

    public void requestDetail() {
        // This shows the loading layout until the reply is bound. A failed or null detail reply
        // replaces it with the data or no-data layout.
        showState(true, true);
        // The order id is sent as a plain decimal string. For example, orderId 42 becomes "42".
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId + "");
        PostRequests.postRequest(this, this, 1, "orderCenter/detail", params, false, REQUEST_ORDER_DETAIL);
    }

    /**
     * The delete reply only triggers a toast in the handler. The screen is neither reloaded nor
     * closed afterwards.
     */
    public void requestDelete() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId + "");
        PostRequests.postRequest(this, this, 1, "orderCenter/delete", params, false, FLAG_DEL);
    }

    /**
     * 请求取消订单
     *
     * @param code 原因Code
     */
    public void requestCancel(String code) {
        // The code is the chosen reason's code as a string, taken from the list that
        // requestCancelReason fetched.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId + "");
        params.put("cancelReasonCode", code);
        PostRequests.postRequestWithFlag(this, this, 1, "orderCenter/applyCancel", params, false, CANCEL_ORDER_JIEKOU_3_3, false);
    }

    /**
     * bt is 1 for online-paid or unpaid orders and 2 for a refund request in state 2 or 3;
     * otherwise it stays 0. The choice is made in the cancel-button branch of onClick.
     */
    public void requestCancelReason(int bt) {
        Map<String, String> params = new HashMap<>();
        params.put("bt", bt + "");
        PostRequests.postRequest(this, this, 1, "orderCenter/getCancelReason", params, false, GET_CANCEL_REASON_JK_6_1);
    }

    /**
     * 确认收货
     */
    public void requestReceive() {
        // When this reply arrives, onEnd posts MSG_REQUEST_RECEVICE_FINISH, and the handler
        // reloads the whole detail. The screen therefore shows the order state the server returns
        // rather than one set locally.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId + "");
        PostRequests.postRequest(this, this, 1, "orderCenter/confirmReceived", params,
                false, DOQUEST_RECEVICE_ORDER_JK_3_1);
    }

    private void initData() {
        setTitleRes(R.string.order_detail_name_str);
        if (getIntent() != null) {
            // With no extra the id defaults to 0. Both requests are still sent with that value.
            orderId = getIntent().getLongExtra("orderId", 0);
            requestDetail();
            requestHelpData();
        }
    }

    /**
     * 界面展示状态切换
     */
    public void showState(boolean firstEnter, boolean hasData) {
        // All four containers are hidden first, so exactly one state is visible afterwards. Those
        // states are the loading layout, the scroll view with the bottom buttons, or the no-data
        // layout.
        firstEnterLayout.setVisibility(View.GONE);
        detailScrollView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        bottomBtnLayout.setVisibility(View.GONE);
        if (firstEnter) {
            firstEnterLayout.setVisibility(View.VISIBLE);
        } else {
            if (hasData) {
                detailScrollView.setVisibility(View.VISIBLE);
                bottomBtnLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.order_detail_rl);
        goodsListView = (SubListView) findViewById(R.id.lv_order_detail_goods);
        sendProcessLayout = (RelativeLayout) findViewById(R.id.rl_send_process);
        userNameText = (TextView) findViewById(R.id.tv_order_detail_user_name);
        addressText = (TextView) findViewById(R.id.tv_order_detail_order_address);
        phoneText = (TextView) findViewById(R.id.tv_order_detail_phone);
        shopNumText = (TextView) findViewById(R.id.tv_my_shop_num);
        payMethodText = (TextView) findViewById(R.id.tv_order_detail_pay_method);
        fapiaoTypeText = (TextView) findViewById(R.id.tv_fapiao_type);
        fapiaoTitleText = (TextView) findViewById(R.id.tv_order_detail_fapiao_title);
        fapiaoContentText = (TextView) findViewById(R.id.tv_order_detail_fapiao_content);
        viewFapiaoText = (TextView) findViewById(R.id.tv_view_fapiao);
        takeOrderTimeText = (TextView) findViewById(R.id.tv_take_order_time);
        payTimeText = (TextView) findViewById(R.id.tv_pay_time);
        payTailTimeText = (TextView) findViewById(R.id.tv_pay_tail_time);
        sendGoodTimeText = (TextView) findViewById(R.id.tv_send_good_time);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        orderStatusText = (TextView) findViewById(R.id.tv_order_detail_status);
        goodPayMoneyText = (TextView) findViewById(R.id.tv_good_pay_money);
        goodTotalMoneyText = (TextView) findViewById(R.id.tv_good_total_money);
        goodTotalMoneyStrText = (TextView) findViewById(R.id.tv_good_total_money_str);
        orderDetailSendMethodText = (TextView) findViewById(R.id.tv_order_detail_send_method);
        orderDetailNumText = (TextView) findViewById(R.id.tv_order_detail_num);
        orderSendProcessText = (TextView) findViewById(R.id.tv_order_send_process);
        orderDetailProcessTimeText = (TextView) findViewById(R.id.tv_order_detail_process_time);

        firstEnterLayout = (LinearLayout) findViewById(R.id.ll_order_first_enter);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_order_no_data);
        bottomBtnLayout = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        detailScrollView = (ScrollView) findViewById(R.id.sv_order_detail);
        cancalRateLayout = (RelativeLayout) findViewById(R.id.rl_cancal_order_rate);

        dividerAboveSend = findViewById(R.id.divider_above_detail_send);
        sendDetailLayout = (RelativeLayout) findViewById(R.id.rl_detail_send);
        cancalOrderRateText = (TextView) findViewById(R.id.tv_cancal_order_rate);
        goodBackMoneyText = (TextView) findViewById(R.id.tv_good_back_money);
        goodRePriceText = (TextView) findViewById(R.id.tv_good_re_pirce);
        goodRePriceTitleText = (TextView) findViewById(R.id.tv_good_re_pirce_title);
        goodECardMoneyText = (TextView) findViewById(R.id.tv_good_e_card_money);
        goodSendMoneyText = (TextView) findViewById(R.id.tv_good_send_money);
        goodSendMoneyStrText = (TextView) findViewById(R.id.tv_good_send_money_str);
        cancalOrderBtn = (Button) findViewById(R.id.btn_cancal_order);
        contactServiceBtn = (Button) findViewById(R.id.btn_contact_service);
        toPayBtn = (Button) findViewById(R.id.btn_to_pay);
        receiveOrderBtn = (Button) findViewById(R.id.btn_recevier_order);
        deleteOrderBtn = (Button) findViewById(R.id.btn_delete_order);
        goodsListView.setFocusable(false);
        //优品卡、口令卡
        packageCardLayout = (LinearLayout) findViewById(R.id.orderdetail_package_card_layout);
        packageLayout = (LinearLayout) findViewById(R.id.orderdetail_package_layout);
        packageContentText = (TextView) findViewById(R.id.orderdetail_package_content_tv);
        cardLayout = (RelativeLayout) findViewById(R.id.orderdetail_card_layout);
        viewCardNumText = (TextView) findViewById(R.id.orderdetail_view_cardnum_tv);
        cardContentText = (TextView) findViewById(R.id.orderdetail_card_content_tv);
        cardPackDivider = findViewById(R.id.orderdetail_card_pack_divide);
        logoImg = (ImageView) findViewById(R.id.logo_img);
        //预售
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        preSellLayout = (RelativeLayout) findViewById(R.id.pre_sell_layout);
        preSellBeginPayStateText = (TextView) findViewById(R.id.pre_sell_begin_pay_state_tv);
        preSellEndPayStateText = (TextView) findViewById(R.id.pre_sell_end_pay_state_tv);
        preSellTotalMoneyText = (TextView) findViewById(R.id.pre_sell_total_money_tv);
        preSellFirstPayText = (TextView) findViewById(R.id.pre_sell_first_pay_tv);
        preSellFinalPayText = (TextView) findViewById(R.id.pre_sell_final_pay_tv);
        preSellDiscountText = (TextView) findViewById(R.id.pre_sell_discount_tv);
        preSellDiscountStrText = (TextView) findViewById(R.id.pre_sell_discount_str_tv);
        preSellRealPayText = (TextView) findViewById(R.id.pre_sell_real_pay_tv);
        preSellFeeText = (TextView) findViewById(R.id.pre_sell_fee_tv);
        preSellPayTimeTermText = (TextView) findViewById(R.id.pre_sell_pay_time_term_tv);
        preSellGoodsNumText = (TextView) findViewById(R.id.pre_sell_goods_num_tv);
        sendHintText = (TextView) findViewById(R.id.tv_send_hint);
        //未支付取消信息
        cancelTipsLayout = (LinearLayout) findViewById(R.id.order_detail_cancel_tips_ll);
        countDownView = (OrderTimeView) findViewById(R.id.count_down_view);
        needPayTipsText = (TextView) findViewById(R.id.order_tips_need_pay_tv);
    }

    /**
     * The handler is created during activity construction, so its messages run on the main thread.
     * onEnd hands parsed results here so that views are only changed on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_ORDER_DETAIL:
                    // The adapter and item-click listener are created on the first detail reply
                    // only. Later reloads just swap the SKU list into the same adapter.
                    if (goodsAdapter == null) {
                        goodsAdapter = new OrderItemAdapter(OrderDetailActivity.this, orderDetail.getSkuInfoList());
                        goodsListView.setAdapter(goodsAdapter);
                        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                // The tapped row's SkuInfo provides the SKU id, and that id is
                                // passed as a string to ProductDetailActivity.
                                OrderInfo.SkuInfo skuInfo = (OrderInfo.SkuInfo) goodsAdapter.getItem(position);
                                ProductDetailActivity.launch(OrderDetailActivity.this, skuInfo.getSkuId() + "");
                            }
                        });
                    } else {
                        goodsAdapter.setInfos(orderDetail.getSkuInfoList());
                    }
                    bindOrderDetail();
                    showState(false, true);
                    break;
                case FLAG_DEL:
                    ToastUtils.showAddCartResult("订单删除成功");
                    break;
                case CANCEL_ORDER_JIEKOU_3_3:
                    // onEnd stores the confirmed flag as a boxed Boolean in msg.obj, so the flag
                    // is unboxed here.
                    boolean result = (Boolean) msg.obj;
                    showCancelResult(result);
                    break;
                case MSG_REQUEST_RECEVICE_FINISH:
                    requestDetail();
                    break;
                case GET_CANCEL_REASON_JK_6_1:
                    // When the reason reply fails to parse or has no detail list, no dialog opens
                    // and the cancel tap has no visible effect.
                    CancalOrderReasonBean dataBean = (CancalOrderReasonBean) msg.obj;
                    if (dataBean != null && dataBean.getDetail() != null) {
                        showCancelReasons(dataBean.getDetail());
                    }
                    break;
            }
        }
    };

    /**
     * The dialog reports the picked position, and that index is read back from the same list to
     * get the reason code. If the entry at that index is null, no cancel request is sent.
     */
    private void showCancelReasons(final List<CancalOrderReasonBean.DetailBean> reasons) {
        ReasonPickerDialog dialog = new ReasonPickerDialog(this, cancelRequested);
        dialog.show(reasons, new ReasonPickerDialog.ReasonSelectedListener() {
            @Override
            public void onReasonSelected(int index) {
                CancalOrderReasonBean.DetailBean item = reasons.get(index);
                if (item != null) {
                    requestCancel("" + item.getCode());
                }
            }
        });
    }

    /**
     * 显示删除订单弹出框
     */
    private void showDeleteDialog() {
        // The dialog cannot be dismissed by back or outside taps. Only the OK button sends the
        // delete request; the cancel button just closes the dialog.
        DialogHelper.create(this).setCancelable(false)
                .setTheme(R.style.alert)
                .setTitle((CharSequence) getString(R.string.txt_delete_order))
                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestDelete();
                    }
                }).setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * A successful plain cancel (cancelRequested false) shows a toast, closes the screen after
     * 1500 ms and returns without a dialog. A successful refund request shows the apply-success
     * dialog. Any failure shows the failure dialog with the server message. Both dialogs reload
     * the detail when dismissed with OK.
     */
    private void showCancelResult(boolean cancelResult) {
        String title;
        String msg;
        if (cancelResult) {
            if (cancelRequested) {
                title = getString(R.string.txt_apply_success);
                msg = getString(R.string.txt_apply_success_message);
            } else {
                ToastUtils.showAddCartResult("取消成功,请稍后刷新");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OrderDetailActivity.this.finish();
                    }
                }, 1500L);
                return;
            }
        } else {
            title = getString(R.string.txt_apply_fail);
            msg = cancelErrorMessage;
        }
        DialogHelper.create(this).setCancelable(false).setTheme(R.style.alert)
                .setTitle((CharSequence) title)
                .setIconResId(R.drawable.icon_cancal_order_fail)
                .setMessage(msg)
                .setShowIcon(true)
                .setPositiveButton(R.string.txt_ok_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The stored message is reset so a later failure does not show stale text.
                        // The reload then shows the order's new state.
                        cancelErrorMessage = "";
                        requestDetail();
                    }
                }).create().show();
    }

    /**
     * Collects the service link's "data" string from pageListener. The contact-service button
     * reads it, and it stays empty until that reply succeeds.
     */
    private StringBuilder responseData = new StringBuilder();
    /**
     * This listener serves only the service-link request. Its onReady and onError do nothing, so a
     * failed lookup leaves responseData empty.
     */
    HttpGroup.FullCallback pageListener = new HttpGroup.FullCallback() {
        @Override
        public void onReady() {

        }

        @Override
        public void onError(HttpError error) {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject jobj = new JSONObject(info.getUrl());
                // The string from getUrl() is treated as the JSON reply. Data is appended only
                // when "success" is true and "data" is present and not empty.
                if (jobj.optBoolean("success") && !jobj.isNull("data") && !TextUtils.isEmpty(jobj.getString("data"))) {
                    responseData.append(jobj.getString("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Adds the current order id as a referenceId query parameter. For example, "x?a=1" with
     * orderId 42 becomes "x?a=1&referenceId=42". An empty or null input is returned unchanged.
     */
    public String appendReferenceId(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("referenceId", orderId + "");
            url = builder.build().toString();
        }
        return url;
    }

    /**
     * 获取服务链接
     */
    private void requestHelpData() {
        // pageType "4" and the order id are the parameters the service-link lookup receives. The
        // result arrives in pageListener rather than in onEnd.
        HashMap<String, String> params = new HashMap<>();
        params.put("pageType", "4");
        params.put("orderId", orderId + "");
        HelpRequests.requestServiceUrl(this, pageListener, params);
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.logo_img:
                // The shop page opens only when the first shop entry exists and has a non-zero id.
                if (orderDetail.getShopInfoList() != null && orderDetail.getShopInfoList().size() > 0
                        && orderDetail.getShopInfoList().get(0).getShopId() != 0) {
                    ShopActivity.launch(OrderDetailActivity.this, orderDetail.getShopInfoList().get(0).getShopId() + "");
                }
                break;
            case R.id.btn_cancal_order:
                // The reason type depends on the order. With payType 1, bt is 1. Otherwise state 1
                // gives bt 1, and states 2 or 3 give bt 2 and mark the flow as a refund request.
                // Any other state sends bt 0. Example: a paid order in state 2 whose payType is
                // not 1 sends bt 2 and sets cancelRequested.
                int bt = 0;
                if (orderDetail.getPayInfo() != null && orderDetail.getPayInfo().getPayType() == 1) {
                    bt = 1;
                } else if (orderDetail.getOrderState() == 1) {
                    bt = 1;
                } else if (orderDetail.getOrderState() == 2 || orderDetail.getOrderState() == 3) {
                    cancelRequested = true;
                    bt = 2;
                }
                requestCancelReason(bt);
                break;
            case R.id.btn_delete_order:
                showDeleteDialog();
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|25", "", "", new HashMap<String, String>(), "" + orderId, "", "");
                break;
            case R.id.btn_contact_service:
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|24", "", "", new HashMap<String, String>(), "" + orderId, "", "");
                // The dial target is the collected service link plus the referenceId parameter. If
                // the link has not arrived yet, an empty string is passed on.
                PhoneUtils.dialPhone(OrderDetailActivity.this, appendReferenceId(responseData.toString()));
                break;
            case R.id.btn_orderdetail_apply_cs:
                CSApplyActivity.launch(OrderDetailActivity.this, orderId);
                break;
            case R.id.btn_recevier_order:
                requestReceive();
                break;
            case R.id.btn_to_pay:
                //如果是尾款
                if (orderDetail.getOrderState() == 8) {
                    requestPresellPay();
                } else {
                    // The pay URL opens in a web view and this screen closes. The number passed
                    // along is 2, or 999 when any SKU carries a presell model with activityType 2
                    // and payType 1. When the pay URL is empty, the tap does nothing.
                    if (!StringUtils.isNullOrEmpty(orderDetail.getPayUrl())) {
                        int openGoodsDetail = 2;
                        for (OrderInfo.SkuInfo item : orderDetail.getSkuInfoList()) {
                            if (item.getActs() != null && item.getActs().getPresell() != null) {
                                ActivityCollectModelKT.PresellActModel presellActModel = item.getActs().getPresell();
                                if (presellActModel != null && presellActModel.getActivityType() != null && presellActModel.getActivityType().intValue() == 2) {
                                    if (presellActModel.getPayType() != null && presellActModel.getPayType().intValue() == 1) {
                                        openGoodsDetail = 999;
                                    }
                                }
                            }
                        }
                        WebViewActivity.startWithLoginFrom(this, orderDetail.getPayUrl(), "支付", openGoodsDetail, 1);
                        finish();
                    }
                }
                break;
            case R.id.rl_cancal_order_rate:
                // The pay date is replaced by an empty string when no detail has been bound yet.
                // The cached payTypeStr and shouldPayStr may still be null at that point.
                OrderCancalRateActivity.start(this, orderId, payTypeStr, shouldPayStr, cancelRequested, orderDetail == null ? "" : orderDetail.getPayDate(), finalCancelTimeout);
                break;
            case R.id.rl_send_process://物流详情
                LogictiscsActivity.start(this, orderId);
                break;
            case R.id.orderdetail_view_cardnum_tv://进入贺卡列表
                if (orderDetail.getPresentInfo() != null && orderDetail.getPresentInfo().getPresentCard() != null
                        && ListUtils.isNotEmpty(orderDetail.getPresentInfo().getPresentCard().getContents())) {
                    // The card list opens in a mode given as false, with the card count as
                    // maxCardNum and the card contents passed as a Serializable list. It opens
                    // only when the present card has a non-empty contents list.
                    Intent giftPreIntent = new Intent(this, GreetingCardActivity.class);
                    giftPreIntent.putExtra("mode", false);
                    giftPreIntent.putExtra("maxCardNum", orderDetail.getPresentInfo().getPresentCard().getCount());
                    giftPreIntent.putExtra("giftCardInfos",
                            (Serializable) orderDetail.getPresentInfo().getPresentCard().getContents());
                    startActivity(giftPreIntent);
                }
                break;
            case R.id.tv_view_fapiao:
                // The invoice URL was stored as this view's tag when the invoice was bound, and it
                // serves both as the download URL and as the task key.
                final String url = (String) v.getTag();
                final RequestOptions options = new RequestOptions();
                options.setEnabled(true);
                options.setLabel(getExternalCacheDir().getAbsolutePath());
                Log.d("tv_view_fapiao", "path-===" + getExternalCacheDir().getAbsolutePath());
                // The PDF is named from the order id inside the external cache directory. For
                // example, order 123 is saved as shopmall_fapiao123.pdf.
                options.setValue("shopmall_fapiao" + orderDetail.getOrderId() + ".pdf");
                options.setCount(1);
                RequestTask task = new RequestTask();
                task.setUrl(url);
                task.setKey(url);
                task.setListener(new HttpGroup.FullCallback() {
                    @Override
                    public void onReady() {
                        Log.d("tv_view_fapiao", "onReady");
                    }

                    @Override
                    public void onError(HttpError error) {
                        Log.d("tv_view_fapiao", "onError");
                    }

                    @Override
                    public void onEnd(DownloadInfo info) {
                        // On Lollipop and later, the downloaded file path is rebuilt from the same
                        // label and value and opened in PdfViewerActivity. On older systems only a
                        // toast naming the cache directory appears.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String path = options.getLabel();
                            String fileName = options.getValue();
                            File file = new File(path, fileName);
                            PdfViewerActivity.start(OrderDetailActivity.this, file.getAbsolutePath());
                        } else {
                            ToastUtils.showAddCartResult(getResources().getString(R.string.invoice_dowload_success_str, getExternalCacheDir().getAbsolutePath()));
                        }
                    }
                });
                // Priority 500 together with the options label and value set the directory and file
                // name the download is written to. onEnd reads the same pair back to find the
                // file.
                task.setPriority(500);
                task.setOptions(options);
                newQuickHttpGroup(task).start();
                break;
        }

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onError(HttpError error) {
        // This callback receives errors from every request this activity sends with itself as
        // listener, not only the detail request.
        showDetailFailed();
    }

    /**
     * The change is posted to the handler, so it happens on the main thread. It only acts while
     * the loading layout is showing, so errors from other requests do not disturb a bound page. In
     * that case, an earlier detail brings back the data layout; otherwise the no-data layout
     * appears.
     */
    private void showDetailFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (firstEnterLayout.getVisibility() == View.VISIBLE) {
                    showState(false, orderDetail != null);
                }
            }
        });
    }

    @Override
    public void onEnd(DownloadInfo downloadInfo) {
        // The reply's message is parsed as the request tag. A blank message leaves it 0, which
        // matches no case, so the reply is ignored.
        int jkCode = 0;
        if (!StringUtils.isBlank(downloadInfo.getMessage())) {
            jkCode = Integer.parseInt(downloadInfo.getMessage());
        }
        switch (jkCode) {
            case REQUEST_ORDER_DETAIL:
                OrderDetailResponse orderDetailResponse = new OrderDetailResponse();
                orderDetailResponse.parseJson(downloadInfo.getUrl());
                // A reply that parses to a null detail takes the failure path, which shows no-data
                // on the first load.
                orderDetail = orderDetailResponse.getOrderDetail();
                if (orderDetail != null) {
                    Message message = Message.obtain();
                    message.what = REQUEST_ORDER_DETAIL;
                    handler.sendMessage(message);
                } else {
                    showDetailFailed();
                }
                break;
            case FLAG_DEL:
                CsSubmitRequest cancalResponse = new CsSubmitRequest();
                cancalResponse.parseJson(downloadInfo.getUrl());
                Message delMsg = Message.obtain();
                delMsg.what = FLAG_DEL;
                handler.sendMessage(delMsg);
                break;
            case CANCEL_ORDER_JIEKOU_3_3:
                ConfirmFlagResponse cancalResponseThree = new ConfirmFlagResponse();
                cancalResponseThree.parseJson(downloadInfo.getUrl());
                // The confirmed flag and the server message are both taken from the cancel reply.
                // The message is stored before the handler runs so that the failure dialog can
                // show it.
                boolean cancelResult = cancalResponseThree.getConfirmed();
                Message cancelMsg = Message.obtain();
                cancelMsg.what = CANCEL_ORDER_JIEKOU_3_3;
                cancelMsg.obj = cancelResult;
                cancelErrorMessage = cancalResponseThree.getMessage();
                handler.sendMessage(cancelMsg);
                break;
            case DOQUEST_RECEVICE_ORDER_JK_3_1:
                ActionDoneResponse actionDoneResponse = new ActionDoneResponse();
                // The parsed receipt result is not checked. The handler only triggers a full
                // reload.
                actionDoneResponse.parseJson(downloadInfo.getUrl());
                Message msg = Message.obtain();
                msg.what = MSG_REQUEST_RECEVICE_FINISH;
                handler.sendMessage(msg);
                break;
            case GET_CANCEL_REASON_JK_6_1:
                // A null reason bean is still posted, and the handler then skips showing the
                // dialog.
                CancelOrderReasonResponse reasonResponse = new CancelOrderReasonResponse(this);
                reasonResponse.parseJson(downloadInfo.getUrl());
                CancalOrderReasonBean cancalOrderReasonBean = reasonResponse.getCancelOrderReason();
                Message msgs = Message.obtain();
                msgs.what = GET_CANCEL_REASON_JK_6_1;
                msgs.obj = cancalOrderReasonBean;
                handler.sendMessage(msgs);
                break;
            case PRESELL_JK:
                PreSellResponse presellResponse = new PreSellResponse();
                presellResponse.parseJson(downloadInfo.getUrl());
                if (presellResponse.getPreSell() != null) {
                    PreSellBean preSellBean = presellResponse.getPreSell();
                    if (preSellBean != null) {
                        String url = preSellBean.getPayUrl();
                        // The balance popup opens when a coupon can be used or no pay URL was
                        // returned. Otherwise the pay URL opens directly with 999 and this screen
                        // closes.
                        if (preSellBean.isCanUseCoupon() || TextUtils.isEmpty(url)) {
                            showPaymentTail(preSellBean);
                        } else {
                            WebViewActivity.startWithLoginFrom(this, url, "支付", 999, 1);
                            finish();
                        }
                    }
                }
                break;
        }
    }

    private RelativeLayout sendDetailLayout;
    private View dividerAboveSend;

    /**
     * This method runs only for orders whose presentOrderSpecies is 1. The packing and card rows
     * each appear when their part exists. The divider stays visible only if both parts exist; if
     * either is missing, the last check hides it.
     */
    private void bindPresentInfo() {
        if (orderDetail.getPresentInfo() != null) {
            packageCardLayout.setVisibility(View.VISIBLE);
            if (orderDetail.getPresentInfo().getPresentPacking() != null) {
                packageLayout.setVisibility(View.VISIBLE);
                cardPackDivider.setVisibility(View.VISIBLE);
                packageContentText.setText(orderDetail.getPresentInfo().getPresentPacking().getShowText());
            } else {
                packageLayout.setVisibility(View.GONE);
            }
            if (orderDetail.getPresentInfo().getPresentCard() != null) {
                cardLayout.setVisibility(View.VISIBLE);
                cardPackDivider.setVisibility(View.VISIBLE);
                cardContentText.setText(orderDetail.getPresentInfo().getPresentCard().getShowText());
                viewCardNumText.setText(orderDetail.getPresentInfo().getPresentCard().getViewText());
            } else {
                cardLayout.setVisibility(View.GONE);
            }
            if (orderDetail.getPresentInfo().getPresentCard() == null || orderDetail.getPresentInfo().getPresentPacking() == null) {
                cardPackDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills every section from orderDetail, and it must run after orderDetail is set and the
     * adapter has its list. The order inside it matters. isPresell and presellActModel are
     * computed before the presale price block and the cancel-progress block read them, and
     * bindStatus runs before the payType override of the cancel button text.
     */
    @SuppressLint("SetTextI18n")
    private void bindOrderDetail() {
        afterSalesMobile = orderDetail.getAfterSalesMobile();
        OrderDetailBean.AddressInfo addressInfo = orderDetail.getAddressInfo();
        if (addressInfo != null) {
            userNameText.setText(addressInfo.getUserName());
            phoneText.setText(addressInfo.getMobile());
            addressText.setText(addressInfo.getFullAddress());
        }
        //待付款时，去支付剩余时间
        if (orderDetail.getOrderState() == 1) {
            // The countdown end is the submit time plus the auto-cancel seconds times 1000. For
            // example, "1800" with a submit time of 1,000,000 ms gives an end of 2,800,000 ms, and
            // a server time of 2,000,000 ms leaves 800,000 ms. If any part is missing,
            // bindCountDown is not called.
            Long showCancelTIme = null;
            Long autoShowCancelTime = null;
            String showCancelTimeStr = orderDetail.getAutoShowCancelTime();
            if (!TextUtils.isEmpty(showCancelTimeStr)) {
                autoShowCancelTime = Long.valueOf(showCancelTimeStr) * 1000;
            }
            if (autoShowCancelTime != null && orderDetail.getDateSubmitMillisecond() != null) {
                showCancelTIme = autoShowCancelTime + orderDetail.getDateSubmitMillisecond();
            }
            Long currentTime = orderDetail.getCurrentTime();
            if (currentTime != null && showCancelTIme != null) {
                bindCountDown(cancelTipsLayout, countDownView, currentTime, showCancelTIme);
            }
            // The need-to-pay text is built from the should-pay amount, whether or not the
            // countdown is shown.
            needPayTipsText.setText(String.format(getString(R.string.order_need_pay_text), orderDetail.getShouldPayStr()));
        } else {
            cancelTipsLayout.setVisibility(View.GONE);
        }
        // The logo loads only when the first shop entry exists and has a non-empty logo URL.
        if (orderDetail.getShopInfoList() != null && orderDetail.getShopInfoList().size() > 0
                && orderDetail.getShopInfoList().get(0) != null && !TextUtils.isEmpty(orderDetail.getShopInfoList().get(0).getLogo())) {
            ImageLoader.loadUrl(this, logoImg, orderDetail.getShopInfoList().get(0).getLogo());
        }

        if (orderDetail.getPresentOrderSpecies() != null && orderDetail.getPresentOrderSpecies().intValue() == 1) {
            bindPresentInfo();
        } else {
            packageCardLayout.setVisibility(View.GONE);
        }
        OrderDetailBean.PayInfo payInfo = orderDetail.getPayInfo();
        if (payInfo != null) {
            payTypeStr = payInfo.getPayTypeStr();
            payMethodText.setText(payTypeStr);
        }
        OrderDetailBean.Invoice orderInvoice = orderDetail.getOrderInvoice();
        if (orderInvoice != null) {
            fapiaoTypeText.setText(orderInvoice.getInvoiceTypeName());
            // Invoice type -1 hides the link, title and content rows. Type 3 with a file URL shows
            // the download link, which carries the URL as its tag. Other types show only the title
            // and content rows.
            if (-1 == orderInvoice.getInvoiceType()) {
                viewFapiaoText.setVisibility(View.GONE);
                fapiaoTitleText.setVisibility(View.GONE);
                fapiaoContentText.setVisibility(View.GONE);
            } else {
                if (orderInvoice.getInvoiceType() == 3 && !StringUtils.isNullOrEmpty(orderInvoice.getFileUrl())) {
                    viewFapiaoText.setVisibility(View.VISIBLE);
                    viewFapiaoText.setTag(orderInvoice.getFileUrl());
                    viewFapiaoText.setOnClickListener(this);
                } else {
                    viewFapiaoText.setVisibility(View.GONE);
                }
                fapiaoTitleText.setVisibility(View.VISIBLE);
                fapiaoContentText.setVisibility(View.VISIBLE);
                fapiaoTitleText.setText("发票抬头：" + orderInvoice.getInvoiceTitle());
                fapiaoContentText.setText("发票内容：" + orderInvoice.getInvoiceContentName());
            }
        }
        orderNumText.setText("订单号：" + orderDetail.getOrderId());
        int shopNum = 0;
        // The total counts units across all SKUs. For example, SKUs with counts 2 and 3 give
        // "共5件商品".
        for (OrderInfo.SkuInfo skuInfo : orderDetail.getSkuInfoList()) {
            shopNum += skuInfo.getNum();
        }
        shopNumText.setText("共" + shopNum + "件商品");
        goodPayMoneyText.setText(StringUtils.buildSizedText(this, "￥" + orderDetail.getShouldPayStr(), 0, 1, 10));
        OrderDetailBean.OrderFreightInfo orderFreightInfo = orderDetail.getOrderFreightInfo();
        if (orderFreightInfo != null) {
            if (!StringUtils.isNullOrEmpty(orderFreightInfo.getCarrier())) {
                orderDetailSendMethodText.setText(orderFreightInfo.getCarrier());
                dividerAboveSend.setVisibility(View.VISIBLE);
                sendDetailLayout.setVisibility(View.VISIBLE);
            } else {
                dividerAboveSend.setVisibility(View.GONE);
                sendDetailLayout.setVisibility(View.GONE);
            }
            // An empty waybill code clears the text, so a reload does not keep an old number.
            if (TextUtils.isEmpty(orderFreightInfo.getWaybillCode())) {
                orderDetailNumText.setText("");
            } else {
                orderDetailNumText.setText("运单编号：" + orderFreightInfo.getWaybillCode());
            }
        }
        //订单跟踪信息
        if (orderDetail.getOrderTrackInfoList() != null && orderDetail.getOrderTrackInfoList().size() > 0) {
            // Only the last entry of the tracking list is shown.
            OrderDetailBean.OrderTrackInfo trackInfo = orderDetail.getOrderTrackInfoList().get(orderDetail.getOrderTrackInfoList().size() - 1);
            if (!StringUtils.isNullOrEmpty(trackInfo.getContent())) {
                orderSendProcessText.setText(trackInfo.getContent());
            }
            if (!StringUtils.isNullOrEmpty(trackInfo.getMsgTime())) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // msgTime is read as epoch milliseconds and formatted as "yyyy-MM-dd HH:mm". A
                    // value that is not numeric is caught, and the time text is left as it was.
                    String sendTime = sdf.format(new Date(Long.valueOf(trackInfo.getMsgTime())));
                    orderDetailProcessTimeText.setText(sendTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the first SKU is checked. Any presell model on it switches the delivery hint to the
        // plain-date form. Only activityType 2 with payType 1 also sets isPresell.
        ActivityCollectModelKT.PresellActModel presellActModel = null;
        boolean isHaveExpectSendTime = false;
        //预售
        if (ListUtils.isNotEmpty(orderDetail.getSkuInfoList()) && orderDetail.getSkuInfoList().get(0).getActs() != null
                && orderDetail.getSkuInfoList().get(0).getActs().getPresell() != null) {
            isHaveExpectSendTime = true;
            presellActModel = orderDetail.getSkuInfoList().get(0).getActs().getPresell();
            if (presellActModel.getActivityType() != null && presellActModel.getActivityType().intValue() == 2) {
                if (presellActModel.getPayType() != null && presellActModel.getPayType().intValue() == 1) {
                    isPresell = true;
                }
            }

        }
        // A delivery date with weekday and promise time is formatted as date[weekday]time inside
        // the expected-time text. A presell order shows the bare date. Other orders use the date
        // alone in the same text.
        if (orderDetail.getCodTimeInfo() != null && !TextUtils.isEmpty(orderDetail.getCodTimeInfo().getCodDate())) {
            if (!TextUtils.isEmpty(orderDetail.getCodTimeInfo().getDayOfWeekStr()) && !TextUtils.isEmpty(orderDetail.getCodTimeInfo().getPromiseTime())) {

                String time = orderDetail.getCodTimeInfo().getCodDate() + "[" + orderDetail.getCodTimeInfo().getDayOfWeekStr() + "]" + orderDetail.getCodTimeInfo().getPromiseTime();
                sendHintText.setText(String.format(getString(R.string.logistics_expect_distribution_time), time));
            } else if (isHaveExpectSendTime) {
                sendHintText.setText(orderDetail.getCodTimeInfo().getCodDate());
            } else {
                sendHintText.setText(String.format(getString(R.string.logistics_expect_distribution_time), orderDetail.getCodTimeInfo().getCodDate()));
            }

        } else {
            sendHintText.setVisibility(View.GONE);
        }
        //预售
        if (isPresell) {
            normalLayout.setVisibility(View.GONE);
            preSellLayout.setVisibility(View.VISIBLE);
            // States 2 through 8 (except 1) mark the deposit as paid. Otherwise, a firstCancel of
            // 1 shows it as timed out, and anything else as awaiting payment.
            if (orderDetail.getOrderState() == 7 || orderDetail.getOrderState() == 8 || orderDetail.getOrderState() == 2
                    || orderDetail.getOrderState() == 3 || orderDetail.getOrderState() == 4
                    || orderDetail.getOrderState() == 5 || orderDetail.getOrderState() == 6) {
                preSellBeginPayStateText.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                preSellBeginPayStateText.setText("已支付");
            } else {
                if (orderDetail.getFirstCancel() != null && orderDetail.getFirstCancel().intValue() == 1) {
                    preSellBeginPayStateText.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                    preSellBeginPayStateText.setText("已超时");
                } else {
                    preSellBeginPayStateText.setTextColor(getResources().getColor(R.color.luxury_gold));
                    preSellBeginPayStateText.setText("待支付");
                }
            }
            if (orderDetail.getOrderState() == 1 || orderDetail.getOrderState() == 7) {
                preSellEndPayStateText.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                preSellEndPayStateText.setText("未开始");
            } else {
                if (orderDetail.getOrderState() == 2 || orderDetail.getOrderState() == 3 || orderDetail.getOrderState() == 4
                        || orderDetail.getOrderState() == 5 || orderDetail.getOrderState() == 6) {
                    preSellEndPayStateText.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                    preSellEndPayStateText.setText("已支付");
                } else {
                    // Outside states 1, 7 and 2–6, a finalCancel of 1 shows the balance as timed
                    // out and the deposit as paid, and sets finalCancelTimeout. Otherwise, a
                    // deposit timeout shows the balance as unpaid, and anything else shows it as
                    // awaiting payment.
                    if (orderDetail.getFinalCancel() != null && orderDetail.getFinalCancel().intValue() == 1) {
                        preSellEndPayStateText.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        preSellEndPayStateText.setText("已超时");
                        preSellBeginPayStateText.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                        preSellBeginPayStateText.setText("已支付");
                        finalCancelTimeout = true;
                    } else {
                        if (orderDetail.getFirstCancel() != null && orderDetail.getFirstCancel().intValue() == 1) {
                            preSellEndPayStateText.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                            preSellEndPayStateText.setText("未支付");
                        } else {
                            preSellEndPayStateText.setTextColor(getResources().getColor(R.color.luxury_gold));
                            preSellEndPayStateText.setText("待支付");
                        }
                    }
                }
            }
            // Empty amounts render as empty text. An empty freight amount renders as "0.00"
            // without the currency sign.
            preSellTotalMoneyText.setText(TextUtils.isEmpty(presellActModel.getTotalPay()) ? "" : "￥" + presellActModel.getTotalPay());
            preSellFirstPayText.setText(TextUtils.isEmpty(presellActModel.getFirstPay()) ? "" : presellActModel.getFirstPay());
            preSellFinalPayText.setText(TextUtils.isEmpty(presellActModel.getFinalPay()) ? "" : presellActModel.getFinalPay());
            preSellFeeText.setText(TextUtils.isEmpty(orderDetail.getFreightStr()) ? "0.00" : "￥" + orderDetail.getFreightStr());
            // When a balance payment is still needed, the paid line shows the deposit amount.
            // Otherwise it shows the full should-pay amount.
            if (orderDetail.getIsNeedLastPay()) {
                PriceUtils.setPriceSpanned(preSellRealPayText, TextUtils.isEmpty(presellActModel.getFirstPay()) ? "" : presellActModel.getFirstPay());
            } else {
                PriceUtils.setPriceSpanned(preSellRealPayText, orderDetail.getShouldPayStr());
            }
            preSellPayTimeTermText.setText(String.format(getString(R.string.pre_sale_time_space), presellActModel.getFinalPayStartDate(), presellActModel.getFinalPayEndDate()));
            preSellGoodsNumText.setText(String.format(getString(R.string.pre_sale_goods_num_text), shopNum));
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            preSellLayout.setVisibility(View.GONE);
        }
        // cancelResult 0 hides the progress row. A value of 10 shows it as in progress, and 1 as
        // finished. Any other value leaves the row as it was. Without a refund request and with no
        // pay date, the row reads as order cancellation; otherwise it reads as refund progress.
        switch (orderDetail.getCancelResult()) {
            case 0:
                cancalRateLayout.setVisibility(View.GONE);
                break;
            case 10:
                cancalRateLayout.setVisibility(View.VISIBLE);
                //不是申请退款、没有支付时间
                if (!cancelRequested && TextUtils.isEmpty(orderDetail.getPayDate())) {
                    cancalOrderRateText.setText("订单取消进度：进行中");
                } else {
                    cancalOrderRateText.setText("退款进度：进行中");
                }
                break;
            case 1:
                cancalRateLayout.setVisibility(View.VISIBLE);
                //不是申请退款、没有支付时间
                if (!cancelRequested && TextUtils.isEmpty(orderDetail.getPayDate())) {
                    cancalOrderRateText.setText("订单取消进度：已取消");
                } else {
                    //如果是预售订单
                    if (isPresell && orderDetail.getFinalCancel() != null && orderDetail.getFinalCancel().intValue() == 1) {
                        cancalOrderRateText.setText("订单取消进度：已取消");
                    } else {
                        cancalOrderRateText.setText("退款进度：退款完成");
                    }

                }
                //所有字段均为0，显示普通布局，隐藏掉预售布局
                if (isPresell && orderDetail.getOrderState() == -1 && orderDetail.getFirstCancel() != null && orderDetail.getFirstCancel().intValue() == 0
                        && orderDetail.getFinalCancel() != null && orderDetail.getFinalCancel().intValue() == 0) {
                    // A closed presale order with both cancel flags at 0 falls back to the normal
                    // price layout.
                    normalLayout.setVisibility(View.VISIBLE);
                    preSellLayout.setVisibility(View.GONE);
                }
                break;
        }
        //设置状态
        this.bindStatus(orderStatusText, orderDetail, orderDetail.getOrderTypeJD(), presellActModel);
        // bindStatus has already run at this point, so for payType 1 this replaces the refund
        // wording set for states 2 and 3 with "取消订单".
        if (payInfo != null && payInfo.getPayType() == 1) {
            cancalOrderBtn.setText("取消订单");
        }
        if (!StringUtils.isNullOrEmpty(orderDetail.getSkuPriceStr())) {
            goodTotalMoneyText.setText("￥" + orderDetail.getSkuPriceStr());
        }
        if (!TextUtils.isEmpty(orderDetail.getShouldPayStr())) {
            shouldPayStr = orderDetail.getShouldPayStr();
        }

        if (!StringUtils.isNullOrEmpty(orderDetail.getFreightStr())) {
            goodSendMoneyText.setText("￥" + orderDetail.getFreightStr());
        }

        if (!StringUtils.isNullOrEmpty(orderDetail.getDiscountCouponStr())) {
            String moneyStr = "￥";
            // A zero discount is shown without the minus sign. For example, "0.00" shows as
            // "￥0.00" and "10.00" as "-￥10.00". The same text goes to both the normal and the
            // presale layout.
            if (!"0.00".equals(orderDetail.getDiscountCouponStr())) {
                moneyStr = "-￥";
            }
            goodBackMoneyText.setText(moneyStr + orderDetail.getDiscountCouponStr());
            preSellDiscountText.setText(moneyStr + orderDetail.getDiscountCouponStr());
        }
        if (!StringUtils.isNullOrEmpty(orderDetail.getDiscountEcardStr())) {
            goodECardMoneyText.setText("￥" + orderDetail.getDiscountEcardStr());
        }
        // The price-adjustment row is made visible only for a non-empty amount other than "0.00";
        // nothing here hides it.
        if (!StringUtils.isNullOrEmpty(orderDetail.getRePrice()) && !"0.00".equals(orderDetail.getRePrice())) {
            goodRePriceText.setVisibility(View.VISIBLE);
            goodRePriceTitleText.setVisibility(View.VISIBLE);
            goodRePriceText.setText("-￥" + orderDetail.getRePrice());
        }

        if (!StringUtils.isNullOrEmpty(orderDetail.getDateSubmit())) {
            takeOrderTimeText.setVisibility(View.VISIBLE);
            takeOrderTimeText.setText("下单时间：" + orderDetail.getDateSubmit());
        } else {
            takeOrderTimeText.setVisibility(View.GONE);
        }

        if (!StringUtils.isNullOrEmpty(orderDetail.getOutStoreTime())) {
            sendGoodTimeText.setVisibility(View.VISIBLE);
            sendGoodTimeText.setText("发货时间：" + orderDetail.getOutStoreTime());
        } else {
            sendGoodTimeText.setVisibility(View.GONE);
        }

        if (!StringUtils.isNullOrEmpty(orderDetail.getPayDate())) {
            payTimeText.setVisibility(View.VISIBLE);
            if (isPresell) {
                payTimeText.setText("定金付款时间：" + orderDetail.getPayDate());
            } else {
                payTimeText.setText("付款时间：" + orderDetail.getPayDate());
            }
        } else {
            payTimeText.setVisibility(View.GONE);
        }

        // The balance payment time is shown only for presale orders that have a second pay date.
        if (!TextUtils.isEmpty(orderDetail.getPayDateSecond()) && isPresell) {
            payTailTimeText.setVisibility(View.VISIBLE);
            payTailTimeText.setText("尾款付款时间：" + orderDetail.getPayDateSecond());

        } else {
            payTailTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * All five action buttons are hidden first, because this runs on every reload and each state
     * only turns on the buttons it needs. For state -1, a presale order with either cancel flag at
     * 1 shows "已关闭" instead of "已取消".
     */
    private void bindStatus(TextView orderStatusText, OrderDetailBean orderDetail, int orderTypeJD, ActivityCollectModelKT.PresellActModel presellActModel) {
        toPayBtn.setVisibility(View.GONE);
        cancalOrderBtn.setVisibility(View.GONE);
        contactServiceBtn.setVisibility(View.GONE);
        receiveOrderBtn.setVisibility(View.GONE);
        deleteOrderBtn.setVisibility(View.GONE);
        int orderState = orderDetail.getOrderState();
        boolean isPreSellPayStart = false;
        boolean isPreSellPay = false;
        //如果是预售
        if (presellActModel != null && presellActModel.getActivityType() != null && presellActModel.getActivityType().intValue() == 2) {
            if (presellActModel.getPayType() != null && presellActModel.getPayType().intValue() == 1) {
                isPreSellPay = true;
                if (orderState == -1) {
                    if (orderDetail.getFirstCancel() != null && orderDetail.getFirstCancel().intValue() == 1) {
                        isPreSellPayStart = true;
                    } else if (orderDetail.getFinalCancel() != null && orderDetail.getFinalCancel().intValue() == 1) {
                        isPreSellPayStart = true;
                    }
                }
            }
        }
        switch (orderState) {
            case 0://新订单
                orderStatusText.setText("状态：新订单");
                break;
            // In state 7 the balance button is visible but disabled, with a translucent text
            // color, so it cannot be tapped.
            case 7:
                orderStatusText.setText("状态：已付定金");
                toPayBtn.setText(getString(R.string.pre_sale_pay_tail_str));
                toPayBtn.setBackgroundResource(R.color.scan_text_normal);
                toPayBtn.setTextColor(Color.parseColor("#33FFFFFF"));
                toPayBtn.setVisibility(View.VISIBLE);
                toPayBtn.setEnabled(false);
                contactServiceBtn.setVisibility(View.VISIBLE);
                break;
            case 8:
                orderStatusText.setText("状态：待付尾款");
                toPayBtn.setText(getString(R.string.pre_sale_pay_tail_str));
                toPayBtn.setVisibility(View.VISIBLE);
                contactServiceBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                orderStatusText.setText(isPreSellPay ? "状态：待付定金" : "");
                toPayBtn.setText(isPreSellPay ? getString(R.string.pre_sale_pay_start_str) : getString(R.string.pay_my_order_str));
                toPayBtn.setVisibility(View.VISIBLE);
                cancalOrderBtn.setVisibility(View.VISIBLE);
                cancalOrderBtn.setText("取消订单");
                contactServiceBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                orderStatusText.setText("状态：待发货");
                //特殊订单类型不让取消
                if (orderTypeJD == 11 || orderTypeJD == 15) {
                    cancalOrderBtn.setVisibility(View.GONE);
                } else {
                    cancalOrderBtn.setText("申请退款");
                    cancalOrderBtn.setVisibility(View.VISIBLE);
                }
                contactServiceBtn.setVisibility(View.VISIBLE);
                break;
            case 4://配送中
                orderStatusText.setText("状态：配送中");
                contactServiceBtn.setVisibility(View.VISIBLE);
                // The confirm-receipt button appears only when orderTypeJD is not 0.
                if (orderDetail.getOrderTypeJD() != 0) {
                    receiveOrderBtn.setVisibility(View.VISIBLE);
                }

                break;
            case 5:
            case 6:
                deleteOrderBtn.setVisibility(View.VISIBLE);
                contactServiceBtn.setVisibility(View.VISIBLE);
                orderStatusText.setText("状态：已完成");
                break;
            case -1:
                //1.预售未付款、没有结果 显示的是已关闭
                //2.如果是未付款 状态“已取消”，按钮“联系客服”、“删除订单”
                if (isPreSellPayStart) {
                    orderStatusText.setText("状态：已关闭");
                } else {
                    orderStatusText.setText("状态：已取消");
                }
                deleteOrderBtn.setVisibility(View.VISIBLE);
                contactServiceBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void showPaymentTail(PreSellBean preSellBean) {
        // The new view is kept in paymentTailView, so the coupon popup can call requestData(false)
        // on it when the coupon popup is dismissed.
        paymentTailView = new PaymentTailView(this, orderId, preSellBean);
        PopupWindow pop = createBottomPopup(paymentTailView);
        paymentTailView.setWin(pop);
    }

    public PaymentTailView paymentTailView = null;

    private PopupWindow createBottomPopup(View contentView) {
        // -1 for width and height is MATCH_PARENT, so the popup covers the root layout with a
        // translucent background. The y offset of the navigation bar height lifts it above that
        // bar.
        PopupWindow pop = new PopupWindow(contentView, -1, -1, true);
        {
            pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        }
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        pop.showAtLocation(rootLayout, Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(this));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        return pop;
    }

    public void showCoupon(long orderId, Map<String, String> skuNames) {
        CouponView couponView = new CouponView(this, orderId, skuNames);
        PopupWindow pop = createCouponPopup(couponView);
        couponView.setWin(pop);
    }

    /**
     * This popup matches the bottom popup but has no animation style. On dismiss it calls
     * requestData(false) on the balance view, if one exists.
     */
    private PopupWindow createCouponPopup(View contentView) {
        PopupWindow pop = new PopupWindow(contentView, -1, -1, true);
        {
            pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        }
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.showAtLocation(rootLayout, Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(this));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (paymentTailView != null) {
                    paymentTailView.requestData(false);
                }
            }
        });
        return pop;
    }

    public void showHomeCouponTip() {
        // The tip's title and description come from preferences. After it is shown, the
        // SHOWHOMECOUPON flag is set to false.
        String title = PrefUtils.getString("quanCenterTitle");
        String desc = PrefUtils.getString("quanCenterDesc");
        CouponTipView couponTipView = new CouponTipView(this, title, desc);
        PopupWindow pop = createCenterPopup(couponTipView);
        couponTipView.setWin(pop);
        PrefUtils.putBoolean("SHOWHOMECOUPON", false);
    }

    private PopupWindow createCenterPopup(View contentView) {
        PopupWindow pop = new PopupWindow(contentView, -1, -1, true);
        {
            pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        }
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        return pop;
    }

    //预售付款
    public void requestPresellPay() {
        // "first" is sent as "1" with the order id. The reply returns under PRESELL_JK, where
        // onEnd either opens the balance popup or the pay page.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId + "");
        params.put("first", "1");
        PostRequests.postRequest(this, this, 0, "balance/presale_pay", params, true, PRESELL_JK);
    }

    //支付倒计时
    private void bindCountDown(LinearLayout orderTimeTipsLayout, OrderTimeView orderTimeView, Long serviceTime, Long goCountDownEndTime) {
        // The remaining time is the end time minus the server time, so the device clock plays no
        // part. An end time earlier than the server time hides the tips. When the countdown
        // finishes, the detail is reloaded so the state can change.
        if (goCountDownEndTime != null && goCountDownEndTime >= serviceTime) {
            long timeRemain = goCountDownEndTime - serviceTime;
            orderTimeTipsLayout.setVisibility(View.VISIBLE);
            orderTimeView.setTime(timeRemain, new OrderTimeView.OnTimeFinishedListener() {
                @Override
                public void onTimeFinished() {
                    requestDetail();
                }
            });
        } else {
            orderTimeTipsLayout.setVisibility(View.GONE);
        }
    }
}
