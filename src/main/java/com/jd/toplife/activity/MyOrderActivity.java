/*
 * Lists the signed-in user's orders in a paged, pull-to-refresh list filtered by order type, and
 * starts pre-sale tail payments from it. A first page is requested on each resume, refresh, type
 * change or countdown end, and further pages on load-more; every list request posts orderType,
 * page and pageSize with request code 1002. onEnd parses the answer, stores pageCount and
 * currentTime, and passes the orders through uiHandler, which advances pageNum, clears the list
 * for page one, appends, and sets load-more and the visible layout. The pre-sale path posts code
 * 1045 and either opens the pay page or shows a tail-payment popup, which a coupon popup refreshes
 * on dismiss.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.LogUtil2;
import com.jd.common.cache.PrefUtils;
import com.jd.common.cache.DownloadInfo;
import com.jd.loadmore.XListView;
import com.jd.toplife.R;
import com.jd.toplife.adapter.OrderListAdapter;
import com.jd.toplife.api.OrderInfoListResponse;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.PreSellResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.OrderInfo;
import com.jd.toplife.bean.PreSellBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.utils.ScreenUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.view.PreSale.CouponView;
import com.jd.toplife.view.PreSale.PaymentTailView;
import com.jd.toplife.view.TimeSimpleView;
import com.jd.toplife.view.homecouponview.CouponTipView;
import com.jd.toplife.widget.OrderTypePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own HTTP callback, list listener and type-popup listener, so every network
 * answer and list event arrives at this one object.
 */
public class MyOrderActivity extends BaseActivity implements HttpGroup.FullCallback, XListView.XListViewListener, OrderTypePopup.OrderTypeListener {

    private Button refreshButton;//刷新
    /**
     * Used only as the anchor whose window the payment, coupon and tip popups attach to.
     */
    private LinearLayout couponLayout;//优惠券

