/*
 * Shows the items of an order grouped by shipment and lets the user pick a delivery day and time
 * slot, returning the choice to the caller. start packs the shipment data, both day lists and the
 * image host parts into an intent. onCreate binds the layouts, then loadIntentData splits each sku
 * group: each pre-sale sku gets its own card, and the rest share one card. Cards bound with
 * needAddButton set store their delivery text views in fields, which the time picker's confirm
 * callback later rewrites. The confirm button stores the selection as the activity result and
 * finishes.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boredream.bdcodehelper.utils.DisplayUtils;
import com.jd.app.AppConfig;
import com.jd.common.cache.PrefUtils;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.adapter.DeliveryGoodsAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ActivityCollectModelKT;
import com.jd.toplife.bean.CalendarDay;
import com.jd.toplife.bean.OrderBean.GlobalShipment;
import com.jd.toplife.bean.OrderBean.ShipmentInfos;
import com.jd.toplife.bean.OrderBean.ShipmentInfos.Sku;
import com.jd.toplife.popwindows.DeliveryTimePopWindow;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.view.TagTextView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 配送时间详情
 */
public class DeliveryDetailActivity extends BaseActivity {
    private LinearLayout jdDeliveryLayout;// JD配送的布局
    private LinearLayout jdContentLayout;// 包裹JD配送商品的布局
    private LinearLayout popDeliveryLayout;// POP配送的布局
    private LinearLayout popContentLayout;// 包裹POP配送商品的布局
    private GlobalShipment globalShipment;// 全局配送信息的Bean模型
    /**
     * Only calendarDays decides whether the picker opens; jCalendarDays is handed to the picker
     * unchanged.
     */
    private ArrayList<CalendarDay> calendarDays;// 可选的日期及每日可选的时间项集合
    private ArrayList<CalendarDay> jCalendarDays;
    private DeliveryTimePopWindow calendarPopup;
    /**
     * Starts from the jd shipment's promise type and is replaced by the ifHotType of each
     * confirmed pick; it is returned as "type".
     */
    private int promiseType;    // 当前选择的配送类型
    private CalendarDay selectedDay;    // 当前选择的日期
    private CalendarDay.TimeRange selectedRange;// 当前选择的日期的时间段
    /**
     * -1 means nothing has been confirmed yet; both indexes are passed to each new picker and
     * updated from its confirm callback.
     */
    private int selectedTimeIndex = -1;// 选择的日期项的索引
    private int selectedRangeIndex = -1;// 选择的日期中的时间段的索引
    /**
     * Tag icon URLs are built as imgDomain, then imgSize, then the icon path, joined with no
     * separator.
     */
    private String imgDomain;// 图片服务器的域名
    private String imgSize;// 图片的尺寸
    /**
     * These point at the views of the most recently bound card that had needAddButton set; they
     * stay null when no such card exists.
     */
    private LinearLayout deliveryLine1;// 配送的布局
    private TextView dispatchDesTv, dispatchPriceTv, rmbIcon;
    private View addCartButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_detail);
        setTitleRes(R.string.delivery_detail_title);
        bindViews();
        // bindViews must run first, because loadIntentData shows and fills the layouts it looks
        // up.
        loadIntentData();
    }

    private void bindViews() {
        jdDeliveryLayout = (LinearLayout) findViewById(R.id.ll_jd_delivery);
        jdContentLayout = (LinearLayout) findViewById(R.id.ll_content_jd);
        popDeliveryLayout = (LinearLayout) findViewById(R.id.ll_pop_delivery);
        popContentLayout = (LinearLayout) findViewById(R.id.ll_content_pop);
        addCartButton = findViewById(R.id.btn_add_shop_car_order_detail);
        addCartButton.setOnClickListener(this);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            globalShipment = (GlobalShipment) intent.getSerializableExtra("globalShipment");
            calendarDays = (ArrayList<CalendarDay>) intent.getSerializableExtra("calendarDayList");
            jCalendarDays = (ArrayList<CalendarDay>) intent.getSerializableExtra("jcalendarDayList");
            imgDomain = intent.getStringExtra("imgDomain");
            imgSize = intent.getStringExtra("imgSize");
            if (globalShipment != null) {
                // getJdShipment() is null-checked here, as onClick also checks it later.
                if (globalShipment.getJdShipment() != null) {
                    promiseType = globalShipment.getJdShipment().getShipmentPromiseType();
                }
                // 添加JD配送的商品
                if (globalShipment.getJdSkus() != null && globalShipment.getJdSkus().size() > 0) {
                    jdDeliveryLayout.setVisibility(View.VISIBLE);
                    List<ShipmentInfos.Sku> jdImmediateSkusList = new ArrayList<ShipmentInfos.Sku>();// 非预售的商品集合
                    // Skus whose presell activity type is 1 each get a card of their own without
                    // the delivery row; all others collect into one list. For example, jd skus A
                    // (type 1), B and C (no presell) give a single-sku card for A, then one
                    // multi-sku card for B and C.
                    for (ShipmentInfos.Sku sku : globalShipment.getJdSkus()) {
                        if (sku.getActs() != null && sku.getActs().getPresell() != null &&
                                sku.getActs().getPresell().getActivityType() != null &&
                                sku.getActs().getPresell().getActivityType() == 1) {
                            List<ShipmentInfos.Sku> skusList = new ArrayList<ShipmentInfos.Sku>();
                            skusList.add(sku);
                            addShipmentView(globalShipment.getJdShipment(), skusList, jdContentLayout, false);
                        } else {
                            jdImmediateSkusList.add(sku);
                        }
                    }
                    // The remainder is the only jd card bound with needAddButton true, so its
                    // delivery row is the one the picker updates; if every sku was pre-sale the
                    // list is empty and addShipmentView adds nothing.
                    addShipmentView(globalShipment.getJdShipment(), jdImmediateSkusList, jdContentLayout, true);
                    jdContentLayout.setVisibility(View.VISIBLE);
                }
                // 添加POP配送的商品
                if (globalShipment.getSopSkus() != null && globalShipment.getSopSkus().size() > 0) {
                    popDeliveryLayout.setVisibility(View.VISIBLE);
                    List<ShipmentInfos.Sku> popImmediateSkusList = new ArrayList<ShipmentInfos.Sku>();// 非预售的商品集合
                    for (ShipmentInfos.Sku sku : globalShipment.getSopSkus()) {
                        if (sku.getActs() != null && sku.getActs().getPresell() != null &&
                                sku.getActs().getPresell().getActivityType() != null &&
                                sku.getActs().getPresell().getActivityType() == 1) {
                            List<ShipmentInfos.Sku> skusList = new ArrayList<ShipmentInfos.Sku>();
                            skusList.add(sku);
                            addShipmentView(globalShipment.getSopShipment(), skusList, popContentLayout, false);
                        } else {
                            popImmediateSkusList.add(sku);
                        }
                    }
                    // Unlike the jd group, the pop remainder is added with needAddButton false, so
                    // pop cards never show the delivery row.
                    addShipmentView(globalShipment.getSopShipment(), popImmediateSkusList, popContentLayout, false);
                    popContentLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 添加单个配送
    private void addShipmentView(ShipmentInfos shipment, List<ShipmentInfos.Sku> skusList, ViewGroup supportContainer,
            boolean needAddButton) {
        // One shipment object is shared by every card of its group, and each call replaces its sku
        // list; the bind methods read the list at once, so each card still gets its own skus.
        shipment.setSkuList(skusList);
        View view = null;
        // Exactly one sku uses the single-item layout and more than one uses the horizontal list
        // layout; an empty list returns before anything is inflated or added.
        if (skusList.size() == 1) {
            view = LayoutInflater.from(this).inflate(R.layout.realorderproitem_new, null);
            bindSingleSkuView(view, shipment, needAddButton);
        } else if (skusList.size() > 1) {
            view = LayoutInflater.from(this).inflate(R.layout.realorderproitemmore_new, null);
            bindMultiSkuView(view, shipment, needAddButton);
        } else {
            return;
        }
        int marginTop = DisplayUtils.dp2px(this, 10);
        LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpl.setMargins(0, marginTop, 0, 0);
        // The card that carries the delivery row is added with default params; every other card
        // gets a 10dp top margin.
        if (needAddButton) {
            supportContainer.addView(view);
        } else {
            supportContainer.addView(view, lpl);
        }
    }

    // 绑定单个SKU的布局
    private void bindSingleSkuView(View view, final ShipmentInfos shipment, boolean needAddButton) {
        RelativeLayout shopTop = (RelativeLayout) view.findViewById(R.id.shop_top);
        ImageView shopLogo = (ImageView) view.findViewById(R.id.iv_shop_logo);
        View logo_divider = view.findViewById(R.id.logo_divider);
        TagTextView goods_title = (TagTextView) view.findViewById(R.id.pro_title_tagtextview);
        TextView proInfo = (TextView) view.findViewById(R.id.regularInfo);
        LinearLayout sevenRejectLayout = (LinearLayout) view.findViewById(R.id.seven_reject_ll);

        TextView price = (TextView) view.findViewById(R.id.pro_price);
        ImageView sevenIco = (ImageView) view.findViewById(R.id.image_pro_seven);
        TextView sevenDesc = (TextView) view.findViewById(R.id.pro_seven_text);
        TextView num = (TextView) view.findViewById(R.id.product_num_tv);
        LinearLayout preSaleLayout = (LinearLayout) view.findViewById(R.id.pre_sale_ll);
        TextView preSaleTip1 = (TextView) view.findViewById(R.id.pre_sale_tip1_tv);
        TextView preSaleTip2 = (TextView) view.findViewById(R.id.pre_sale_tip2_tv);
        LinearLayout preSellNoticeLayout = (LinearLayout) view.findViewById(R.id.pre_sell_notice_layout);
        TextView preSellNotice = (TextView) view.findViewById(R.id.pre_sell_notice_content);
        ImageView preSellTipArrow = (ImageView) view.findViewById(R.id.pre_sell_notice_img);
        View price_divider = view.findViewById(R.id.price_divider);
        RelativeLayout product_item_all_rl = (RelativeLayout) view.findViewById(R.id.product_item_all_rl);
        // delivery需要设为可见
        View delivery_bottom = view.findViewById(R.id.delivery_detail_bottom);
        delivery_bottom.setVisibility(View.VISIBLE);
        // 设置不需要的布局
        price_divider.setVisibility(View.GONE);
        product_item_all_rl.setVisibility(View.GONE);
        shopTop.setVisibility(View.GONE);
        logo_divider.setVisibility(View.GONE);

        // This method is reached only when the list has exactly one entry, so index 0 is always
        // present.
        Sku sku = shipment.getSkuList().get(0);

        num.setText("x" + sku.getNum());
        goods_title.setText(sku.getName());
        String regularInfo = sku.getRegularInfo();
        // Without regular info the text keeps what the layout supplies; the suit block below may
        // overwrite it.
        if (regularInfo != null && !TextUtils.isEmpty(regularInfo)) {
            proInfo.setText(sku.getRegularInfo());
        }
        // Both branches show the return row and differ only in icon and text; the pre-sale block
        // below may hide it again.
        if (sku.getSupport7Reject()) {
            sevenIco.setImageResource(R.drawable.ic_days);
            sevenDesc.setText("支持7天无理由退货");
            sevenRejectLayout.setVisibility(View.VISIBLE);
        } else {
            sevenIco.setImageResource(R.drawable.ic_no7days);
            sevenDesc.setText("不支持7天无理由退货");
            sevenRejectLayout.setVisibility(View.VISIBLE);
        }
        price.setText(sku.getJdPrice());
        // 预售商品
        if (sku.getActs() != null && sku.getActs().getPresell() != null) {
            // 设置预售商品的购买说明
            preSaleTip1.setText(!TextUtils.isEmpty(sku.getActs().getPresell().getShipDate()) ? sku.getActs()
                    .getPresell().getShipDate() : "");
            preSaleTip2.setText(!TextUtils.isEmpty(sku.getActs().getPresell().getServerDesc()) ? sku.getActs().getPresell()
                    .getServerDesc() : "");
            preSaleLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_shipment_tip).setVisibility(View.GONE);
            // 显示预售标签
            if (sku.getActs().getPresell().getShowTag()) {
                String preIcon = sku.getActs().getPresell().getTagIcon();
                String fullIcon = imgDomain + imgSize + preIcon;
                if (!TextUtils.isEmpty(fullIcon)) {
                    goods_title.setPreIcon(fullIcon);
                }
            } else {
                goods_title.hidePreIcon();
            }
            // getActivityType() returns Integer, so it is null-checked before unboxing.
            if (sku.getActs().getPresell().getActivityType() != null
                    && sku.getActs().getPresell().getActivityType() == 2 && sku.getActs().getPresell().getPayType() == 1) {
                // Activity type 2 with pay type 1 swaps the 7-day return row for the pre-sale
                // notice.
                preSellNoticeLayout.setVisibility(View.VISIBLE);
                sevenRejectLayout.setVisibility(View.GONE);
            } else {
                preSellNoticeLayout.setVisibility(View.GONE);
            }
        }
        // 搭配购商品
        if (sku.getActs() != null && sku.getActs().getSuit() != null) {
            // Suit properties are joined as name:value pairs with nothing between pairs, so
            // color:red and size:L give "color:redsize:L"; a non-empty result replaces the regular
            // info text.
            String suitIcon = sku.getActs().getSuit().getTagIcon();
            StringBuilder suitInfo = new StringBuilder();
            if (sku.getActs().getSuit().getProps() != null && sku.getActs().getSuit().getProps().size() > 0) {
                for (ActivityCollectModelKT.SuitActModel.Property property : sku.getActs().getSuit().getProps()) {
                    suitInfo.append(property.getPropName()).append(":").append(property.getPropValue());
                }
            }
            String msg = suitInfo.toString();
            if (!TextUtils.isEmpty(msg)) {
                proInfo.setText(suitInfo.toString());
            }
            // When a sku has both presell and suit data, the suit tag decides the final title icon
            // because it is applied last.
            if (sku.getActs().getSuit().getShowTag()) {
                String suitPreIcon = sku.getActs().getSuit().getTagIcon();
                String suitFullIcon = imgDomain + imgSize + suitPreIcon;
                if (!TextUtils.isEmpty(suitFullIcon)) {
                    goods_title.setPreIcon(suitFullIcon);
                }
            } else {
                goods_title.hidePreIcon();
            }
        }
        final RelativeLayout deliveryLayout = (RelativeLayout) view.findViewById(R.id.jd_delivery_lay);
        // Only a card bound with needAddButton stores its delivery views in the fields; its row
        // shows the shipment description and price, and the price line hides when there is no
        // price.
        if (needAddButton) {
            deliveryLine1 = (LinearLayout) view.findViewById(R.id.ll_delivery_content_line1);
            dispatchDesTv = (TextView) view.findViewById(R.id.jd_product_item_dispatch_des_tv);
            dispatchPriceTv = (TextView) view.findViewById(R.id.jd_product_item_dispatch_price_tv);
            rmbIcon = (TextView) view.findViewById(R.id.jd_rmb_icon);
            deliveryLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(shipment.getShipmentDesc())) {
                dispatchDesTv.setText(shipment.getShipmentDesc());
            }
            if (!TextUtils.isEmpty(shipment.getShipmentPrice())) {
                dispatchPriceTv.setText(shipment.getShipmentPrice());
                deliveryLine1.setVisibility(View.VISIBLE);
            } else {
                deliveryLine1.setVisibility(View.GONE);
            }
        } else {
            deliveryLayout.setVisibility(View.GONE);
        }
        // The listener is attached even when the row is GONE, but a GONE view takes no taps.
        deliveryLayout.setOnClickListener(this);
        // 无货
        TextView soldOutIv = (TextView) view.findViewById(R.id.soldout_image);
        // 设置商品主图
        ImageView pro_image = (ImageView) view.findViewById(R.id.image);
        ImageLoader.loadUrl(this, pro_image, StringUtils.toHttpUrl(sku.getImageAllUrl()));
        // Stock state is parsed as an integer: 34 or 0 show the sold-out label directly, and other
        // values defer to DeliveryGoodsAdapter.updateStockVisibility; a non-numeric value throws
        // NumberFormatException here.
        if (sku.getStockState() != null) {
            Integer stockState = Integer.parseInt(sku.getStockState());
            if (stockState == 34 || stockState == 0) {
                soldOutIv.setVisibility(View.VISIBLE);
            } else {
                DeliveryGoodsAdapter.updateStockVisibility(sku, soldOutIv, null);
            }
        } else {
            DeliveryGoodsAdapter.updateStockVisibility(sku, soldOutIv, null);
        }
    }

    // 绑定多个SKU的布局
    private void bindMultiSkuView(View view, final ShipmentInfos shipment, boolean needAddButton) {
        RelativeLayout shopTop = (RelativeLayout) view.findViewById(R.id.shop_top);
        View logo_divider = view.findViewById(R.id.logo_divider);
        // 设置不需要显示的布局
        shopTop.setVisibility(View.GONE);
        logo_divider.setVisibility(View.GONE);

        View price_divider = view.findViewById(R.id.price_divider);
        RelativeLayout product_item_all_rl = (RelativeLayout) view.findViewById(R.id.product_item_all_rl);
        // delivery需要设为可见
        View delivery_bottom = view.findViewById(R.id.delivery_detail_bottom);
        delivery_bottom.setVisibility(View.VISIBLE);
        // 设置不需要的布局
        price_divider.setVisibility(View.GONE);
        product_item_all_rl.setVisibility(View.GONE);
        final RelativeLayout deliveryLayout = (RelativeLayout) view.findViewById(R.id.jd_delivery_lay);
        // The delivery row is handled the same way as in bindSingleSkuView, including storing its
        // views in the shared fields.
        if (needAddButton) {
            deliveryLine1 = (LinearLayout) view.findViewById(R.id.ll_delivery_content_line1);
            dispatchDesTv = (TextView) view.findViewById(R.id.jd_product_item_dispatch_des_tv);
            dispatchPriceTv = (TextView) view.findViewById(R.id.jd_product_item_dispatch_price_tv);
            rmbIcon = (TextView) view.findViewById(R.id.jd_rmb_icon);
            deliveryLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(shipment.getShipmentDesc())) {
                dispatchDesTv.setText(shipment.getShipmentDesc());
            }
            if (!TextUtils.isEmpty(shipment.getShipmentPrice())) {
                dispatchPriceTv.setText(shipment.getShipmentPrice());
                deliveryLine1.setVisibility(View.VISIBLE);
            } else {
                deliveryLine1.setVisibility(View.GONE);
            }
        } else {
            deliveryLayout.setVisibility(View.GONE);
        }
        deliveryLayout.setOnClickListener(this);
        // 设置多商品
        RecyclerView idRecyclerviewHorizontal = (RecyclerView) view.findViewById(R.id.id_recyclerview_horizontal);
        // 设置当前的两个布局的隐藏或显现状态
        RelativeLayout rlRealOrderGoods = (RelativeLayout) view.findViewById(R.id.rl_real_order_goods);
        // In this layout the horizontal list replaces the single-goods block.
        idRecyclerviewHorizontal.setVisibility(View.VISIBLE);
        rlRealOrderGoods.setVisibility(View.GONE);
        // 设置RecyclerView的样式
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        idRecyclerviewHorizontal.setLayoutManager(layoutManager);
        // 设置adapter
        DeliveryGoodsAdapter adapter = new DeliveryGoodsAdapter(this, shipment.getSkuList());
        idRecyclerviewHorizontal.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_shop_car_order_detail:
                // The result is set before finish so the caller receives it; with no confirmed
                // pick, date and time are null and type is the initial promise type.
                returnSelectionResult();
                finish();
                break;
            case R.id.jd_delivery_lay:
                // The picker opens only when there are calendar days and the jd shipment allows
                // choosing a time; otherwise the tap is ignored.
                if (calendarDays == null || calendarDays.size() == 0) {
                    return;
                }
                if (globalShipment == null || globalShipment.getJdShipment() == null
                        || !globalShipment.getJdShipment().getShipmentCanSelectTime()) {
                    return;
                }
                // Any earlier picker is dismissed, and a new one is built with the current
                // selection indexes.
                if (calendarPopup != null) {
                    calendarPopup.dismiss();
                }
                calendarPopup = new DeliveryTimePopWindow(DeliveryDetailActivity.this, calendarDays, jCalendarDays, promiseType,
                        selectedTimeIndex, selectedRangeIndex);
                calendarPopup.setOnTimeConfirmListener(new DeliveryTimePopWindow.OnTimeConfirmListener() {
                    @Override
                    public void onTimeConfirmed(CalendarDay day, int dateIndex, CalendarDay.TimeRange range, int timeIndex,
                            int ifHotType) {
                        // All picked values are stored first; the delivery text is rewritten only
                        // when the row views exist, as the date string, a bracketed week label
                        // taken from CHINESE_NUMERALS at day.getWeek(), and the range text.
                        selectedTimeIndex = dateIndex;
                        selectedRangeIndex = timeIndex;
                        selectedDay = day;
                        selectedRange = range;
                        promiseType = ifHotType;
                        if (day != null && range != null && dispatchDesTv != null) {
                            dispatchDesTv.setText(day.getDateStr() + " ["
                                    + "周" + AppConfig.CHINESE_NUMERALS.get(day.getWeek()) + "] "
                                    + range.getTimeRange());
                            if (range.getFreight() != null && dispatchPriceTv != null
                                    && deliveryLine1 != null) {
                                // Freight gets grouping and two decimals, so 1234.5 becomes
                                // "1,234.50" and 8 becomes "8.00".
                                String freight = new DecimalFormat(",###,##0.00").format(range.getFreight());
                                dispatchPriceTv.setText(freight);
                                deliveryLine1.setVisibility(View.VISIBLE);
                            } else {
                                deliveryLine1.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                calendarPopup.showAtLocation((View) findViewById(R.id.delivery_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The date list is scrolled to the stored day index; index 0 is skipped because it
                // is already the top row.
                if (selectedTimeIndex != 0) {
                    ListView bzDateList = calendarPopup.getBzDateList();
                    if (bzDateList != null) {
                        bzDateList.setSelection(selectedTimeIndex);
                    }
                }
                if (selectedRangeIndex != 0) {
                    ListView bzTimeList = calendarPopup.getBzTimeList();
                    if (bzTimeList != null) {
                        bzTimeList.setSelection(selectedRangeIndex);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackClicked() {
        super.onBackClicked();
    }

    /**
     * No index is returned here, unlike DeliveryActivity; date and time are null until a pick has
     * been confirmed.
     */
    private void returnSelectionResult() {
        Intent intent = new Intent(this, RealOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", selectedDay);
        bundle.putSerializable("time", selectedRange);
        bundle.putInt("type", promiseType);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        PrefUtils.putBoolean("isloadOrder", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open popup is dismissed here so its window does not outlive the activity.
        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
        }
    }

    /**
     * The lists are cast to Serializable for putExtra, so callers must pass a Serializable list
     * such as ArrayList; loadIntentData reads them back as ArrayList.
     */
    public static void start(BaseActivity activity, int requestCode, GlobalShipment globalShipment,
            List<CalendarDay> calendarDayList, List<CalendarDay> jcalendarDayList, String imgDomain, String imgSize) {
        Intent intent = new Intent(activity, DeliveryDetailActivity.class);
        intent.putExtra("globalShipment", globalShipment);
        intent.putExtra("calendarDayList", (Serializable) calendarDayList);
        intent.putExtra("jcalendarDayList", (Serializable) jcalendarDayList);
        intent.putExtra("imgDomain", imgDomain);
        intent.putExtra("imgSize", imgSize);
        activity.startActivityForResult(intent, requestCode);
    }

}
