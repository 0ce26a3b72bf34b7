/*
 * Shows the confirmation screen after an order is submitted: a header with the payment type and
 * amount from the CommitOrderBean in the intent, followed by a two-column grid of recommended
 * products. onCreate reads the bean and requests the order detail so its SKU ids can be sent as
 * order analytics. It then builds the views and starts the recommendation request. Recommendation
 * replies come back through onEnd, which merges them into recommendList and refreshes the adapter,
 * while the list's load-more hook asks for the next page. Tapping a product opens its detail page,
 * and the header buttons leave for the order list or the home tab.
 */
package com.jd.toplife.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boredream.bdcodehelper.utils.DisplayUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.OrderSuccessAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CommitOrderBean;
import com.jd.toplife.bean.DivinerProductsBean;
import com.jd.toplife.bean.OrderDetailBean;
import com.jd.toplife.bean.OrderInfo;
import com.jd.toplife.bean.RecommendBean;
import com.jd.toplife.component.RecommendItemDecoration;
import com.jd.toplife.api.DivinerProductsRequest;
import com.jd.toplife.api.OrderDetailResponse;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.RecommendListResponse;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.UserManager;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.OrderInterfaceParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderSuccessActivity extends BaseActivity implements HttpGroup.FullCallback, OrderSuccessAdapter.ItemClickListener {

    private XRecyclerView recyclerView;
    ImageView scrollToTopButton;
    LinearLayout hoverTabLayout;

    private OrderSuccessAdapter adapter;
    private View headerView;
    LinearLayout tabHeaderLayout;
    private TextView payTypeText, amountText, checkOrderText, backHomeText, amountTitleText;
    private CommitOrderBean orderBean;
    /**
     * Holds recommendations across pages; onEnd clears it on page 1 or on a non-paged result, then
     * hands the whole list to the adapter.
     */
    private List<RecommendBean> recommendList = new ArrayList<>();

    /**
     * When false, loadRecommend asks for up to 200 items in one request, and every reply replaces
     * the list instead of appending to it.
     */
    private boolean usePaging = false;
    private boolean isPreSell = false;
    /**
     * Last page the server reported, starting at 1; onLoadMore requests currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Server total, or the size of a non-paged result; once recommendList reaches it, the footer
     * switches to the no-more hint.
     */
    private int totalCount = 0;
    private int pageSize = 20;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Opens the screen for a normal order; the isPreSell extra is absent, so onCreate reads it as
     * false.
     */
    public static void start(BaseActivity activity, CommitOrderBean orderBean) {
        Intent starter = new Intent(activity, OrderSuccessActivity.class);
        starter.putExtra("obj", orderBean);
        activity.startActivity(starter);
    }

    /**
     * Also passes isPreSell, which makes the header show the payment-amount title instead of the
     * order-amount title.
     */
    public static void start(BaseActivity activity, CommitOrderBean orderBean,boolean isPreSell) {
        Intent starter = new Intent(activity, OrderSuccessActivity.class);
        starter.putExtra("obj", orderBean);
        starter.putExtra("isPreSell", isPreSell);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        setTitleRes(R.string.realorder_success);
        if (getIntent() != null) {
            orderBean = (CommitOrderBean) getIntent().getSerializableExtra("obj");
            if (orderBean != null) {
                // trackKey2 and trackPage are inherited tracking fields; trackPage is set only for
                // payment types 4 and 1 and stays as it was for any other type.
                trackKey2 = orderBean.getOrderId() + "";
                if (orderBean.getPaymentType() == 4) {
                    trackPage = "0046";
                } else if (orderBean.getPaymentType() == 1) {
                    trackPage = "0047";
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("orderId", trackKey2);
                // The order detail is fetched only to collect SKU ids for analytics, and its reply
                // goes to OrderDetailCallback, not to this activity's onEnd.
                PostRequests.postRequest(this, new OrderDetailCallback(), 1, "orderCenter/detail", params, false, 1004);
            }
            isPreSell = getIntent().getBooleanExtra("isPreSell",false);
        }


        // isPreSell must be read before initViews, which picks the amount title from it, and the
        // views must exist before fillOrderInfo writes into them.
        initViews();
        fillOrderInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            // Detaches the list's listeners and views so the callbacks below cannot touch a
            // destroyed screen; the field is then nulled, and onEnd ignores a response arriving
            // after this point.
            recyclerView.destroy();
            recyclerView = null;
        }
    }


    /**
     * Sends one order record to the analytics interface with the order id, the comma-separated SKU
     * ids and the current time in milliseconds. The pin is empty when no login helper exists, and
     * quantity and the page-view fields are sent empty.
     */
    private void sendJdMaData(final CommitOrderBean bean, String sku) {
        OrderInterfaceParam params = new OrderInterfaceParam();
        params.order_ts = System.currentTimeMillis() + "";
        params.prod_id = sku;
        params.quantity = "";
        params.sale_ord_id = bean.getOrderId() + "";
        params.pin = UserManager.getLoginHelper() == null ? "" : UserManager.getLoginHelper().getPin();
        params.pv_seq = "";
        params.pv_sid = "";
        JDMaInterface.sendOrderData(this, MaTracker.initCommonInfo(this), params);
    }


    private void initViews() {
        hoverTabLayout = (LinearLayout) findViewById(R.id.order_success_hover_tab);
        // Both headers are inflated without a parent and added in this order, so they take the
        // first list positions ahead of the product items.
        headerView = getLayoutInflater().inflate(R.layout.order_success_header, null);
        tabHeaderLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.order_success_tab_header, null);
        adapter = new OrderSuccessAdapter(this);
        adapter.setListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.order_success_recycler_view);
        // Two products per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(headerView);
        recyclerView.addHeaderView(tabHeaderLayout);
        // The spacing: 20 dp, converted to pixels by DisplayUtils.dp2px.
        recyclerView.addItemDecoration(new RecommendItemDecoration(DisplayUtils.dp2px(this, 20.0F)));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.getDefaultFootView().setNoMoreHint("没有更多商品了~");
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one received; onEnd then updates currentPage
                // from the reply.
                loadRecommend(currentPage + 1);
            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) OrderSuccessActivity.this.recyclerView.getLayoutManager();
                // the first items are the two header views
                int currentIndex = layoutManager.findLastVisibleItemPosition() - 3;
                // The button appears only once the last visible position passes 11: at 11 the
                // index is 8, and 8 - 8 = 0 hides it, while at 12 it shows.
                scrollToTopButton.setVisibility(currentIndex - 8 <= 0 ? View.GONE : View.VISIBLE);
                // The hovering copy of the tab bar is visible once the first visible position
                // reaches 2.
                hoverTabLayout.setVisibility(layoutManager.findFirstVisibleItemPosition() < 2 ? View.GONE : View.VISIBLE);
            }
        });
        scrollToTopButton = (ImageView) findViewById(R.id.scroll_to_top);
        // The activity handles these clicks in onClick.
        scrollToTopButton.setOnClickListener(this);
        payTypeText = (TextView) headerView.findViewById(R.id.paytype);
        amountText = (TextView) headerView.findViewById(R.id.amount);
        checkOrderText = (TextView) headerView.findViewById(R.id.check_order);
        backHomeText = (TextView) headerView.findViewById(R.id.backhome);
        amountTitleText = (TextView) headerView.findViewById(R.id.amount_txt);
        String amountTitle = isPreSell ? "支付金额" : "订单金额";
        amountTitleText.setText(amountTitle);
        backHomeText.setOnClickListener(this);
        checkOrderText.setOnClickListener(this);
    }

    /**
     * Writes the payment type and amount into the header and starts loading recommendations from
     * page 1. Without an order bean, the header stays empty and no recommendation request is sent.
     */
    private void fillOrderInfo() {
        if (orderBean != null) {
            payTypeText.setText(orderBean.getPaymentTypeName());
            String payPrice = orderBean.getPayPrice();
            amountText.setText("￥ " + payPrice);
            if (!TextUtils.isEmpty(payPrice)) {
                // The pay price is reported as action "9001" only when it is not empty.
                SessionUtils.trackActionWithArg("9001", payPrice);
            }
            loadRecommend(currentPage);
        }
    }

    /**
     * Builds the recommendation request, whose reply reaches onEnd tagged 1010, the case onEnd
     * handles.
     */
    private void loadRecommend(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("position", "619289");
        if (usePaging) {
            params.put("isPage", "page");
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
        } else {
            params.put("limit", "200");
        }
        PostRequests.postRequest(this, this, 1, "diviner", params, false, 1010);
    }

    @Override
    public void onEnd(DownloadInfo downloadInfo) {
        // The request tag comes back as the message text; a blank message leaves the code at 0,
        // which matches no case.
        Integer code = 0;
        if (!StringUtils.isBlank(downloadInfo.getMessage())) {
            code = Integer.parseInt(downloadInfo.getMessage());
        }
        switch (code) {
            case 1010:
                if (recyclerView == null) {
                    break;
                }
                // Ends the footer's loading state first, even when the reply holds no list.
                recyclerView.loadMoreComplete();
                if (usePaging) {
                    DivinerProductsRequest response = new DivinerProductsRequest();
                    response.parseJson(downloadInfo.getUrl());
                    DivinerProductsBean dpb = response.getProducts();
                    if (dpb != null && dpb.getList() != null) {
                        List<RecommendBean> list = dpb.getList();
                        // Page and total keep their earlier values when the server sends zero or
                        // less.
                        if (dpb.getPage() > 0) {
                            currentPage = dpb.getPage();
                        }
                        if (dpb.getTotalCount() > 0) {
                            totalCount = dpb.getTotalCount();
                        }
                        // Page 1 replaces the list, and later pages append to it. With a total of
                        // 45 and a page size of 20, the list grows to 20, 40 and then 45, and the
                        // third reply sets no-more.
                        if (currentPage == 1) {
                            recommendList.clear();
                        }
                        if (ListUtils.isNotEmpty(list)) {
                            recommendList.addAll(list);
                        }
                    }
                } else {
                    RecommendListResponse response = new RecommendListResponse();
                    response.parseJson(downloadInfo.getUrl());
                    List<RecommendBean> list = response.getRecommendList();
                    // A non-paged reply always replaces the whole list and counts as page 1.
                    currentPage = 1;
                    recommendList.clear();
                    // A non-empty list's size becomes the total, so it is marked as having no more
                    // at once; an empty list leaves totalCount unchanged.
                    if (list != null && list.size() > 0) {
                        totalCount = list.size();
                    }
                    if (ListUtils.isNotEmpty(list)) {
                        recommendList.addAll(list);
                    }
                }
                if (recommendList.size() >= totalCount) {
                    recyclerView.setNoMore(true);
                } else {
                    recyclerView.setNoMore(false);
                }
                // With no recommendations at all, load-more is turned off and an empty-state view
                // is added as an extra header.
                if (recommendList.size() == 0) {
                    recyclerView.setLoadingMoreEnabled(false);
                    recyclerView.addHeaderView(getLayoutInflater().inflate(R.layout.order_success_recommend_empty, null));
                }
                adapter.setItems(recommendList);
                break;
        }
    }

    @Override
    public void onError(HttpError error) {
        Integer code = 0;
        if (!StringUtils.isBlank(error.getMessage())) {
            code = Integer.parseInt(error.getMessage());
        }
        switch (code) {
            default:
                break;
        }
    }

    @Override
    public void onReady() {

    }

    /**
     * Opens the product detail page for the tapped recommendation and records a click event whose
     * floor suffix is the one-based position, so position 0 gives 1.
     */
    @Override
    public void onItemClick(int position, Object object) {
        if (object instanceof RecommendBean) {
            RecommendBean bean = (RecommendBean) object;
            if (bean != null) {
                if (!StringUtils.isNullOrEmpty(bean.getSkuId() + "")) {
                    ProductDetailActivity.launch(this, bean.getSkuId() + "");
                    MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|16_" + (position + 1), "", bean.getSkuId() + "", new HashMap<String, String>(), "", "", "");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scroll_to_top:
                // Jumps straight to list position 2 without smooth scrolling.
                recyclerView.scrollToPosition(2);
                break;
            case R.id.check_order:
                // Both header buttons call finish after navigating, so Back does not return to
                // this screen.
                MyOrderActivity.start(this, "4096");
                finish();
                break;
            case R.id.backhome:
                MainActivity.openTab(this, 0);
                finish();
                break;
        }
    }


    /**
     * Handles the order detail reply by joining the SKU id of each item into one comma-separated
     * string and sending it with the order; SKUs 101 and 202 give "101,202". Nothing is sent when
     * the detail or its SKU list is missing.
     */
    private class OrderDetailCallback implements HttpGroup.FullCallback {
        @Override
        public void onEnd(DownloadInfo downloadInfo) {
            OrderDetailResponse orderDetailResponse = new OrderDetailResponse();
            orderDetailResponse.parseJson(downloadInfo.getUrl());
            OrderDetailBean orderDetail = orderDetailResponse.getOrderDetail();
            if (orderDetail != null && orderDetail.getSkuInfoList() != null) {
                StringBuilder sb = new StringBuilder();
                List<OrderInfo.SkuInfo> skuInfoList = orderDetail.getSkuInfoList();
                for (OrderInfo.SkuInfo skuInfo : skuInfoList) {
                    // A comma goes before every id except the first.
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(skuInfo.getSkuId());
                }
                sendJdMaData(orderBean, sb.toString());
            }
        }

        @Override
        public void onError(HttpError error) {
            // A failure only posts message 2 to uiHandler.
            uiHandler.obtainMessage(2).sendToTarget();
        }

        @Override
        public void onReady() {

        }
    }
}