    /**
     * An orderType that is not a whole number leaves the extra out, so initTitleBar falls back to
     * 4096. Without both the A2 check and the user-info check passing, the same intent goes to
     * LoginActivity.start instead of being started here.
     */
    public static void start(BaseActivity activity, String orderType) {
        Intent intent = new Intent(activity, MyOrderActivity.class);
        try {
            intent.putExtra("orderActivityType", Integer.parseInt(orderType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
            activity.startActivity(intent);
        } else {
            LoginActivity.start(activity, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0014";
        setContentView(R.layout.activity_my_order);
        // initViews must run first, because initTitleBar configures orderListView, which initViews
        // looks up.
        initViews();
        initTitleBar();
    }

    private void initTitleBar() {
        setTitleRes(R.string.my_order_str);
        titleTextView = (TextView) findViewById(R.id.txt_actionbar_title);
        titleTextView.setCompoundDrawablePadding(10);
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_myorder_xiala), null);
        //获取订单类型
        if (getIntent() != null) {
            // A missing extra gives 4096, the all-orders default also held by the field.
            orderType = getIntent().getIntExtra("orderActivityType", 4096);
        }
        // Maps the type code to its row in order_type_array: 4096→0, 1→1, 128→2, 1024→3, -1→4. Any
        // other code keeps the previous index, 0 at start, so the title reads as the first entry.
        switch (orderType) {
            case 4096:
                orderTypeIndex = 0;
                break;
            case 1:
                orderTypeIndex = 1;
                break;
            case 128:
                orderTypeIndex = 2;
                break;
            case 1024:
                orderTypeIndex = 3;
                break;
            case -1:
                orderTypeIndex = 4;
                break;
        }
        setTitleText(getResources().getStringArray(R.array.order_type_array)[orderTypeIndex]);
        orderListView.setPullRefreshEnable(true);
        orderListView.setPullLoadEnable(true);
        orderListView.setAutoLoadEnable(true);
        orderListView.setXListViewListener(this);
    }

    /**
     * pageNum is the next page to ask for, so pageNum - 1 pages are loaded. With pageCount 3,
     * after page 1 pageNum is 2 and 1 < 3 is true; after page 3 pageNum is 4 and 3 < 3 is false.
     * Before any answer pageCount is 0, so this is false.
     */
    private boolean hasMorePages() {
        return pageNum - 1 < pageCount;
    }


    private void initViews() {
        couponLayout = (LinearLayout) findViewById(R.id.coupon_ll);
        orderListView = (XListView) findViewById(R.id.lv_my_order);
        firstEnterLayout = (LinearLayout) findViewById(R.id.ll_order_first_enter);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_order_no_data);
        titleLayout = findViewById(R.id.layout_my_order_title);
        refreshButton = (Button) findViewById(R.id.result_refresh_btn);
        refreshButton.setOnClickListener(this);
    }


    /**
     * All three layouts are hidden first so exactly one shows; the first-enter layout wins over
     * data, and data wins over the empty layout.
     */
    public void updateVisibility(boolean isFirstEnter, boolean hasData) {

        noDataLayout.setVisibility(View.GONE);
        orderListView.setVisibility(View.GONE);
        firstEnterLayout.setVisibility(View.GONE);
        if (isFirstEnter) {
            firstEnterLayout.setVisibility(View.VISIBLE);
        } else if (hasData) {
            orderListView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.result_refresh_btn:
                // The button on the empty layout switches to MainActivity's first tab.
                MainActivity.openTab(this, 0);
                break;
            case R.id.txt_actionbar_title://筛选
                // The popup is built once with the index current at that time; later taps reuse
                // it.
                if (orderTypePopup == null) {
                    orderTypePopup = new OrderTypePopup(this, this, orderTypeIndex);
                }
                // Shows the collapse arrow while the popup is open; onTypeSelected puts the
                // drop-down arrow back.
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_myorder_shouqi), null);
                orderTypePopup.toggle(titleLayout);
                break;
        }
    }

    private OrderListAdapter adapter;
    /**
     * Sent as the orderType field of every list request.
     */
    private int orderType = 4096; //订单类型：默认是全部订单
    private XListView orderListView;
    /**
     * Position of the current type in order_type_array, passed to the popup to mark its selection.
     */
    private int orderTypeIndex = 0;
    private LinearLayout firstEnterLayout;
    private LinearLayout noDataLayout;
    private View titleLayout;
    private TextView titleTextView;
    private OrderTypePopup orderTypePopup;


    @Override
    public void onTypeSelected(String type, int index) {
        this.setTitleText(type);
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_myorder_xiala), null);
        // The index from the popup is stored as orderType, so it is what the next request sends.
        this.orderType = index;
        // Restarting at page 1 makes uiHandler clear the old type's orders when the answer
        // arrives.
        pageNum = 1;
        orderListView.setPullLoadEnable(true);
        loadOrders(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too, so this is also the first load; coming back from an order's
        // detail reloads page 1.
        pageNum = 1;
        loadOrders(1);
    }

    /**
     * The list is shaped only by the orderType, pageNum and pageSize fields; request code 1002
     * comes back as the message that onEnd and onError switch on.
     */
    public void loadOrders(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("orderType", "" + orderType);
        map.put("page", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        LogUtil2.debug("requestOrders", "dd");
        PostRequests.postRequest(this, this, 0, "orderCenter/list", map, false, 1002);
    }


    /**
     * Next page to request; set to 1 to restart and raised by uiHandler after each answer.
     */
    private int pageNum = 1;
    /**
     * Total pages reported by the last answer; read by hasMorePages.
     */
    private int pageCount = 0;
    private int pageSize = 10;
    private boolean loadingMore = false;
    /**
     * Server time from the last answer, handed to the adapter.
     */
    private Long currentTime = null;

    /**
     * The same list object is given to the adapter and then refilled in place, so clear and addAll
     * change what the adapter holds.
     */
    private List<OrderInfo> orderList = new ArrayList<>();

    @Override
    public void onReady() {
    }

    @Override
    public void onEnd(DownloadInfo info) {
        // The request code comes back as the message; a blank message gives 0, which matches no
        // case.
        int requestCode = 0;
        if (!StringUtils.isBlank(info.getMessage())) {
            requestCode = Integer.parseInt(info.getMessage());
        }
        switch (requestCode) {
            case 1002:
                OrderInfoListResponse orderInfoListResponse = new OrderInfoListResponse();
                // The response body is read from info.getUrl() and parsed by the response class.
                orderInfoListResponse.parseJson(info.getUrl());
                if (orderInfoListResponse.getOrderInfoList() != null) {
                    // pageCount and currentTime are stored here, before uiHandler handles the
                    // orders, so hasMorePages and the adapter see the new values.
                    pageCount = orderInfoListResponse.getOrderInfoList().getPageCount();
                    currentTime = orderInfoListResponse.getOrderInfoList().getCurrentTime();
                    List<OrderInfo> orders = orderInfoListResponse.getOrderInfoList().getOrderList();
                    Message msg = Message.obtain();
                    msg.obj = orders;
                    msg.what = 1002;
                    // The orders go through uiHandler so list and adapter changes run on the main
                    // thread.
                    uiHandler.sendMessage(msg);
                } else {
                    // An answer without the list (a failed request) ends the refresh or load-more
                    // as onError does.
                    endListLoading();
                }
                break;
            case 1045://尾款支付
                PreSellResponse preSellResponse = new PreSellResponse();
                preSellResponse.parseJson(info.getUrl());
                if (preSellResponse.getPreSell()!=null){
                    PreSellBean preSellBean = preSellResponse.getPreSell();
                    if(preSellBean != null) {
                        String payUrl = preSellBean.getPayUrl();
                        // Only when coupons cannot be used and a pay URL exists does the pay page
                        // open and this activity finish; otherwise the tail-payment popup shows.
                        if (!preSellBean.isCanUseCoupon() && !TextUtils.isEmpty(payUrl)) {
                            WebViewActivity.startWithLoginFrom(this, payUrl, "支付", 999, 1);
                            this.finish();
                        } else {
                            //显示尾款支付弹窗
                            showPaymentTail(payOrderId, preSellBean);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onError(HttpError error) {
        // A failed list request (1002) ends its refresh or load-more, so the list can be pulled
        // or loaded again.
        if ("1002".equals(error.getMessage())) {
            endListLoading();
        }
    }

    /** Ends the list's refresh or load-more: the spinners stop and the next page may be asked. */
    private void endListLoading() {
        loadingMore = false;
        orderListView.stopRefresh();
        orderListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // pageNum 1 makes uiHandler treat the answer as page one and replace the list.
        pageNum = 1;
        loadOrders(0);
    }

    @Override
    public void onLoadMore() {
        // loadingMore blocks a second page request while one is in flight. It is cleared when the
        // response reaches uiHandler, or when the request fails.
        if (hasMorePages() && !loadingMore) {
            loadingMore = true;
            loadOrders(0);
        } else {
            // Reached when no pages remain or a request is already in flight; in the second case
            // uiHandler turns load-more back on if more pages exist.
            orderListView.setPullLoadEnable(false);
            orderListView.setAutoLoadEnable(false);
        }
    }

    /**
     * Created while the activity is being built on the main thread, so messages are handled on the
     * main looper.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    endListLoading();
                    // After this pageNum is 2 only when page 1 was just answered, which is the cue
                    // to drop the old orders.
                    pageNum++;
                    if (pageNum == 2) {//如果是第一页，清空订单列表
                        orderList.clear();
                    }

                    // Example: pageCount 2 and page 1 answered gives pageNum 2 and 1 < 2, so
                    // load-more stays on; after page 2, 2 < 2 is false and it turns off.
                    if (!hasMorePages()) {
                        orderListView.setPullLoadEnable(false);
                        orderListView.setAutoLoadEnable(false);
                    } else {
                        orderListView.setPullLoadEnable(true);
                        orderListView.setAutoLoadEnable(true);
                    }
                    List<OrderInfo> orderInfoList = (List<OrderInfo>) msg.obj;
                    // An empty or null page adds nothing and leaves the adapter untouched.
                    if (orderInfoList != null && orderInfoList.size() > 0) {

                        orderList.addAll(orderInfoList);
                        if (adapter == null) {
                            // The adapter and item click listener are set up once, on the first
                            // non-empty page.
                            adapter = new OrderListAdapter(MyOrderActivity.this, orderList, currentTime);
                            orderListView.setAdapter(adapter);
                            orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    OrderInfo order = (OrderInfo) parent.getItemAtPosition(position);
                                    // A tap opens the detail screen for the tapped row's order id.
                                    OrderDetailActivity.start(MyOrderActivity.this, order.getOrderId());
                                }
                            });
                        } else {
                            adapter.updateOrders(orderList, currentTime);
                        }
                    }
                    // Visibility follows the whole list, so an empty later page still shows the
                    // list.
                    boolean hasData = orderList.size() > 0;
                    updateVisibility(false, hasData);
                    break;
            }
        }
    };
    /**
     * Kept so the coupon popup's dismiss can make the tail-payment view request its data again.
     */
    public PaymentTailView paymentTailView = null;

    public void showPaymentTail(long orderId,PreSellBean preSellBean) {
      paymentTailView = new PaymentTailView(this,orderId, preSellBean);
        PopupWindow showPaymentPopup =showOrderTypePopup(paymentTailView);
        // The view gets its own popup so it can control that window.
        paymentTailView.setWin(showPaymentPopup);

    }

    /**
     * Shows any view full-screen with a translucent backdrop, at the bottom of couponLayout's
     * window, raised by the navigation bar height; unclipped so it may cover that bar area.
     */
    private PopupWindow showOrderTypePopup(View paymentPopView) {
        PopupWindow pop = new PopupWindow(paymentPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        pop.showAtLocation(couponLayout, Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(this));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        return pop;
    }

    public void showCouponView(long orderId, Map<String, String> dicMessage) {
        CouponView couponView = new CouponView(this, orderId, dicMessage);
        PopupWindow showCouponPopup = showCouponPopup(couponView);
        couponView.setWin(showCouponPopup);

    }

    private PopupWindow showCouponPopup(View couponPopView) {
        PopupWindow pop = new PopupWindow(couponPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.showAtLocation(couponLayout, Gravity.BOTTOM, 0, ScreenUtils.getNavigationBarHeight(this));
        // Closing the coupon popup calls requestData(false) on the open tail-payment view, if one
        // was shown.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(paymentTailView!=null) {
                    paymentTailView.requestData(false);
                }
            }
        });
        return pop;
    }

    public void showCouponTip() {
        String quanCenterTitle = PrefUtils.getString("quanCenterTitle");
        String quanCenterDesc = PrefUtils.getString("quanCenterDesc");
        CouponTipView couponTipView = new CouponTipView(this,quanCenterTitle,quanCenterDesc);
        PopupWindow pop = showCouponTipPopup(couponTipView);
        couponTipView.setWin(pop);
        // Stores false under SHOWHOMECOUPON right after the tip is shown.
        PrefUtils.putBoolean("SHOWHOMECOUPON",false);

    }
    private PopupWindow showCouponTipPopup(View couponTipPopView) {
        PopupWindow pop = new PopupWindow(couponTipPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Unlike the other popups this one is centered with no offset.
        pop.showAtLocation(couponLayout, Gravity.CENTER, 0, 0);
        return pop;
    }

    /**
     * Order id of the last pre-sale request; onEnd uses it for the tail-payment popup.
     */
    private long payOrderId;

    /**
     * 请求预售支付方式
     *
     * @param orderId
     */
    public void requestPresalePay(long orderId) {
        payOrderId = orderId;
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId + "");
        map.put("first", "1");
        // Request code 1045 routes the answer to the pre-sale branch of onEnd.
        PostRequests.postRequest(this, this, 0, "balance/presale_pay", map, true, 1045);
    }
    /**
     * 订单状态倒计时
     */
    public void bindCountdown(RelativeLayout relativeLayout, TimeSimpleView timePrice, Long startTime, Long endTime) {
        // The countdown shows only when an end time exists and is not before the start; equal
        // times give a zero countdown.
        if (endTime != null && endTime >= startTime) {
            relativeLayout.setVisibility(View.VISIBLE);
            // Duration is endTime - startTime; for start 1000 and end 61000 it is 60000, in
            // whatever unit the caller uses.
            timePrice.setTime(endTime - startTime, new TimeSimpleView.OnTimeFinishedListener() {
                @Override
                public void onTimeFinished() {
                    // When the countdown ends the order's state may have changed, so page 1 is
                    // reloaded and the list replaced.
                    pageNum = 1;
                    loadOrders(1);//倒计时结束后重新加载订单
                }
            });
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

}
