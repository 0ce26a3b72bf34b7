/*
 * Feeds a list view of the user's orders, choosing one of two row layouts: one for orders with a
 * single SKU and one for orders with several, which shows its SKUs in a horizontal RecyclerView
 * strip. getView fills a view holder for the row, then hands the status-related views to
 * bindOrderStatus. bindOrderStatus picks between a normal and a presale title bar, fills the
 * status text and decides which action shows: a pay button, a payment countdown, a deposit or
 * balance payment button, or a logistics button. Most taps go to this adapter's own onClick, which
 * dispatches on the view id and reads a shop id, order id or pay URL from the view's tag. The pay
 * countdown needs a server time and a host that is a MyOrderActivity.
 */
package com.jd.toplife.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.LogictiscsActivity;
import com.jd.toplife.activity.MyOrderActivity;
import com.jd.toplife.activity.OrderDetailActivity;
import com.jd.toplife.activity.ShopActivity;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ActivityCollectModelKT;
import com.jd.toplife.bean.OrderInfo;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.view.TagTextView;
import com.jd.toplife.view.TimeSimpleView;

import java.util.List;

/**
 * 我的订单 listView 列表
 */
public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used to inflate rows, read resources and launch screens. bindOrderStatus casts it to
     * MyOrderActivity for unpaid-order countdowns and balance payments, so the host must be that
     * activity whenever those paths run.
     */
    private BaseActivity activity;
    /**
     * May be null: getCount then reports 0 and getItemViewType returns 0.
     */
    private List<OrderInfo> orders;
    /**
     * Overwritten at the start of every getView call and read only within that call to pick the
     * row layout.
     */
    private int viewType;
    /**
     * Stays null when the two-argument constructor is used. bindOrderStatus only computes a
     * payment countdown when it is non-null.
     */
    private Long serverTime = null;
    /**
     * Leaves serverTime null, so unpaid orders shown through this adapter get a plain pay button
     * and never the countdown.
     */
    public OrderListAdapter(BaseActivity activity, List<OrderInfo> orders) {
        super();
        this.activity = activity;
        this.orders = orders;
    }

    public OrderListAdapter(BaseActivity activity, List<OrderInfo> orders, Long serverTime) {
        super();
        this.activity = activity;
        this.orders = orders;
        this.serverTime = serverTime;
    }

    /**
     * Keeps the given list reference itself rather than a copy, then asks the list view to rebind
     * every visible row.
     */
    public void updateOrders(List<OrderInfo> orders, Long serverTime) {
        this.orders = orders;
        this.serverTime = serverTime;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose order has more than one SKU use type 1, the multi-SKU layout. Everything else
        // uses type 0. For example, a null SKU list, an empty list or a single SKU all give 0, and
        // two SKUs give 1. The multi-SKU branch of getView relies on this, because it loops over
        // the SKU list without a null check.
        return orders != null && orders.get(position).getSkuInfoList() != null && orders.get(position).getSkuInfoList().size() > 1 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return (0 and 1), so the list view keeps a
        // separate recycle pool for each layout.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateOrders calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewType = getItemViewType(position);
        SingleSkuViewHolder singleHolder = null;
        MultiSkuViewHolder multiHolder = null;
        OrderInfo order = orders.get(position);
        List<OrderInfo.SkuInfo> skuInfoList = order.getSkuInfoList();
        ActivityCollectModelKT.PresellActModel pModel = null;
        ActivityCollectModelKT.SuitActModel sModel = null;
        switch (viewType) {
            case 0://单个商品的订单信息
                // A recycled view is reused only when its tag holds the matching holder type.
                // Otherwise the single-SKU layout is inflated and its views are looked up once and
                // stored in the tag.
                if (convertView != null && convertView.getTag() instanceof SingleSkuViewHolder) {
                    singleHolder = (SingleSkuViewHolder) convertView.getTag();
                } else {
                    singleHolder = new SingleSkuViewHolder();
                    convertView = View.inflate(activity, R.layout.item_my_order_sku_single, null);
                    singleHolder.nameTv = (TagTextView) convertView.findViewById(R.id.my_order_first_name_tv);
                    singleHolder.priceTv = (TextView) convertView.findViewById(R.id.my_order_price_tv);
                    singleHolder.numTv = (TextView) convertView.findViewById(R.id.my_order_first_num_tv);
                    singleHolder.firstPriceTv = (TextView) convertView.findViewById(R.id.my_order_first_price_tv);
                    singleHolder.orderStatusTv = (TextView) convertView.findViewById(R.id.order_status_str_tv);
                    singleHolder.attributeTv = (TextView) convertView.findViewById(R.id.attribute_tv);

                    singleHolder.shopInfoNameTv = (TextView) convertView.findViewById(R.id.shop_info_name_tv);
                    singleHolder.sevenDayReturnTv = (TextView) convertView.findViewById(R.id.goods_7day_return_tv);
                    singleHolder.brandPicIv = (ImageView) convertView.findViewById(R.id.brand_picture_iv);
                    singleHolder.rightArrowIv = (ImageView) convertView.findViewById(R.id.right_arrow_iv);
                    singleHolder.sendTv = (TextView) convertView.findViewById(R.id.first_my_order_send_tv);
                    singleHolder.productPicIv = (ImageView) convertView.findViewById(R.id.my_order_first_pic_iv);
                    singleHolder.orderTitleRl = (RelativeLayout) convertView.findViewById(R.id.order_detail_title_rl);
                    singleHolder.productItemRl = (RelativeLayout) convertView.findViewById(R.id.product_item_rl);
                    singleHolder.bottomRl = (RelativeLayout) convertView.findViewById(R.id.item_first_view_bottom_rl);

                    singleHolder.normalTitleRl = (RelativeLayout) convertView.findViewById(R.id.normal_fir_title_rl);
                    singleHolder.preSellTitleRl = (RelativeLayout) convertView.findViewById(R.id.pre_sell_fir_title_rl);
                    singleHolder.preShopNameTv = (TextView) convertView.findViewById(R.id.pre_fir_shop_name_tv);
                    singleHolder.preStatusTv = (TextView) convertView.findViewById(R.id.pre_fir_orders_status_tv);
                    singleHolder.preTipsTv = (TextView) convertView.findViewById(R.id.pre_fir_order_tips_tv);

                    singleHolder.countDownRl = (RelativeLayout) convertView.findViewById(R.id.my_order_count_down_rl);
                    singleHolder.countDownView = (TimeSimpleView) convertView.findViewById(R.id.my_order_count_down_view);
                    // Created in code rather than found in the inflated layout.
                    singleHolder.blankIv = new ImageView(activity);

                    convertView.setTag(singleHolder);
                }
                // Nothing below runs when the SKU list is null or empty. Only the first SKU is
                // read, since a type-0 row holds at most one.
                if (order.getSkuInfoList() != null && order.getSkuInfoList().size() > 0) {
                    OrderInfo.SkuInfo skuInfo = order.getSkuInfoList().get(0);
                    OrderInfo.ColorInfo colorInfo = skuInfo.getColorInfo();
                    OrderInfo.SizeInfo sizeInfo = skuInfo.getSizeInfo();

                    // Builds the attribute line from color and size. For example, color "Red" with
                    // size name "Size" and value "M" gives "Red Size:M". With no size name it
                    // gives "Red M", and with no color it gives "Size:M".
                    StringBuilder sBuilder = new StringBuilder();
                    if (colorInfo != null && !com.jd.toplife.utils.StringUtils.isNullOrEmpty(colorInfo.getValue()))
                        sBuilder.append(colorInfo.getValue() + " ");
                    if (sizeInfo != null && !com.jd.toplife.utils.StringUtils.isNullOrEmpty(sizeInfo.getValue())) {
                        if (sizeInfo.getName() != null && sizeInfo.getName().length() > 0) {
                            sBuilder.append(sizeInfo.getName() + ":" + sizeInfo.getValue());
                        } else {
                            sBuilder.append(sizeInfo.getValue());
                        }
                    }
                    singleHolder.nameTv.setText(skuInfo.getSkuName());
                    // Clears any tag icon left by the order this recycled row showed before. The
                    // presale icon then wins over the suit icon, and each is used only when its
                    // icon is non-empty and its showTag flag is true.
                    singleHolder.nameTv.hidePreIcon();
                    if (skuInfo.getActs() != null) {
                        pModel = skuInfo.getActs().getPresell();
                        sModel = skuInfo.getActs().getSuit();
                        if (pModel != null && !TextUtils.isEmpty(pModel.getTagIcon()) && pModel.getShowTag()) {
                            singleHolder.nameTv.setPreIcon(pModel.getTagIcon());
                        } else if (sModel != null && !TextUtils.isEmpty(sModel.getTagIcon()) && sModel.getShowTag()) {
                            singleHolder.nameTv.setPreIcon(sModel.getTagIcon());
                        }

                        // When the suit model has properties, they replace the color and size text
                        // entirely. Each pair with a non-empty name and value is appended as
                        // "name:value" with no separator. For example, properties A=1 and B=2 give
                        // "A:1B:2".
                        if (sModel != null && com.jd.toplife.utils.ListUtils.isNotEmpty(sModel.getProps())) {
                            if (!TextUtils.isEmpty(sBuilder))
                                sBuilder = new StringBuilder();

                            for (ActivityCollectModelKT.SuitActModel.Property property : sModel.getProps()) {
                                if (!TextUtils.isEmpty(property.getPropName()) && !TextUtils.isEmpty(property.getPropValue()))
                                    sBuilder.append(property.getPropName() + ":" + property.getPropValue());
                            }
                        }
                    }

                    //预售
                    if (skuInfo.getActs() != null && skuInfo.getActs().getPresell() != null
                            && skuInfo.getActs().getPresell().getActivityType() != null
                            && skuInfo.getActs().getPresell().getActivityType() == 2
                            && skuInfo.getActs().getPresell().getPayType() != null
                            && skuInfo.getActs().getPresell().getPayType() == 1) {
                        // Taken only for activity type 2 with pay type 1, the combination that
                        // bindOrderStatus treats as a deposit presale. The return-policy line then
                        // shows the deposit text in gold instead of the seven-day return policy.
                        Drawable tipsDw = activity.getResources().getDrawable(R.drawable.ic_tips);
                        // setCompoundDrawables draws the drawable within its own bounds, so the
                        // bounds are set to its intrinsic minimum size first. Without this the
                        // icon would have empty bounds and would not appear.
                        tipsDw.setBounds(0, 0, tipsDw.getMinimumWidth(), tipsDw.getMinimumHeight());
                        singleHolder.sevenDayReturnTv.setCompoundDrawables(tipsDw, null, null, null);
                        singleHolder.sevenDayReturnTv.setTextColor(activity.getResources().getColor(R.color.luxury_gold));
                        singleHolder.sevenDayReturnTv.setText(R.string.pre_sale_earnest_text);
                    } else {
                        // Only an is7 value of exactly 1 counts as supporting seven-day return.
                        // Null or any other value takes the unsupported branch.
                        if (skuInfo.getIs7() != null && skuInfo.getIs7() == 1) {
                            Drawable tipsDw = activity.getResources().getDrawable(R.drawable.ic_no_reason_return);
                            tipsDw.setBounds(0, 0, tipsDw.getMinimumWidth(), tipsDw.getMinimumHeight());
                            singleHolder.sevenDayReturnTv.setCompoundDrawables(tipsDw, null, null, null);
                            singleHolder.sevenDayReturnTv.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                            singleHolder.sevenDayReturnTv.setText(R.string.support_7day_return_text);
                        } else {
                            Drawable tipsDw = activity.getResources().getDrawable(R.drawable.ic_no7days);
                            tipsDw.setBounds(0, 0, tipsDw.getMinimumWidth(), tipsDw.getMinimumHeight());
                            singleHolder.sevenDayReturnTv.setCompoundDrawables(tipsDw, null, null, null);
                            singleHolder.sevenDayReturnTv.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                            singleHolder.sevenDayReturnTv.setText(R.string.nonsupport_7day_return_text);
                        }
                    }
                    // Shows the quantity with an "x" prefix. For example, 2 gives "x2".
                    singleHolder.numTv.setText("x" + skuInfo.getNum());//商品数量
                    singleHolder.priceTv.setText(order.getShouldPayStr());// 实付款
                    // The price string is prefixed with a fullwidth yen sign, and buildSizedText
                    // is applied to the range 0 to 1, which covers just that one prefix character,
                    // with 10 as its size argument.
                    String url = "\uffe5" + skuInfo.getPrice();
                    singleHolder.firstPriceTv.setText(com.jd.toplife.utils.StringUtils.buildSizedText(activity, url, 0, 1, 10));//商品单价
                    // The attribute text is empty when neither color/size nor suit properties
                    // produced any text.
                    singleHolder.attributeTv.setText(sBuilder.toString());
                    //绑定订单状态
                    pModel = (skuInfo.getActs() != null && skuInfo.getActs().getPresell() != null) ? skuInfo.getActs().getPresell() : null;
                    // A single-SKU row passes the first SKU's presale model (null when it has no
                    // acts or no presale) and always passes false for the isAllPreAct flag.
                    bindOrderStatus(singleHolder.countDownRl, singleHolder.countDownView, singleHolder.sendTv, singleHolder.orderStatusTv,
                            singleHolder.preTipsTv, singleHolder.normalTitleRl, singleHolder.preSellTitleRl, singleHolder.preStatusTv,
                            order, pModel, false);
                    // Only the first shop entry is read; an empty shop list is skipped, as in the
                    // logo check below.
                    if (com.jd.toplife.utils.ListUtils.isNotEmpty(order.getShopInfoList()) && !com.jd.toplife.utils.StringUtils.isNullOrEmpty(order.getShopInfoList().get(0).getShopName())) {
                        // The shop name is written to both the normal and the presale title,
                        // because bindOrderStatus decides later which of the two is visible.
                        singleHolder.shopInfoNameTv.setText(order.getShopInfoList().get(0).getShopName());//店铺名
                        singleHolder.preShopNameTv.setText(order.getShopInfoList().get(0).getShopName());
                    }
                    // The shop title becomes tappable only for a non-zero shop id. The id is
                    // stored boxed in the tag, and onClick reads it back with an int cast.
                    // Otherwise the arrow is hidden.
                    if (com.jd.toplife.utils.ListUtils.isNotEmpty(order.getShopInfoList()) && order.getShopInfoList().get(0).getShopId() != 0) {
                        singleHolder.orderTitleRl.setOnClickListener(this);
                        singleHolder.orderTitleRl.setTag(order.getShopInfoList().get(0).getShopId());
                        singleHolder.rightArrowIv.setVisibility(View.VISIBLE);
                    } else {
                        singleHolder.rightArrowIv.setVisibility(View.GONE);
                    }
                    // Listeners and tags are set again on every bind so that a recycled row
                    // carries the current order's id. Both areas route to onClick, which opens the
                    // order detail.
                    singleHolder.productItemRl.setOnClickListener(this);
                    singleHolder.bottomRl.setOnClickListener(this);
                    singleHolder.productItemRl.setTag(order.getOrderId());
                    singleHolder.bottomRl.setTag(order.getOrderId());
                    // The pay URL goes on both the pay button and the countdown area. onClick and
                    // PayClickListener read it back from whichever view was tapped.
                    singleHolder.sendTv.setTag(order.getPayUrl());
                    singleHolder.countDownRl.setTag(order.getPayUrl());
                    // The first SKU's image is loaded on every bind. The shop logo below is loaded
                    // only when a shop entry exists and its logo is non-empty.
                    ImageLoader.loadUrl(activity, singleHolder.productPicIv, order.getSkuInfoList().get(0).getImageUrl());
                    if (com.jd.toplife.utils.ListUtils.isNotEmpty(order.getShopInfoList()) && !TextUtils.isEmpty(order.getShopInfoList().get(0).getLogo()))
                        ImageLoader.loadWithPlaceholder(activity, singleHolder.brandPicIv, order.getShopInfoList().get(0).getLogo(), R.drawable.ic_default_product_shop, R.drawable.ic_default_product_shop);//店铺的logo

                }
                break;
            case 1://多个商品的订单信息
                // Same recycling rule as the single-SKU branch, using the multi-SKU holder and
                // layout.
                if (convertView != null && convertView.getTag() instanceof MultiSkuViewHolder) {
                    multiHolder = (MultiSkuViewHolder) convertView.getTag();
                } else {
                    multiHolder = new MultiSkuViewHolder();
                    convertView = View.inflate(activity, R.layout.item_my_order_sku_many, null);
                    multiHolder.horizontalRv = (RecyclerView) convertView.findViewById(R.id.horizontal_rv);
                    multiHolder.orderNumTv = (TextView) convertView.findViewById(R.id.order_num_tv);
                    multiHolder.priceTv = (TextView) convertView.findViewById(R.id.sec_order_price_tv);
                    multiHolder.shopNameTv = (TextView) convertView.findViewById(R.id.shop_info_second_orders_name_tv);
                    multiHolder.statusTv = (TextView) convertView.findViewById(R.id.sec_orders_status_tv);
                    multiHolder.sendTv = (TextView) convertView.findViewById(R.id.my_order_second_send_tv);
                    multiHolder.brandPicIv = (ImageView) convertView.findViewById(R.id.sec_brand_picture_iv);
                    multiHolder.rightArrowIv = (ImageView) convertView.findViewById(R.id.sec_right_arrow_iv);
                    multiHolder.brandTitleRl = (RelativeLayout) convertView.findViewById(R.id.second_brand_title_rl);
                    multiHolder.productItemRl = (RelativeLayout) convertView.findViewById(R.id.sec_order_product_item_rl);
                    multiHolder.bottomRl = (RelativeLayout) convertView.findViewById(R.id.sec_item_view_bottom_rl);

                    multiHolder.normalTitleRl = (RelativeLayout) convertView.findViewById(R.id.normal_sec_title_rl);
                    multiHolder.preSellTitleRl = (RelativeLayout) convertView.findViewById(R.id.pre_sell_sec_title_rl);
                    multiHolder.preShopNameTv = (TextView) convertView.findViewById(R.id.pre_sec_shop_name_tv);
                    multiHolder.preStatusTv = (TextView) convertView.findViewById(R.id.pre_sec_orders_status_tv);
                    multiHolder.preTipsTv = (TextView) convertView.findViewById(R.id.pre_sec_order_tips_tv);

                    multiHolder.countDownRl = (RelativeLayout) convertView.findViewById(R.id.my_order_sec_count_down_rl);
                    multiHolder.countDownView = (TimeSimpleView) convertView.findViewById(R.id.my_order_sec_count_down_view);

                    convertView.setTag(multiHolder);
                }

                // The loop totals the item count across all SKUs and tracks the presale model and
                // the isAllPreAct flag that are later passed to bindOrderStatus.
                int num = 0;
                ActivityCollectModelKT.PresellActModel presellActModel = null;
                boolean isAllPreAct = false;
                // Non-null here because type 1 is chosen only when the SKU list has more than one
                // entry.
                for (OrderInfo.SkuInfo skuInfo : order.getSkuInfoList()) {
                    num += skuInfo.getNum();
                    if (skuInfo.getActs() != null) {
                        // Reassigned for every SKU that has acts, even when that SKU's presale is
                        // null. The value passed on is therefore the presale model of the last SKU
                        // with acts, which may be null.
                        presellActModel = skuInfo.getActs().getPresell();
                        if (presellActModel != null && presellActModel.getActivityType() != null
                                && presellActModel.getActivityType() == 1) {
                            // The flag becomes true for any SKU with presale activity type 1, and
                            // the gift check below resets it. For example, SKUs [type-1 presale,
                            // gift] end false, while [gift, type-1 presale] end true.
                            isAllPreAct = true;
                        }
                    }
                    isAllPreAct = (isAllPreAct && skuInfo.getIsGift() != null && skuInfo.getIsGift() == 1) ? false : isAllPreAct;
                }
                // Shows the summed quantity. For example, SKUs with quantities 2 and 3 show 5.
                SessionUtils.setText(multiHolder.orderNumTv, "\u5171 " + num + " \u4ef6");

                multiHolder.priceTv.setText(order.getShouldPayStr());// 实付款

                multiHolder.bottomRl.setOnClickListener(this);
                multiHolder.productItemRl.setOnClickListener(this);
                multiHolder.bottomRl.setTag(order.getOrderId());
                multiHolder.productItemRl.setTag(order.getOrderId());

                // A new layout manager and GalleryAdapter are attached on every bind, so the
                // horizontal strip always shows the current order's SKUs even in a recycled row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                multiHolder.horizontalRv.setLayoutManager(layoutManager);
                GalleryAdapter galleryAdapter = new GalleryAdapter(activity, order.getSkuInfoList());
                // Tapping any thumbnail opens the detail page of this row's order, taken from the
                // captured order.
                galleryAdapter.setItemClickListener(new GalleryAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, long orderId) {
                        OrderDetailActivity.start(activity, order.getOrderId());
                    }
                });
                multiHolder.horizontalRv.setAdapter(galleryAdapter);

                if (com.jd.toplife.utils.ListUtils.isNotEmpty(order.getShopInfoList()) && !com.jd.toplife.utils.StringUtils.isNullOrEmpty(order.getShopInfoList().get(0).getShopName())) {
                    multiHolder.shopNameTv.setText(order.getShopInfoList().get(0).getShopName());
                    multiHolder.preShopNameTv.setText(order.getShopInfoList().get(0).getShopName());
                }

                //绑定订单状态
                bindOrderStatus(multiHolder.countDownRl, multiHolder.countDownView, multiHolder.sendTv, multiHolder.statusTv,
                        multiHolder.preTipsTv, multiHolder.normalTitleRl, multiHolder.preSellTitleRl, multiHolder.preStatusTv, order, presellActModel, isAllPreAct);

                if (com.jd.toplife.utils.ListUtils.isNotEmpty(order.getShopInfoList()) && !TextUtils.isEmpty(order.getShopInfoList().get(0).getLogo()))
                    ImageLoader.loadWithPlaceholder(activity, multiHolder.brandPicIv, order.getShopInfoList().get(0).getLogo(), R.drawable.ic_default_product_shop, R.drawable.ic_default_product_shop);

                // Tags are set after bindOrderStatus has chosen the click listeners. Both
                // listeners read these tags only at tap time, so the order does not matter.
                multiHolder.sendTv.setTag(order.getPayUrl());
                multiHolder.countDownRl.setTag(order.getPayUrl());

                // Same shop-title rule as the single-SKU row: the shop tap is enabled only for a
                // non-zero shop id, and the arrow is hidden otherwise.
                if (com.jd.toplife.utils.ListUtils.isNotEmpty(order.getShopInfoList()) && order.getShopInfoList().get(0).getShopId() != 0) {
                    multiHolder.brandTitleRl.setOnClickListener(this);
                    multiHolder.brandTitleRl.setTag(order.getShopInfoList().get(0).getShopId());
                    multiHolder.rightArrowIv.setVisibility(View.VISIBLE);
                } else {
                    multiHolder.rightArrowIv.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Handles taps from both row layouts by view id. The tag type depends on the id: a boxed
        // int shop id for title bars, a Long order id for product and bottom areas, and a String
        // pay URL for pay buttons and countdown areas.
        switch (v.getId()) {
            //店铺信息
            case R.id.order_detail_title_rl://单个商品的
            case R.id.second_brand_title_rl://多个商品的
                // Unboxes the shop id stored in getView, and a zero id does nothing. The id is
                // passed to ShopActivity as a decimal string.
                int shopId = (int) v.getTag();
                if (shopId != 0) ShopActivity.launch(activity, shopId + "");
                break;
            case R.id.sec_order_product_item_rl://多个商品
            case R.id.sec_item_view_bottom_rl://多个商品
            case R.id.product_item_rl://单个商品
            case R.id.item_first_view_bottom_rl://单个商品
                // Reads the order id stored as a Long in getView, and a zero id opens nothing.
                long orderId = (long) v.getTag();
                if (orderId != 0)
                    OrderDetailActivity.start(activity, orderId);
                break;
            case R.id.my_order_second_send_tv://多个商品的支付
            case R.id.first_my_order_send_tv://单个商品的支付
            case R.id.my_order_sec_count_down_rl:
            case R.id.my_order_count_down_rl:
                // A null or empty pay URL does nothing. Otherwise the URL opens in
                // WebViewActivity.
                String payUrl = (String) v.getTag();
                if (!com.jd.toplife.utils.StringUtils.isNullOrEmpty(payUrl)) {
                    WebViewActivity.startWithLoginFrom(activity, payUrl, "\u652f\u4ed8", 2, 1);
                }
                break;
        }
    }

    /**
     * 使用RecycleView显示多件商品信息
     */
    class MultiSkuViewHolder {
        RecyclerView horizontalRv;
        TextView orderNumTv;
        TextView priceTv;
        TextView shopNameTv;
        TextView statusTv;
        TextView sendTv;
        ImageView brandPicIv;
        ImageView rightArrowIv;
        RelativeLayout brandTitleRl;
        RelativeLayout productItemRl;
        RelativeLayout bottomRl;

        RelativeLayout normalTitleRl;
        RelativeLayout preSellTitleRl;
        TextView preStatusTv;
        TextView preShopNameTv;
        TextView preTipsTv;
        RelativeLayout countDownRl;
        TimeSimpleView countDownView;
    }

    /**
     * 每一个购买商品的信息
     */
    class SingleSkuViewHolder {
        TagTextView nameTv;
        TextView priceTv;
        TextView numTv;
        TextView firstPriceTv;
        TextView orderStatusTv;
        TextView attributeTv;
        TextView shopInfoNameTv;
        TextView sevenDayReturnTv;
        ImageView brandPicIv;
        ImageView rightArrowIv;
        TextView sendTv;
        ImageView productPicIv;
        RelativeLayout orderTitleRl;
        RelativeLayout productItemRl;
        RelativeLayout bottomRl;
        ImageView blankIv;

        RelativeLayout normalTitleRl;
        RelativeLayout preSellTitleRl;
        TextView preStatusTv;
        TextView preShopNameTv;
        TextView preTipsTv;
        RelativeLayout countDownRl;
        TimeSimpleView countDownView;
    }

    /**
     * 支付按钮点击事件
     */
    private class PayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Attached only to a deposit-presale order's pay button (state 1 with the deposit
            // flag). It reads the pay URL that getView stored in the button's tag and opens it
            // with arguments different from those in onClick.
            String payUrl = (String) v.getTag();
            if (!com.jd.toplife.utils.StringUtils.isNullOrEmpty(payUrl)) {
                WebViewActivity.startWithLoginFrom(activity, payUrl, "\u652f\u4ed8", 999, 1);
            }
        }
    }

    /**
     * 物流点击事件
     */
    private class LogisticsClickListener implements View.OnClickListener {
        /**
         * Holds the order id captured at bind time, so each logistics button opens tracking for
         * the order it was bound to.
         */
        private long orderId = 0;
        public LogisticsClickListener(long orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onClick(View v) {
            LogictiscsActivity.start(activity, orderId);
        }
    }

    /**
     * Sets up the status area of one row. It first resets the views to the normal title with no
     * action, then switches to the presale title when a presale model is present and chooses the
     * tips text. It next writes the status label for both titles and shows at most one action (pay
     * button, countdown, deposit or balance payment, or logistics) depending on the order state
     * and presale kind.
     */
    private void bindOrderStatus(RelativeLayout countDownLayout, TimeSimpleView countDownView, TextView sendView, TextView statusView,
                                 TextView tipsView, RelativeLayout normalTitleLayout, RelativeLayout preSellTitleLayout,
                                 TextView preStatusView, OrderInfo order, ActivityCollectModelKT.PresellActModel presellActModel, boolean isAllPreAct) {
        // Reset first because rows are recycled. Without this, a countdown or button left by
        // another order would stay visible.
        countDownLayout.setVisibility(View.GONE);
        sendView.setVisibility(View.GONE);

        normalTitleLayout.setVisibility(View.VISIBLE);
        preSellTitleLayout.setVisibility(View.GONE);

        int orderState = order.getOrderState();

        // isFirstPay: 订金预售订单因取消而关闭; preSellFlag: 订金预售
        boolean isFirstPay = false;
        boolean preSellFlag = false;
        String mShipDate = "";
        // Any presale model switches to the presale title. The three blocks below can turn it back
        // to the normal title and choose the tips text. Their type and pay-type conditions do not
        // overlap, so at most one of them applies.
        if (presellActModel != null) {
            normalTitleLayout.setVisibility(View.GONE);
            preSellTitleLayout.setVisibility(View.VISIBLE);

            // Ordinary presale: in states 1 to 3 the ship date becomes the tip, unless isAllPreAct
            // is true, which returns the row to the normal title. Any other state also returns to
            // the normal title.
            if (presellActModel.getActivityType() != null && presellActModel.getActivityType() == 1) {
                //普通预售
                if (orderState == 1 || orderState == 2 || orderState == 3) {
                    if (isAllPreAct) {
                        normalTitleLayout.setVisibility(View.VISIBLE);
                        preSellTitleLayout.setVisibility(View.GONE);
                    } else {
                        mShipDate = presellActModel.getShipDate();
                    }
                } else {
                    normalTitleLayout.setVisibility(View.VISIBLE);
                    preSellTitleLayout.setVisibility(View.GONE);
                }
            }

            // Full-payment presale: the ship date is shown in states 1 to 3, and other states
            // return to the normal title.
            if (presellActModel.getActivityType() != null && presellActModel.getActivityType() == 2
                    && presellActModel.getPayType() != null && presellActModel.getPayType() == 2) {
                //全款预售
                if (orderState == 1 || orderState == 2 || orderState == 3) {
                    mShipDate = presellActModel.getShipDate();
                } else {
                    normalTitleLayout.setVisibility(View.VISIBLE);
                    preSellTitleLayout.setVisibility(View.GONE);
                }
            }

            if (presellActModel.getActivityType() != null && presellActModel.getActivityType() == 2
                    && presellActModel.getPayType() != null && presellActModel.getPayType() == 1) {
                // Marks a deposit presale, so state 1 later shows the deposit payment button
                // instead of the regular pay button and countdown.
                preSellFlag = true;
                //订金预约
                if (orderState == 2 || orderState == 3) {
                    mShipDate = presellActModel.getShipDate();
                } else if (orderState == -1) {
                    if (order.getFirstCancel() != null && order.getFirstCancel() == 1) {
                        isFirstPay = true;
                        mShipDate = order.getOrderPreSellStr();
                    } else if (order.getFinalCancel() != null && order.getFinalCancel() == 1) {
                        isFirstPay = true;
                        mShipDate = order.getOrderPreSellStr();
                    } else {
                        normalTitleLayout.setVisibility(View.VISIBLE);
                        preSellTitleLayout.setVisibility(View.GONE);
                    }
                } else {
                    mShipDate = order.getOrderPreSellStr();
                }
            }
            // Any empty or unset ship date clears the tip, so a recycled row does not keep another
            // order's text.
            if (tipsView != null && !TextUtils.isEmpty(mShipDate)) {
                tipsView.setText(mShipDate);
            } else {
                tipsView.setText("");
            }

            // A logistics button appears only on presale rows in state 4. It gets a new listener
            // bound to this order's id.
            if (order.getOrderState() == 4) {
                sendView.setText("\u67e5\u770b\u7269\u6d41");
                sendView.setVisibility(View.VISIBLE);
                sendView.setOnClickListener(new LogisticsClickListener(order.getOrderId()));
            }
        }

        // Each state writes both the normal and the presale status label, so whichever title is
        // visible shows the right text. State 0 sets only the normal label, and states 7 and 8 set
        // only the presale label.
        switch (orderState) {
            case 0://新订单
                statusView.setText("\u65b0\u8ba2\u5355");
                statusView.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
                break;
            case 5:
            case 6:
                preStatusView.setText("\u5df2\u5b8c\u6210");
                preStatusView.setTextColor(activity.getResources().getColor(R.color.luxury_gold));

                statusView.setText("\u5df2\u5b8c\u6210");
                statusView.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
                break;
            case 4://配送中
                preStatusView.setText("\u914d\u9001\u4e2d");
                preStatusView.setTextColor(activity.getResources().getColor(R.color.luxury_gold));

                statusView.setText("\u914d\u9001\u4e2d");
                statusView.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
                break;
            case -1://已取消订单
                // On the presale title, a cancelled deposit presale whose cancel flag was set
                // above gets a different label from a plain cancellation.
                if (isFirstPay) {
                    preStatusView.setText("\u8ba2\u5355\u5173\u95ed");
                } else {
                    preStatusView.setText("\u5df2\u53d6\u6d88\u8ba2\u5355");
                }
                preStatusView.setTextColor(activity.getResources().getColor(R.color.luxury_gold));

                statusView.setText("\u5df2\u53d6\u6d88\u8ba2\u5355");
                statusView.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                break;
            case 1://待支付
                // A deposit presale awaiting payment shows the deposit button, which opens the
                // tagged pay URL through PayClickListener. It shows no countdown.
                if (preSellFlag) {
                    preStatusView.setText("\u5f85\u4ed8\u5b9a\u91d1");
                    preStatusView.setTextColor(activity.getResources().getColor(R.color.luxury_gold));
                    sendView.setText(activity.getString(R.string.pre_sale_pay_start_str1));
                    sendView.setVisibility(View.VISIBLE);
                    sendView.setOnClickListener(new PayClickListener());
                } else {
                    preStatusView.setText("\u5f85\u652f\u4ed8");
                    preStatusView.setTextColor(activity.getResources().getColor(R.color.luxury_gold));

                    // The deadline is the auto-cancel time, read as a string of seconds, plus the
                    // submit time in milliseconds. For example, "1800" becomes 1,800,000 ms, and a
                    // submit time of 1,000,000,000,000 gives a deadline of 1,000,001,800,000.
                    // Long.valueOf throws NumberFormatException if the string is not a number.
                    Long startTime = null;
                    Long endTime = null;
                    String autoCloseTime = order.getAutoShowCancelTime();
                    if (!TextUtils.isEmpty(autoCloseTime))
                        startTime = Long.valueOf(autoCloseTime) * 1000;
                    if (startTime != null && order.getDateSubmitMillisecond() != null)
                        endTime = startTime + order.getDateSubmitMillisecond();

                    // A countdown is possible only when both the server time and a deadline are
                    // known. Otherwise the plain pay button is shown.
                    if (serverTime != null && endTime != null) {
                        ((MyOrderActivity)activity).bindCountdown(countDownLayout, countDownView, serverTime, endTime);
                        // Whole minutes left, truncated toward zero. Continuing the example above
                        // with a server time of 1,000,000,000,000, this gives 30, so the countdown
                        // is shown. A deadline already passed gives a negative value and also
                        // shows the countdown.
                        long diffTime = (endTime - serverTime) / (60 * 1000);
                        if (diffTime <= 30) {
                            // The countdown area becomes the pay target: onClick opens the pay URL
                            // stored in its tag, and the pay button is hidden.
                            countDownLayout.setVisibility(View.VISIBLE);
                            countDownLayout.setOnClickListener(this);
                            sendView.setVisibility(View.GONE);
                        } else {
                            countDownLayout.setVisibility(View.GONE);
                            // Thirty-one or more minutes left shows the regular pay button
                            // instead. It also routes through onClick using its tagged pay URL.
                            sendView.setText(activity.getString(R.string.pay_my_order_str));
                            sendView.setVisibility(View.VISIBLE);
                            sendView.setOnClickListener(this);
                        }
                    } else {
                        countDownLayout.setVisibility(View.GONE);
                        sendView.setText(activity.getString(R.string.pay_my_order_str));
                        sendView.setVisibility(View.VISIBLE);
                        sendView.setOnClickListener(this);
                    }
                    statusView.setText("\u5f85\u652f\u4ed8");
                    statusView.setTextColor(Color.parseColor("#c0a369"));
                }
                break;
            case 2://待发货
            case 3:
                preStatusView.setText("\u5f85\u53d1\u8d27");
                preStatusView.setTextColor(activity.getResources().getColor(R.color.luxury_gold));

                statusView.setText("\u5f85\u53d1\u8d27");
                statusView.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
                break;
            case 7://已付定金
                preStatusView.setText("\u5df2\u4ed8\u5b9a\u91d1");
                preStatusView.setTextColor(activity.getResources().getColor(R.color.luxury_gold));
                break;
            case 8://待付尾款
                preStatusView.setText("\u5f85\u4ed8\u5c3e\u6b3e");
                preStatusView.setTextColor(activity.getResources().getColor(R.color.luxury_gold));
                sendView.setText(activity.getString(R.string.pre_sale_pay_tail_str1));
                sendView.setVisibility(View.VISIBLE);
                // A balance payment for a deposit presale is requested through the host activity
                // using this order's id, which again requires the host to be a MyOrderActivity.
                sendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MyOrderActivity) activity).requestPresalePay(order.getOrderId());
                    }
                });
                break;
        }
    }
}
