/*
 * Drives the order confirmation screen: onCreate sends one of four balance-order requests chosen
 * from intent extras, and OrderRequestCallback parses the reply into orderBean and posts
 * refreshOrderView, which renders delivery, shipment cards, gifts, fees, address, coupons, payment
 * and packing options. Edits made here or on launched pages (address, delivery time, invoice,
 * coupon, payment type, gift card) are written into orderBean and sent back through submitOrder,
 * which resends the same request with the edited bean. The stock lists, selectedSkuCount and
 * flagMap are reset on each reply, refilled while cards render, then read by handleAddressAndStock
 * and the submit click. A reply whose payment type is 4 or 1 closes the page.
 */
package com.jd.toplife.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boredream.bdcodehelper.utils.DisplayUtils;
import com.boredream.bdcodehelper.utils.NetUtils;
import com.google.gson.Gson;
import com.jd.app.AppConfig;
import com.jd.common.app.MyApp;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.PrefUtils;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ActivityCollectModelKT;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.bean.BabelResultVO;
import com.jd.toplife.bean.CalendarDay;
import com.jd.toplife.bean.CommitOrderBean;
import com.jd.toplife.bean.CouponRecommendVO;
import com.jd.toplife.bean.Floor;
import com.jd.toplife.bean.HotZone;
import com.jd.toplife.bean.ImgRule;
import com.jd.toplife.bean.NewInvoiceBean;
import com.jd.toplife.bean.OrderAddressBean;
import com.jd.toplife.bean.OrderBean;
import com.jd.toplife.bean.PackingCardModel;
import com.jd.toplife.bean.SerializableMap;
import com.jd.toplife.bean.TipBean;
import com.jd.toplife.fragment.AdvDialogFragment;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.OrderRequests;
import com.jd.toplife.request.PageRequests;
import com.jd.toplife.request.TipApi;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.view.TagTextView;
import com.jd.toplife.widget.DialogHelper;
import com.jd.toplife.widget.NoStockALLPopView;
import com.jd.toplife.widget.NoStockPopView;
import com.jd.toplife.widget.ObservableScrollView;
import com.jd.toplife.widget.OnScrollChangedListener;
import com.jd.toplife.widget.PayTypeSelView;
import com.jd.toplife.widget.SimpleCardView;
import com.jd.toplife.widget.VirtualAuthorView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in initViews as the click listener of the back icon and the address, delivery,
 * coupon, payment, invoice and submit views, so onClick dispatches on view id; as
 * OnScrollChangedListener it fades the address bar while the page scrolls.
 */
public class RealOrderDetailActivity extends BaseActivity implements OnScrollChangedListener {

    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView defaultAddressText;
    private TextView totalNumText;
    private TextView totalFeeText;
    private LinearLayout addressInfoLayout;
    /**
     * The latest successful reply. It stays null until the first reply arrives, which is why
     * onClick treats every tap as a leave request while it is null; edits are written into it and
     * submitOrder sends it back whole.
     */
    private OrderBean orderBean;
    private TextView addressTipText;
    private TextView invoiceText;
    private TextView payText;
    private RelativeLayout couponLayout;
    private RelativeLayout payLayout;
    /**
     * The one popup reference shared by the payment selector, the two stock popups and the author
     * popup; the stock popups check it so they never open on top of a popup that is still showing.
     */
    private PopupWindow popupWindow;
    /**
     * Server-side id of the bound address, set by bindAddress. submitOrder refuses a real
     * submission while it is not above zero, and the address result compares the picked id with it
     * to decide whether a reload is needed.
     */
    private int addressId;
    private Button submitButton;
    private LinearLayout shipmentContainer;
    private LinearLayout orderMoneyLayout;
    private TextView couponText;
    private TextView couponSelectedText;
    /**
     * Number of coupons reported by the coupon page; refreshOrderView shows it as the available
     * count only when the reply has no usable selection text.
     */
    private int couponCount;
    private int headerHeight;
    private LinearLayout sppsLayout;
    private View addressLayout;
    private View invoiceLayout;
    private ObservableScrollView scrollView;
    private SimpleCardView packageCardView;
    private LinearLayout packageCardTitleLayout;
    private RelativeLayout goodsPackageLayout;
    private RelativeLayout giftCardLayout;
    private TextView goodsPackageContentText;
    private TextView giftCardContentText;
    private TextView goodsPackageTitleText;
    private TextView giftCardTitleText;
    private RelativeLayout goodsPackageHelpLayout;
    private RelativeLayout giftCardHelpLayout;
    private ImageView packageHelpImage;
    private ImageView giftCardHelpImage;
    private TextView goodsPackageLabel;
    private TextView giftCardLabel;
    private ImageView goodsPackageArrow;
    private ImageView giftCardArrow;
    private TextView fillCardNumButton;
    private ImageView fillCardArrow;
    /**
     * Local toggles for gift packing and greeting card. They reach the order only in
     * applyPackingFlags, just before a submission, so refresh requests sent after other edits
     * never carry them.
     */
    private boolean packingSelected;
    private boolean giftCardSelected;
    private PackingCardModel packingCardModel;
    private TextView payMoneyLabel;
    private ViewGroup sevenReturnContainer;
    private TextView sevenReturnTextFirst;
    private TextView sevenReturnTextSecond;
    private View sevenReturnCloseView;
    private ViewGroup tipContainer;
    private TextView tipTextFirst;
    private TextView tipTextSecond;
    private View tipCloseView;
    private View deliveryDivider;
    private View addressSpaceView;
    private TextView dispatchDescText;
    private TextView dispatchNameText;
    private TextView dispatchPriceText;
    private TextView rmbIcon;

    private View deliveryContentLine;
    private ImageView shipmentArrow;
    private View deliveryLayout;

    private boolean isPresell;//预售订单标志
    private boolean isFirstPay;//预售首付标志
    private String skuId;//预售sku

    private boolean isNowBuy;//立即购买

    /**
     * Opens this page for a presale item. The extras written here are read back in onCreate and
     * select the remark request variant. When isExistsUserInfo or isExistsA2 returns false, the
     * intent is handed to LoginActivity.startAfterLogin instead of being started directly.
     */
    public static void startPresellOrder(BaseActivity context, String id, boolean isFirstPay) {
        Intent intent = new Intent(context, RealOrderDetailActivity.class);
        intent.putExtra("isPresell", true);
        intent.putExtra("skuId", id);
        intent.putExtra("isFirstPay", isFirstPay);
        if (UserManager.getLoginHelper().isExistsUserInfo() && UserManager.getLoginHelper().isExistsA2()) {
            context.startActivity(intent);
        } else {
            LoginActivity.startAfterLogin(context, intent);
        }
    }

    /**
     * Suit mode and its sku id come only from the "isSuit" and "suitSkuId" extras; neither static
     * starter in this class sets them. Suit requests rank after presale and before buy-now
     * whenever a request variant is chosen.
     */
    private boolean isSuit;
    private String suitSkuId = null;

    /**
     * Starts true so the first out-of-stock presale gift raises a toast; renderGiftList then
     * clears it, and later renders toast a state-34 gift only after addressChanged has been set
     * again by an address pick.
     */
    private boolean giftStockChecked = true;

    /**
     * Same launch path as startPresellOrder, but marks the order as buy-now so onCreate uses the
     * extra request variant with this sku id.
     */
    public static void startNowBuyOrder(BaseActivity context, String id) {
        Intent intent = new Intent(context, RealOrderDetailActivity.class);
        intent.putExtra("skuId", id);
        intent.putExtra("isNowBuy", true);
        if (UserManager.getLoginHelper().isExistsUserInfo() && UserManager.getLoginHelper().isExistsA2()) {
            context.startActivity(intent);
        } else {
            LoginActivity.startAfterLogin(context, intent);
        }
    }

    /**
     * The first request passes a null bean so the server builds the order from scratch; the
     * variant is chosen in the fixed order presale, suit, buy-now, plain, an order that
     * submitOrder and message 8 repeat. Views are bound before any request so the callback can
     * render into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0007";
        setContentView(R.layout.activity_realorderdetail);
        boolean checkNetWork = NetUtils.isConnected(MyApp.getInstance());
        if (!checkNetWork) {
            finish();
        }
        setTitleRes(R.string.realorder_title);
        initViews();
        if (getIntent() != null) {
            isPresell = getIntent().getBooleanExtra("isPresell", false);
            skuId = getIntent().getStringExtra("skuId");
            isFirstPay = getIntent().getBooleanExtra("isFirstPay", false);
            isSuit = getIntent().getBooleanExtra("isSuit", false);
            suitSkuId = getIntent().getStringExtra("suitSkuId");
            isNowBuy = getIntent().getBooleanExtra("isNowBuy", false);
        }
        // The same "saveAgree" preference file is read again in BabelFloorCallback for the
        // advertisement dialog's agree flag.
        sharedPrefs = getSharedPreferences("saveAgree", Context.MODE_PRIVATE);
        isFirstLoad = true;
        if (isPresell) {
            OrderRequests.requestBalanceOrderWithRemark(this, new OrderRequestCallback(), 1, null, skuId);
        } else if (isSuit) {
            OrderRequests.requestBalanceOrderWithSource(this, new OrderRequestCallback(), 1, null, suitSkuId);
        } else if (isNowBuy) {
            OrderRequests.requestBalanceOrderWithExtra(this, new OrderRequestCallback(), 1, null, skuId);
        } else {
            OrderRequests.requestBalanceOrder(this, new OrderRequestCallback(), 1, null);
        }
        loadTips();

    }

    /**
     * Outside production builds, each resume requests the advertisement floors unless the dialog
     * fragment is already on screen; the fragment instance is fetched once and kept in advDialog,
     * which BabelFloorCallback later fills with arguments and shows.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!AppConfig.isProduction) {
            if (advDialog == null) {
                advDialog = AdvDialogFragment.getInstance();
            }
            if (advDialog != null && !advDialog.isShowing()) {
                loadBabelFloors();
            }
        }
    }

    /**
     * 加载楼层
     */
    private void loadBabelFloors() {
        // The activity id and query are passed to the request as written; the reply goes to
        // BabelFloorCallback, which shows advDialog when the first floor carries a hot zone.
        PageRequests.requestBabelFloorsAlt(this, new BabelFloorCallback(), "4HzKBkhNZe3ahWUZbyEdi3ErAtPs", "api.shop.example/api?appid=YOUR_APP_ID&functionId=qryTopLifeH5BabelFloors&body={\"activityId\":\"4HzKBkhNZe3ahWUZbyEdi3ErAtPs\",\"closePagination\":\"1\",\"geo\":{\"lat\":\"0.0\",\"lng\":\"0.0\"}}&clientVersion=7.2.0&client=babelnode&callback=jsonp9&_=1542107062675");
    }


    /**
     * isFirstLoad is static, so resetting it here makes the next instance start from the same
     * value that onCreate sets.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFirstLoad = true;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        addressInfoLayout = (LinearLayout) findViewById(R.id.address_info);
        addressTipText = (TextView) findViewById(R.id.address_tips);
        invoiceText = (TextView) findViewById(R.id.invoicetext);
        payText = (TextView) findViewById(R.id.paytext);
        payLayout = (RelativeLayout) findViewById(R.id.pay_layout);
        payLayout.setOnClickListener(this);
        couponLayout = (RelativeLayout) findViewById(R.id.coupon_layout);
        couponLayout.setOnClickListener(this);
        sppsLayout = (LinearLayout) findViewById(R.id.spps_lay);
        sppsLayout = (LinearLayout) findViewById(R.id.spps_lay);
        sppsLayout = (LinearLayout) findViewById(R.id.spps_lay);
        addressLayout = findViewById(R.id.address_lay);
        addressLayout.setOnClickListener(this);
        invoiceLayout = findViewById(R.id.invoice_layout);
        invoiceLayout.setOnClickListener(this);
        shipmentContainer = (LinearLayout) findViewById(R.id.prolist);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);

        scrollView.setScrollViewListener(this);
        // measure(0, 0) passes an unspecified spec for both axes, giving natural heights before
        // the first layout pass; the sum of the two header heights is kept in headerHeight.
        sppsLayout.measure(0, 0);
        addressLayout.measure(0, 0);
        headerHeight = addressLayout.getMeasuredHeight() + sppsLayout.getMeasuredHeight();

        totalNumText = (TextView) findViewById(R.id.tv_real_order_detail_total_num);
        headerHeight = addressLayout.getMeasuredHeight() + sppsLayout.getMeasuredHeight();

//head部分
        payMoneyLabel = (TextView) findViewById(R.id.pay_money_label);
        nameText = (TextView) findViewById(R.id.name);
        phoneText = (TextView) findViewById(R.id.phone);
        defaultAddressText = (TextView) findViewById(R.id.mo);
        addressText = (TextView) findViewById(R.id.address);
        totalFeeText = (TextView) findViewById(R.id.tv_real_order_detail_total_fee);
        submitButton = (Button) findViewById(R.id.btn_real_order_detail_submit_trade);
        submitButton.setOnClickListener(this);
        couponText = (TextView) findViewById(R.id.coupontext);
        couponSelectedText = (TextView) findViewById(R.id.couponselected);
        packageCardTitleLayout = (LinearLayout) findViewById(R.id.package_and_card_title_layout);
        packageCardView = (SimpleCardView) findViewById(R.id.package_and_card_layout);
        goodsPackageLayout = (RelativeLayout) findViewById(R.id.goods_package_layout);
        giftCardLayout = (RelativeLayout) findViewById(R.id.gift_card_layout);
        goodsPackageContentText = (TextView) findViewById(R.id.goods_package_content_tv);
        giftCardContentText = (TextView) findViewById(R.id.gift_card_content_tv);
        goodsPackageTitleText = (TextView) findViewById(R.id.goods_package_title_tv);
        giftCardTitleText = (TextView) findViewById(R.id.gift_card_title_tv);
        goodsPackageHelpLayout = (RelativeLayout) findViewById(R.id.goods_package_help_layout);
        giftCardHelpLayout = (RelativeLayout) findViewById(R.id.gift_card_help_layout);
        packageHelpImage = (ImageView) findViewById(R.id.package_help_img);
        giftCardHelpImage = (ImageView) findViewById(R.id.gift_card_help_img);
        goodsPackageLabel = (TextView) findViewById(R.id.goods_package_label);
        giftCardLabel = (TextView) findViewById(R.id.gift_card_label);
        goodsPackageArrow = (ImageView) findViewById(R.id.goods_package_arrow_right);
        giftCardArrow = (ImageView) findViewById(R.id.gift_card_arrow_right);
        fillCardNumButton = (TextView) findViewById(R.id.fill_card_num_btn);
        fillCardArrow = (ImageView) findViewById(R.id.fill_card_right_arrow);

        orderMoneyLayout = (LinearLayout) findViewById(R.id.order_money_layout);

        sevenReturnContainer = (ViewGroup) findViewById(R.id.seven_return_content);
        sevenReturnTextFirst = (TextView) findViewById(R.id.seven_return_tv1);
        sevenReturnTextSecond = (TextView) findViewById(R.id.seven_return_tv2);
        sevenReturnCloseView = findViewById(R.id.seven_return_close);
        // Closing hides the banner only until the next refresh: bindSevenReturnTip shows it again
        // whenever the reply still carries a tip.
        sevenReturnCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sevenReturnContainer.setVisibility(View.GONE);
            }
        });

        tipContainer = (ViewGroup) findViewById(R.id.tip_content);
        tipTextFirst = (TextView) findViewById(R.id.tip_tv1);
        tipTextSecond = (TextView) findViewById(R.id.tip_tv2);
        tipCloseView = findViewById(R.id.tip_close);

        deliveryLayout = findViewById(R.id.delivery_lay);
        deliveryDivider = findViewById(R.id.address_delivery_divider);
        addressSpaceView = findViewById(R.id.address_space_2);
        deliveryContentLine = findViewById(R.id.ll_delivery_content_line1);
        deliveryLayout.setOnClickListener(this);
        dispatchDescText = (TextView) findViewById(R.id.product_item_dispatch_des_tv);
        dispatchNameText = (TextView) findViewById(R.id.product_item_dispatch_name_tv);
        dispatchPriceText = (TextView) findViewById(R.id.product_item_dispatch_price_tv);
        shipmentArrow = (ImageView) findViewById(R.id.arrow_right_shipment);

        rmbIcon = (TextView) findViewById(R.id.rmb_icon);
    }

    /**
     * Rebuilds all shipment cards from scratch. A shipment with one sku uses the detailed single
     * layout, one with several uses the compact layout that shows two thumbnails; a null shipment
     * or one with a null or empty sku list adds no card. Binding a card also records out-of-stock
     * skus in selectedSkus, selectedSkuCount and noStockSkuList, which is why
     * handleAddressAndStock runs only after the loop has finished.
     */
    private void renderShipments(List<OrderBean.ShipmentInfos> shipmentList) {
        shipmentContainer.removeAllViews();
        int count = 0;
        View cardView = null;
        for (final OrderBean.ShipmentInfos shipment : shipmentList) {
            if (null != shipment) {
                List<OrderBean.ShipmentInfos.Sku> skuList = shipment.getSkuList();
                if (null != skuList && !skuList.isEmpty()) {
                    if (skuList.size() == 1) {
                        cardView = LayoutInflater.from(this).inflate(R.layout.realorderproitem_new, null);
                        bindSingleSkuShipment(cardView, shipment);
                    } else {
                        cardView = LayoutInflater.from(this).inflate(R.layout.realorderproitemmore_new, null);
                        bindMultiSkuShipment(cardView, shipment);
                    }
                    // Ten dp converted to pixels goes to the first three setBorder arguments and
                    // zero to the last; only cards inflated as SimpleCardView receive the border.
                    int radius = DisplayUtils.dp2px(this, 10.0F);
                    if (cardView instanceof SimpleCardView) {
                        SimpleCardView cardViewWarp = (SimpleCardView) cardView;
                        cardViewWarp.setBorder(radius, radius, radius, 0);
                    }
                    //     sku显示
                    shipmentContainer.addView(cardView);
                }

                // Only compact cards open the full product list; they pass the shipment plus the
                // image domain and the "60x26" size path, each falling back to an empty string
                // when the image rule lacks it.
                if (null != skuList && skuList.size() > 1) {
                    cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RealOrderDetailActivity.this, RealProductListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("shipmentInfo", shipment);
                            bundle.putString("imgDomain", orderBean.getDataObj().getImgRule() != null && !TextUtils.isEmpty(orderBean.getDataObj().getImgRule().getDomain()) ? orderBean.getDataObj().getImgRule().getDomain() : "");
                            bundle.putString("imgSize", orderBean.getDataObj().getImgRule() != null && orderBean.getDataObj().getImgRule().getSizeKV() != null ? orderBean.getDataObj().getImgRule().getSizeKV().get("60x26") : "");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
            }
            count++;
        }
        handleAddressAndStock();
    }


    /**
     * rn 大于0且小于购买数量时记为库存不足
     *
     * @param sku
     * @param nostockTV
     * @param destoryNum
     */
    private void applySkuStock(OrderBean.ShipmentInfos.Sku sku, View nostockTV, TextView destoryNum) {
        String rn = sku.getRn();
        String num = sku.getNum();
        if (rn == null || rn.equals("") || num == null || num.equals("")) {
            if (null != destoryNum) {
                destoryNum.setVisibility(View.VISIBLE);
            }
            nostockTV.setVisibility(View.GONE);
            return;
        }
        int stockNum = Integer.valueOf(rn);
        int buyNum = Integer.valueOf(num);
        if (stockNum > 0 && stockNum < buyNum) {//有货不足
            selectedSkus.add(sku);
            selectedSkuCount += buyNum;
            if (null != destoryNum) {
                destoryNum.setVisibility(View.GONE);
            }
            nostockTV.setVisibility(View.VISIBLE);
        } else {
            if (null != destoryNum)
                destoryNum.setVisibility(View.VISIBLE);
            nostockTV.setVisibility(View.GONE);
        }
    }

    /**
     * Side-effect-free form of the rule in applySkuStock: false only when rn is above zero and
     * below num, so rn "3" with num "4" is unavailable, while rn "0", rn "4" or a missing value
     * counts as available.
     */
    private boolean isSkuAvailable(OrderBean.ShipmentInfos.Sku sku) {
        String rn = sku.getRn();
        String num = sku.getNum();
        if (rn == null || rn.equals("") || num == null || num.equals("")) {
            return true;
        }
        int stockNum = Integer.valueOf(rn);
        int buyNum = Integer.valueOf(num);
        if (stockNum <= 0 || stockNum >= buyNum) {
            return true;
        }
        return false;
    }

    /**
     * 多个商品时的布局
     *
     * @param cardView
     * @param shipment
     */
    private void bindMultiSkuShipment(View cardView, OrderBean.ShipmentInfos shipment) {
        ImageView shopLogo = (ImageView) cardView.findViewById(R.id.iv_shop_logo);
        ImageLoader.loadUrlDontAnimate(this, shopLogo, StringUtils.toHttpUrl(shipment.getVenderLogo()));
        if (!TextUtils.isEmpty(shipment.getTip())) {
            TextView tip = (TextView) cardView.findViewById(R.id.tv_shipment_tip);
            tip.setText(shipment.getTip());
            tip.setVisibility(View.VISIBLE);
        }
        TextView goodsListHeadNum = (TextView) cardView.findViewById(R.id.text_num);
        LinearLayout goodsGiftLayout = (LinearLayout) cardView.findViewById(R.id.realorder_gift_layouts);

        List<OrderBean.ShipmentInfos.Sku> giftList = new ArrayList<>();
        for (OrderBean.ShipmentInfos.Sku sku : shipment.getSkuList()) {
            if (null != sku.getGiftSkus() && sku.getGiftSkus().size() > 0) {
                giftList.addAll(sku.getGiftSkus());
            }
        }
        renderGiftList(goodsGiftLayout, giftList, false);

        List<OrderBean.ShipmentInfos.Sku> skuList = shipment.getSkuList();

        if (skuList == null || skuList.size() == 0) {
            return;
        }

        OrderBean.ShipmentInfos.Sku sku1 = skuList.get(0);
        TextView pro1Num = null, pro2Num = null;

        if (null != sku1) {
            pro1Num = (TextView) cardView.findViewById(R.id.product_item_num_1_tv);
            pro1Num.setText("x" + sku1.getNum());
            //stockState     //34 -> 无货,0 -> 无货
            TextView nostockTV = (TextView) cardView.findViewById(R.id.soldout_image_1);
            ImageView iv = (ImageView) cardView.findViewById(R.id.image1);
            ImageLoader.loadUrl(this, iv, StringUtils.toHttpUrl(sku1.getImageAllUrl()));

            if (sku1.getStockState() != null) {
                Integer stockState = Integer.parseInt(sku1.getStockState());
                if (stockState == 34 || stockState == 0) {
                    selectedSkuCount = Integer.valueOf(sku1.getNum()) + selectedSkuCount;
                    selectedSkus.add(sku1);
                    nostockTV.setVisibility(View.VISIBLE);
                    pro1Num.setVisibility(View.GONE);
                } else {
                    applySkuStock(sku1, nostockTV, pro1Num);
                }
            } else {
                applySkuStock(sku1, nostockTV, pro1Num);
            }
        }

        // Index 1 exists here because renderShipments sends only shipments with more than one sku
        // to this method.
        OrderBean.ShipmentInfos.Sku sku2 = skuList.get(1);

        if (null != sku2) {
            pro2Num = (TextView) cardView.findViewById(R.id.product_item_num_2_tv);
            pro2Num.setText("x" + sku2.getNum());

            TextView nostockTV = (TextView) cardView.findViewById(R.id.soldout_image_2);
            ImageView iv = (ImageView) cardView.findViewById(R.id.image2);
            ImageLoader.loadUrl(this, iv, StringUtils.toHttpUrl(sku2.getImageAllUrl()));

            if (sku2.getStockState() != null) {
                Integer stockState = Integer.parseInt(sku2.getStockState());
                if (stockState == 34 || stockState == 0) {
                    selectedSkuCount = Integer.valueOf(sku2.getNum()) + selectedSkuCount;
                    selectedSkus.add(sku2);
                    nostockTV.setVisibility(View.VISIBLE);
                    pro2Num.setVisibility(View.GONE);
                } else {
                    applySkuStock(sku2, nostockTV, pro2Num);
                }
            } else {
                applySkuStock(sku2, nostockTV, pro2Num);
            }
        }

        // Sums every sku's quantity for the footer and the header badge; quantities 1, 2 and 3
        // make both read 6, the footer as "共6件商品", and the footer price is the shipment total as
        // given.
        TextView totalNumTv = (TextView) cardView.findViewById(R.id.product_item_total_num_tv);
        TextView totalPriceTv = (TextView) cardView.findViewById(R.id.product_item_total_amout_tv);
        int totalNum = 0;
        int totalSize = skuList.size();
        for (int i = 0; i < totalSize; i++) {
            OrderBean.ShipmentInfos.Sku sku = skuList.get(i);
            if (sku != null) {
                // Despite its name this holds the sku's quantity parsed from getNum; it is the
                // amount added to selectedSkuCount when a third-or-later sku is short.
                Integer stockState = Integer.parseInt(sku.getNum());
                if (stockState == null) {
                    return;
                }
                totalNum += Integer.parseInt(sku.getNum());

                if (i > 1 && !isSkuAvailable(sku)) {
                    selectedSkus.add(sku);
                    selectedSkuCount += stockState;
                }
            }
        }

        totalNumTv.setText("共" + totalNum + "件商品");
        goodsListHeadNum.setText("" + totalNum);
        totalPriceTv.setText("¥" + shipment.getTotalPrice());
    }

    /**
     * 单个商品时的布局
     *
     * @param cardView
     * @param shipment
     */
    private void bindSingleSkuShipment(View cardView, OrderBean.ShipmentInfos shipment) {
        TextView shopName = (TextView) cardView.findViewById(R.id.shop_name);
        TagTextView proTitleTv = (TagTextView) cardView.findViewById(R.id.pro_title_tagtextview);
        ImageView shopLogo = (ImageView) cardView.findViewById(R.id.iv_shop_logo);
        TextView proSpecTv = (TextView) cardView.findViewById(R.id.regularInfo);
        LinearLayout sevenLayout = (LinearLayout) cardView.findViewById(R.id.seven_reject_ll);
        TextView proPrice = (TextView) cardView.findViewById(R.id.product_num_jd_price);
        ImageView proSevenIv = (ImageView) cardView.findViewById(R.id.image_pro_seven);
        TextView proSevenTv = (TextView) cardView.findViewById(R.id.pro_seven_text);
        TextView proNum = (TextView) cardView.findViewById(R.id.product_num_tv);
        LinearLayout preSaleLayout = (LinearLayout) cardView.findViewById(R.id.pre_sale_ll);
        TextView preSaleTv1 = (TextView) cardView.findViewById(R.id.pre_sale_tip1_tv);
        TextView preSaleTv2 = (TextView) cardView.findViewById(R.id.pre_sale_tip2_tv);
        TextView earnestTv = (TextView) cardView.findViewById(R.id.earnest_tv);
        TextView tailTv = (TextView) cardView.findViewById(R.id.tail_tv);
        TextView payTime = (TextView) cardView.findViewById(R.id.pay_time_term_tv);
        LinearLayout preSellNoticeLayout = (LinearLayout) cardView.findViewById(R.id.pre_sell_notice_layout);

        TextView preSellNoticeText = (TextView) cardView.findViewById(R.id.pre_sell_notice_content);
        ImageView preSellImg = (ImageView) cardView.findViewById(R.id.pre_sell_notice_img);
        LinearLayout earnestPayLayout = (LinearLayout) cardView.findViewById(R.id.earnest_layout);

        LinearLayout presentLayout = (LinearLayout) cardView.findViewById(R.id.realorder_gift_layouts);
        ImageLoader.loadUrlDontAnimate(this, shopLogo, StringUtils.toHttpUrl(shipment.getVenderLogo()));
        //渲染赠品及赠品区域
        OrderBean.ShipmentInfos.Sku testSku = shipment.getSkuList().get(0);

        // A sku in a presale whose activity type is 2 has its gifts rendered as presale gifts,
        // which raise a toast instead of joining noStockSkuList and so never block submission.
        if (testSku.getActs() != null && testSku.getActs().getPresell() != null && testSku.getActs().getPresell().getActivityType() != null && testSku.getActs().getPresell().getActivityType().intValue() == 2) {
            //预售赠品 不加入无货列表
            renderGiftList(presentLayout, shipment.getSkuList().get(0).getGiftSkus(), true);
        } else {
            //正常赠品 加入无货列表
            renderGiftList(presentLayout, shipment.getSkuList().get(0).getGiftSkus(), false);
        }

        if (!TextUtils.isEmpty(shipment.getTip())) {
            TextView tip = (TextView) cardView.findViewById(R.id.tv_shipment_tip);
            tip.setText(shipment.getTip());
            tip.setVisibility(View.VISIBLE);
        }
        OrderBean.ShipmentInfos.Sku sku = shipment.getSkuList().get(0);

        proNum.setText("x" + sku.getNum());
        proTitleTv.setText(sku.getName());

        String specInfo = sku.getRegularInfo();
        if (specInfo != null && !TextUtils.isEmpty(specInfo))
            proSpecTv.setText(sku.getRegularInfo());
        // The return row is made visible in both branches; only its icon and text change with the
        // 7-day flag.
        if (sku.getSupport7Reject()) {
            proSevenIv.setImageResource(R.drawable.ic_days);
            proSevenTv.setText("支持7天无理由退货");
            sevenLayout.setVisibility(View.VISIBLE);
        } else {
            proSevenIv.setImageResource(R.drawable.ic_no7days);
            proSevenTv.setText("不支持7天无理由退货");
            sevenLayout.setVisibility(View.VISIBLE);
        }
        proPrice.setText(sku.getJdPrice());

        TextView totalNumTv = (TextView) cardView.findViewById(R.id.product_item_total_num_tv);
        TextView totalPriceTv = (TextView) cardView.findViewById(R.id.product_item_total_amount_tv);
        int totalNum = 0;
        for (OrderBean.ShipmentInfos.Sku sku1 : shipment.getSkuList()) {
            totalNum = totalNum + Integer.parseInt(sku1.getNum());
        }
        totalNumTv.setText("共" + totalNum + "件商品");
        totalPriceTv.setText("¥" + shipment.getTotalPrice());

        TextView soldOutView = (TextView) cardView.findViewById(R.id.soldout_image);

        ImageView iv = (ImageView) cardView.findViewById(R.id.image);
        ImageLoader.loadUrl(this, iv, StringUtils.toHttpUrl(sku.getImageAllUrl()));
        if (sku.getStockState() != null) {
            //stockState     //34 -> 无货,0 -> 无货
            Integer stockState = Integer.parseInt(sku.getStockState());
            if (stockState == 34 || stockState == 0) {
                soldOutView.setVisibility(View.VISIBLE);
                selectedSkuCount = Integer.valueOf(sku.getNum()) + selectedSkuCount;
                selectedSkus.add(sku);
            } else {
                // The single layout has no separate quantity view, so applySkuStock gets null and
                // only toggles the sold-out view.
                applySkuStock(sku, soldOutView, null);
            }
        } else {
            applySkuStock(sku, soldOutView, null);
        }

        //预售信息字段
        proTitleTv.hidePreIcon();
        ActivityCollectModelKT actions = sku.getActs();
        if (actions != null && actions.getPresell() != null) {
            String preActionTag = actions.getPresell().getTagIcon();
            if (!TextUtils.isEmpty(preActionTag) && orderBean != null && orderBean.getDataObj() != null && orderBean.getDataObj().getImgRule() != null) {
                ImgRule iconUrlRule = orderBean.getDataObj().getImgRule();
                // Icon URL is built as https, then the domain, then the "60x26" size path if
                // sizeKV exists, then the tag. The suit branch below uses http.
                String preIconUrl = "https://" + iconUrlRule.getDomain() + (iconUrlRule.getSizeKV() != null ? iconUrlRule.getSizeKV().get("60x26") : "") + preActionTag;
                proTitleTv.setPreIcon(preIconUrl);
            }
            preSaleTv1.setText(!TextUtils.isEmpty(actions.getPresell().getShipDate()) ? actions.getPresell().getShipDate() : "");
            preSaleTv2.setText(!TextUtils.isEmpty(actions.getPresell().getServerDesc()) ? actions.getPresell().getServerDesc() : "");
            earnestTv.setText(!TextUtils.isEmpty(actions.getPresell().getFirstPay()) ? actions.getPresell().getFirstPay() : "");
            tailTv.setText(!TextUtils.isEmpty(actions.getPresell().getFinalPay()) ? actions.getPresell().getFinalPay() : "");
            // The final payment window reads "start~end" only when both dates are present;
            // otherwise the text is blanked.
            if (!TextUtils.isEmpty(actions.getPresell().getFinalPayStartDate()) && !TextUtils.isEmpty(actions.getPresell().getFinalPayEndDate())) {
                payTime.setText(actions.getPresell().getFinalPayStartDate() + "~" + actions.getPresell().getFinalPayEndDate());
            } else {
                payTime.setText("");
            }
            preSaleLayout.setVisibility(View.VISIBLE);
            cardView.findViewById(R.id.tv_shipment_tip).setVisibility(View.GONE);

            //全款预售
            if (sku.getActs().getPresell().getActivityType() != null && sku.getActs().getPresell().getActivityType() == 2 && sku.getActs().getPresell().getPayType() == 1) {
                preSellNoticeLayout.setVisibility(View.VISIBLE);
                sevenLayout.setVisibility(View.GONE);

                earnestPayLayout.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.GONE);
            } else {
                preSellNoticeLayout.setVisibility(View.GONE);

                earnestPayLayout.setVisibility(View.GONE);
            }
        } else if (actions != null && actions.getSuit() != null) {
            // 配置信息字段
            String suitActionTag = actions.getSuit().getTagIcon();

            // Properties are concatenated as name:value with nothing between pairs, so color red
            // and size L give "color:redsize:L"; an empty result keeps the regular spec text set
            // earlier.
            StringBuilder suitProText = new StringBuilder();
            if (actions.getSuit().getProps() != null && actions.getSuit().getProps().size() > 0) {
                for (ActivityCollectModelKT.SuitActModel.Property pro : actions.getSuit().getProps()) {
                    suitProText.append(pro.getPropName()).append(":").append(pro.getPropValue());
                }
            }
            if (!TextUtils.isEmpty(suitProText.toString())) {
                proSpecTv.setText(suitProText.toString());
            }

            // The suit icon needs both the show flag and a non-empty icon path, and is set only
            // when the reply supplies an image rule; without the flag or path the prefix icon is
            // hidden.
            if (actions.getSuit().getShowTag() && !TextUtils.isEmpty(suitActionTag)) {
                if (orderBean != null && orderBean.getDataObj() != null && orderBean.getDataObj().getImgRule() != null) {
                    String domain = "http://" + orderBean.getDataObj().getImgRule().getDomain();
                    String preIconUrl = domain + (orderBean.getDataObj().getImgRule().getSizeKV() != null ? orderBean.getDataObj().getImgRule().getSizeKV().get("60x26") : "") + actions.getSuit().getTagIcon();
                    proTitleTv.setPreIcon(preIconUrl);
                }
            } else {
                proTitleTv.hidePreIcon();
            }
            preSaleLayout.setVisibility(View.GONE);
            preSellNoticeLayout.setVisibility(View.GONE);
            earnestPayLayout.setVisibility(View.GONE);
        } else {
            preSaleLayout.setVisibility(View.GONE);
            preSellNoticeLayout.setVisibility(View.GONE);
            earnestPayLayout.setVisibility(View.GONE);
        }

        // For a gift sku the sold-out label reads "已赠完" with a gray icon, and a gold icon marks an
        // in-stock gift; other skus get "补货中", which is seen only when the stock checks above made
        // the label visible.
        if (testSku.getIsGift() != null && testSku.getIsGift().equals("2")) {//如果是赠品而且无货则有icon无货标注
            if (soldOutView.getVisibility() == View.VISIBLE) {
                soldOutView.setText("已赠完");
                proTitleTv.setResouceIcon(R.drawable.order_gift_icon_gray);
            } else {
                proTitleTv.setResouceIcon(R.drawable.order_gift_icon_gold);
            }

        } else {
            soldOutView.setText("补货中");
        }
    }

    /**
     * Clears and refills a gift area, hiding it when the list is null or empty. Presale gifts only
     * warn: the loop stops at the first gift that is out of stock, shows one toast and clears
     * giftStockChecked and addressChanged. State 34 warns only while one of those flags is set;
     * state 0 or a short quantity warns every time. Other gifts go to collectOutOfStock so they
     * are weighed at submission.
     */
    private void renderGiftList(LinearLayout goodsListLayout, List<OrderBean.ShipmentInfos.Sku> giftList, boolean isPreShellGift) {
        goodsListLayout.removeAllViews();
        if (null != giftList && giftList.size() > 0) {
            goodsListLayout.setVisibility(View.VISIBLE);
            //处理赠品无货
            if (isPreShellGift) {
                for (OrderBean.ShipmentInfos.Sku sku : giftList) {
                    if (sku.getStockState() != null) {
                        Integer stockState = Integer.parseInt(sku.getStockState());
                        if (((giftStockChecked || addressChanged) && stockState == 34) || stockState == 0 || !isSkuAvailable(sku)) {
                            ToastUtils.showAddCartResult(getResources().getString(R.string.gift_sku_nostock));
                            giftStockChecked = false;
                            addressChanged = false;
                            break;
                        }
                    } else {
                        if ((giftStockChecked || addressChanged) && (!isSkuAvailable(sku))) {
                            ToastUtils.showAddCartResult(getResources().getString(R.string.gift_sku_nostock));
                            giftStockChecked = false;
                            addressChanged = false;
                            break;
                        }
                    }
                }
            } else {
                collectOutOfStock(giftList);
            }
            for (OrderBean.ShipmentInfos.Sku sku : giftList) {
                View cardView = LayoutInflater.from(this).inflate(R.layout.realorder_gift_item_layout, null);
                bindGiftSku(cardView, sku);
                // Each gift row is added at full width with an 8 dp top margin.
                int topPading = DisplayUtils.dp2px(this, 8);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, topPading, 0, 0);
                goodsListLayout.addView(cardView, layoutParams);
            }
        } else {
            goodsListLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定赠品信息
     *
     * @param cardView
     * @param sku
     */
    private void bindGiftSku(View cardView, OrderBean.ShipmentInfos.Sku sku) {
        TextView goodsNameTv = (TextView) cardView.findViewById(R.id.realorder_gift_name_tv);
        TextView goodsNumTv = (TextView) cardView.findViewById(R.id.realorder_gift_num_tv);
        //无货显示处理//stockState 34：无货  0：无货  其他：有货
        if (sku.getStockState() != null) {
            Integer stockState = Integer.parseInt(sku.getStockState());
            if (stockState == 34 || stockState == 0 || !isSkuAvailable(sku)) {
                goodsNumTv.setText("无货");
                goodsNumTv.setTextColor(Color.parseColor("#e73d3d"));
            } else {
                if (!TextUtils.isEmpty(sku.getNum())) {
                    goodsNumTv.setText("x" + sku.getNum());
                }
            }
        } else {//未知
            if (!isSkuAvailable(sku)) {
                goodsNumTv.setText("无货");
                goodsNumTv.setTextColor(Color.parseColor("#e73d3d"));
            } else {
                if (!TextUtils.isEmpty(sku.getNum())) {
                    goodsNumTv.setText("x" + sku.getNum());
                }
            }
        }

        if (!TextUtils.isEmpty(sku.getName())) {
            goodsNameTv.setText(sku.getName());
        }
    }

    /**
     * Back is consumed and routed to the leave dialog, returning true, so the key never finishes
     * the activity directly; other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveConfirmDialog();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Until orderBean exists, every tap opens the leave dialog. Afterwards the view id picks the
     * action; most actions either launch a page with a request code that onActivityResult handles,
     * or change local state that a later submission reads.
     */
    @Override
    public void onClick(View v) {
        CommitOrderBean paymentBean = new CommitOrderBean();
        if (orderBean != null) {
            paymentBean.setOrderId(orderBean.getDataObj().getOrderId());
            paymentBean.setPayPrice(orderBean.getDataObj().getPayPrice());
            paymentBean.setPaymentTypeName(orderBean.getDataObj().getPaymentTypeName());
            paymentBean.setPaymentType(orderBean.getDataObj().getPaymentType());
            switch (v.getId()) {
                case R.id.coupon_layout:
                    // The coupon page receives the cached coupons when the reply carries them,
                    // otherwise null, plus the presale flag; its result returns under request code
                    // 4.
                    if(null==orderBean||null==orderBean.getDataObj()||null==orderBean.getDataObj().getCouponRecommendVO()||null==orderBean.getDataObj().getCouponRecommendVO().getCachedCoupons()){
                        CouponOrderActivity.launchForResult(this, 4, null,isPresell);
                    }else{
                        CouponOrderActivity.launchForResult(this, 4, orderBean.getDataObj().getCouponRecommendVO().getCachedCoupons(),isPresell);
                    }

                    break;
                case R.id.iv_title_left:
                    showLeaveConfirmDialog();
                    break;
                case R.id.address_lay:
                    openAddressList();
                    break;
                case R.id.delivery_lay:
                    // Delivery details open only for non-presale orders whose global shipment type
                    // is 1 or 3, the same condition that shows the arrow in refreshOrderView; the
                    // calendar lists passed along come from the last refresh.
                    if (!isPresell && orderBean.getDataObj().getGlobalShipment() != null && (orderBean.getDataObj().getGlobalShipment().getType() == 1 || orderBean.getDataObj().getGlobalShipment().getType() == 3)) {
                        DeliveryDetailActivity.start(this, 2, orderBean.getDataObj().getGlobalShipment(), calendarDays, jCalendarDays, orderBean.getDataObj().getImgRule() != null && !TextUtils.isEmpty(orderBean.getDataObj().getImgRule().getDomain()) ? orderBean.getDataObj().getImgRule().getDomain() : "", orderBean.getDataObj().getImgRule() != null && orderBean.getDataObj().getImgRule().getSizeKV() != null ? orderBean.getDataObj().getImgRule().getSizeKV().get("60x26") : "");
                    }
                    break;
                case R.id.goods_package_layout:
                    // Tapping toggles the packing row between a selected look (black background,
                    // white label) and the unselected look; only packingSelected is remembered,
                    // and it reaches the order at submit.
                    if (!packingSelected) {
                        goodsPackageLayout.setBackgroundColor(getResources().getColor(R.color.black));
                        goodsPackageLabel.setTextColor(getResources().getColor(R.color.white));
                        packageHelpImage.setBackground(getResources().getDrawable(R.drawable.card_help_white_img));
                        goodsPackageArrow.setBackground(getResources().getDrawable(R.drawable.ic_detail_choose));
                        packingSelected = true;
                    } else {
                        goodsPackageLayout.setBackgroundColor(getResources().getColor(R.color.popwinbg));
                        goodsPackageLabel.setTextColor(getResources().getColor(R.color.font_A_assistant_color_black));
                        packageHelpImage.setBackground(getResources().getDrawable(R.drawable.card_help_black_img));
                        goodsPackageArrow.setBackground(getResources().getDrawable(R.drawable.card_right_unselected));
                        packingSelected = false;
                    }
                    break;

                //礼品卡
                case R.id.gift_card_layout:
                    if (!giftCardSelected) {
                        giftCardLayout.setBackgroundColor(getResources().getColor(R.color.black));
                        giftCardLabel.setTextColor(getResources().getColor(R.color.white));
                        giftCardHelpImage.setBackground(getResources().getDrawable(R.drawable.card_help_white_img));
                        giftCardArrow.setBackground(getResources().getDrawable(R.drawable.ic_detail_choose));
                        fillCardNumButton.setVisibility(View.VISIBLE);
                        if (packingCardModel != null) {
                            fillCardNumButton.setText(packingCardModel.getCardNumStr());
                        }
                        fillCardArrow.setVisibility(View.VISIBLE);
                        giftCardSelected = true;
                    } else {
                        giftCardLayout.setBackgroundColor(getResources().getColor(R.color.popwinbg));
                        giftCardLabel.setTextColor(getResources().getColor(R.color.font_A_assistant_color_black));
                        giftCardHelpImage.setBackground(getResources().getDrawable(R.drawable.card_help_black_img));
                        giftCardArrow.setBackground(getResources().getDrawable(R.drawable.card_right_unselected));
                        fillCardArrow.setVisibility(View.INVISIBLE);
                        fillCardNumButton.setVisibility(View.INVISIBLE);
                        giftCardSelected = false;
                    }
                    break;

                case R.id.goods_package_help_layout:
                    if (packingCardModel != null && packingCardModel.getPackingDesc() != null) {
                        showPackExplainDialog(packingCardModel.getPackingDesc());
                    }
                    break;

                case R.id.gift_card_help_layout:
                    if (packingCardModel != null && packingCardModel.getGiftCardDesc() != null) {
                        showCardExplainDialog(packingCardModel.getGiftCardDesc());
                    }
                    break;

                //跳转填写礼品卡页
                case R.id.fill_card_num_btn:
                case R.id.fill_card_right_arrow:
                    // The greeting card page opens only when the model allows at least one card;
                    // the limit is passed as maxCardNum and the result returns under request code
                    // 5.
                    if (packingCardModel != null && packingCardModel.getCardNum() != null && packingCardModel.getCardNum() > 0) {
                        Intent intent = new Intent(this, GreetingCardActivity.class);
                        intent.putExtra("mode", true);
                        intent.putExtra("maxCardNum", packingCardModel.getCardNum());
                        intent.putExtra("isPresell", isPresell);
                        startActivityForResult(intent, 5);
                    }
                    break;
                case R.id.pay_layout:
                    showPayTypeSelector();
                    break;
                case R.id.invoice_layout:
                    if (orderBean != null && orderBean.getDataObj() != null) {
                        InvoicePageActivity.start(this, orderBean.getDataObj().getNewInvoice(), 3);
                    }
                    break;
                // Submit checks stock first. If rendering marked skus short and their quantity
                // equals the order total (total 3, selectedSkuCount 3), the all-out popup shows. A
                // partial shortage shows the same popup for presale, otherwise message 5 after 500
                // ms switches operate to 1 and lists the short items. Out-of-stock gifts alone
                // show the list popup. With no shortage, a presale first payment asks for
                // confirmation; anything else sets operate 2 and submits.
                case R.id.btn_real_order_detail_submit_trade:
                    if (orderBean != null) {
                        if (selectedSkus.size() > 0) {
                            if (orderBean.getDataObj().getTotalNum() == selectedSkuCount) {
                                showNoStockAllPopup();
                            } else {
                                if (isPresell) {
                                    showNoStockAllPopup();
                                } else {
                                    messageHandler.sendEmptyMessageDelayed(5, 500);
                                }
                            }
                        } else if (noStockSkuList.size() > 0) {//自动弹出无货框
                            showNoStockPopup();
                        } else {
                            if (isPresell && isFirstPay) {
                                showPreSaleDialog();//预售使用弹框
                            } else {
                                orderBean.getDataObj().getParams().setOperate(2);
                                applyPackingFlags();
                                submitOrder();
                            }
                        }
                    }
                    break;
            }
        } else {
            showLeaveConfirmDialog();
        }
    }

    /**
     * Copies both toggles into the order right before a submission; called on the direct submit
     * path and from the presale confirmation.
     */
    private void applyPackingFlags() {
        orderBean.getDataObj().setNeedPacking(packingSelected);
        orderBean.getDataObj().setNeedGiftCard(giftCardSelected);
    }

    /**
     * Joins the array entries with newlines, so ["a", "b"] becomes "a\nb" with no trailing break;
     * a JSONException stops the joining and the dialog shows whatever was collected so far.
     */
    private void showPackExplainDialog(JSONArray array) {
        StringBuffer sb = new StringBuffer();
        try {
            for (int i = 0; i < array.length(); i++) {
                sb.append(array.get(i).toString());
                if (i != array.length() - 1) {
                    sb.append("\n");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DialogHelper.create(this).setTheme(R.style.alert)
                .setTitle((CharSequence) getResources().getString(R.string.pack_explain_title))
                .setMessage(sb.toString())
                .setPositiveButton(R.string.cs_refund_notice_dialog_positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    /**
     * Same joining rule as showPackExplainDialog, titled with the card explanation string.
     */
    private void showCardExplainDialog(JSONArray array) {
        StringBuffer sb = new StringBuffer();
        try {
            for (int i = 0; i < array.length(); i++) {
                sb.append(array.get(i).toString());
                if (i != array.length() - 1) {
                    sb.append("\n");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DialogHelper.create(this).setTheme(R.style.alert)
                .setTitle((CharSequence) getResources().getString(R.string.card_explain_title))
                .setMessage(sb.toString())
                .setPositiveButton(R.string.cs_refund_notice_dialog_positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    /**
     * 打开地址列表页
     */
    private void openAddressList() {
        Intent intent = new Intent(this, AddressListActivity.class);
        if (null != this.orderBean && null != this.orderBean.getDataObj() && null != this.orderBean.getDataObj().getAddress()) {
            intent.putExtra("addressId", this.orderBean.getDataObj().getAddress().getAddressId());
        }
        intent.putExtra("fromActivity", "RealOrderDetailActivity");
        startActivityForResult(intent, 1);
    }

    /**
     * 离开页面的确认框
     */
    private void showLeaveConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        try {
            // requestWindowFeature must run before the dialog is shown; any exception here is
            // ignored and the dialog keeps its default window.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        dialog.show();
        Window dialogWin = dialog.getWindow();
        dialogWin.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWin.setContentView(R.layout.cart_delet_dialog);
        TextView tv = (TextView) dialogWin.findViewById(R.id.title);
        tv.setText("确定放弃填写订单");
        TextView del = (TextView) dialogWin.findViewById(R.id.btn_dialog_del);
        del.setText("去意已决");
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(savedAddress) && !TextUtils.isEmpty(savedAddressId) && !TextUtils.isEmpty(savedAreas)) {
                    PrefUtils.put("address", savedAddress);
                    PrefUtils.put("addressId", savedAddressId);
                    PrefUtils.put("areas", savedAreas);
                }

                finish();
            }
        });
        TextView cancel = (TextView) dialogWin.findViewById(R.id.btn_dialog_del_cancel);
        cancel.setText("我再想想");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Alpha grows linearly with scroll and is full at 300 px: y 150 gives 0.5 and y 450 gives 1.
     * Each call animates from the previous alpha kept in scrollAlpha, and at alpha 0 the bar is
     * removed from layout.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int
            oldx, int oldy) {
        float headerAlpha = y > 300 ? 1.0f : ((float) y / 300);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(addressInfoLayout, "alpha", scrollAlpha, headerAlpha);
        objectAnimator.start();
        scrollAlpha = headerAlpha;
        if (headerAlpha == 0.0f) {
            addressInfoLayout.setVisibility(View.GONE);
        } else {
            addressInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each branch that changes orderBean ends in submitOrder, so the server recomputes prices and
     * stock and the page redraws from the reply. The invoice and coupon branches read any returned
     * data without checking resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {//地址
            if (resultCode == RESULT_OK) {
                int addressID = 0;
                // The picked address arrives as a Serializable "AddressBean" extra; when it is
                // missing, the header stays as it was and the order address is left untouched.
                AddressBean ab = (AddressBean) data.getExtras().getSerializable("AddressBean");
                if (ab != null) {
                    // Marking the address as changed lets a state-34 presale gift warning show
                    // again on the next render.
                    addressChanged = true;
                    addressID = ab.getId();

                    findViewById(R.id.empty_address).setVisibility(View.GONE);
                    nameText.setText(ab.getName() + "    " + ab.getPhone());
                    if (ab.getAddressDefault() == 0) {
                        defaultAddressText.setVisibility(View.GONE);
                    } else {
                        defaultAddressText.setVisibility(View.VISIBLE);
                    }
                    // Region names are joined with spaces and the street detail is appended
                    // directly, with no space before it; null region names are skipped.
                    StringBuffer sb = new StringBuffer();
                    if (ab.getProvinceName() != null) {
                        sb.append(ab.getProvinceName());
                    }
                    if (ab.getCityName() != null) {
                        sb.append(" ").append(ab.getCityName());
                    }
                    if (ab.getCountyName() != null) {
                        sb.append(" ").append(ab.getCountyName());
                    }
                    if (ab.getTownName() != null) {
                        sb.append(" ").append(ab.getTownName());
                    }
                    addressText.setText(sb.toString() + ab.getAddressDetail());
                }
                // When the order has no address yet a fresh bean is made; it is attached to the
                // order only when a picked address exists.
                OrderAddressBean address = orderBean.getDataObj().getAddress();
                if (address == null) {
                    address = new OrderAddressBean();
                }
                if (ab != null) {
                    address.setAddressId(ab.getId());
                    if (ab.getAddressDefault() == 0) {
                        address.setAddressDefault(false);
                    } else {
                        address.setAddressDefault(true);
                    }
                    address.setAddressDetail(ab.getAddressDetail());
                    address.setCityId(ab.getCityId());
                    address.setCityName(ab.getCityName());
                    address.setCountyId(ab.getCountyId());
                    address.setCountyName(ab.getCountyName());
                    address.setProvinceId(ab.getProvinceId());
                    address.setProvinceName(ab.getProvinceName());
                    address.setTownId(ab.getTownId());
                    address.setTownName(ab.getTownName());
                    address.setPhone(ab.getPhone());
                    address.setName(ab.getName());
                    orderBean.getDataObj().setAddress(address);

                    //修改地址刷新
                    if (addressID != addressId) {
                        PrefUtils.put("areas", ab.getProvinceId() + "-" + ab.getCityId() + "-" + ab.getCountyId() + "-" + ab.getTownId());
                        orderBean.getDataObj().getParams().setAddressId("" + addressID);

                        orderBean.getDataObj().getNewInvoice().getInvoiceType().setPhone(ab.getPhone());

                        submitOrder();
                    }


                }
            }
        } else if (requestCode == 2) {//配送送货时间
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The type defaults to 1 when the extra is missing; date and time must both be
                    // present, or nothing is changed or sent.
                    CalendarDay selDay = (CalendarDay) bundle.getSerializable("date");
                    CalendarDay.TimeRange selTime = (CalendarDay.TimeRange) bundle.getSerializable("time");
                    int type = bundle.getInt("type", 1);

                    if (selDay != null && selTime != null) {
                        List<OrderBean.ShipmentInfos> shipments = orderBean.getDataObj().getShipmentInfoList();
                        if (shipments != null && !shipments.isEmpty()) {
                            for (OrderBean.ShipmentInfos shipment : shipments) {
                                // Only shipments of type 64 or 65 take the picked slot. Their
                                // description reads the date, then "[周" plus the CHINESE_NUMERALS
                                // entry for getWeek and "]", then the time range.
                                if (shipment.getShipmentType() == 64 || shipment.getShipmentType() == 65) {
                                    shipment.setShipmentPromiseDate(selDay.getDateStr());
                                    shipment.setShipmentPromiseTimeRange(selTime.getTimeRange());
                                    shipment.setShipmentBatchId(selTime.getBatchId());
                                    shipment.setShipmentWeek(selDay.getWeek());
                                    shipment.setShipmentDesc(selDay.getDateStr() + " [周" + AppConfig.CHINESE_NUMERALS.get(selDay.getWeek()) + "] " + selTime.getTimeRange());
                                    //有时间段列表时才放进去
                                    List<CalendarDay.TimeRange> times = selDay.getList();
                                    // The slot's send-pay text is copied only when the chosen day
                                    // lists time ranges; it also replaces the static sendPayJson,
                                    // which keeps its previous value if the text fails to parse.
                                    if (times != null && times.size() > 0) {
                                        try {
                                            sendPayJson = new JSONObject(selTime.getSendPayObj());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        shipment.setSendPayObj(selTime.getSendPayObj());
                                    }
                                    shipment.setShipmentPromiseType(type);
                                    // Promise type 2 carries the slot's freight; any other type
                                    // resets freight to 0.
                                    if (type == 2) {
                                        shipment.setFreight(selTime.getFreight());
                                    } else {
                                        shipment.setFreight(0);
                                    }
                                }
                            }
                        }
                        submitOrder();
                    }

                }

            }
        } else if (requestCode == 3) {//发票
            if (data != null) {
                // The invoice page's object replaces the order invoice whenever data came back,
                // whatever the result code.
                NewInvoiceBean invoiceBean = (NewInvoiceBean) data.getSerializableExtra("obj");
                orderBean.getDataObj().setNewInvoice(invoiceBean);
                submitOrder();
            }
        } else if (requestCode == 4) {//优惠券返回
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The coupon selection map replaces the order's couponMap and couponCount is
                    // updated before the resend; a missing count becomes 0.
                    SerializableMap serializableMap = (SerializableMap) bundle.get("map");
                    orderBean.getDataObj().setCouponMap(serializableMap.getMap());
                    couponCount = bundle.getInt("couponCount", 0);
                    submitOrder();
                }
            }
        } else if (requestCode == 5) {//礼品卡
            if (data != null && resultCode == RESULT_OK) {
                boolean fromSave = data.getBooleanExtra("isSaveCard", false);
                // When the card page returns without the save flag, the gift card row is clicked
                // programmatically, which through onClick flips giftCardSelected and the row's
                // look.
                if (!fromSave) {
                    giftCardLayout.performClick();
                }
            }
        }


    }

    /**
     * Gift skus found out of stock while rendering, filled by collectOutOfStock; a non-empty list
     * triggers the list popup at submit when no purchased sku is short.
     */
    private List<OrderBean.ShipmentInfos.Sku> noStockSkuList = new ArrayList<>();
    /**
     * Purchased skus found short while rendering, whose quantities make up selectedSkuCount;
     * handleAddressAndStock may replace the contents with the server's own list. Both lists are
     * cleared at each reply.
     */
    private List<OrderBean.ShipmentInfos.Sku> selectedSkus = new ArrayList<>();

    /**
     * 该标记是否已处理过
     */
    private boolean isFlagSet(String key) {
        Boolean value = flagMap.get(key);
        return value == null ? false : value;
    }

    public static boolean isFirstLoad = true;

    /**
     * 配送时间参数
     */
    public static JSONObject sendPayJson = null;

    /**
     * 刷新订单界面
     */
    private void refreshOrderView() {
        OrderBean.GlobalShipment globalShipment = orderBean.getDataObj().getGlobalShipment();
        if (globalShipment != null && globalShipment.getType() > 0) {
            OrderBean.ShipmentInfos shipmentInfo = null;
            // Types 1 and 2 show the delivery content line and type 3 hides it; any other type
            // leaves shipmentInfo null and the delivery block is hidden.
            switch (globalShipment.getType()) {
                case 1:
                    shipmentInfo = globalShipment.getJdShipment();
                    deliveryContentLine.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    shipmentInfo = globalShipment.getSopShipment();
                    deliveryContentLine.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    shipmentInfo = globalShipment.getMixShipment();
                    deliveryContentLine.setVisibility(View.GONE);
                    break;
            }

            if (null != shipmentInfo) {
                if (!TextUtils.isEmpty(shipmentInfo.getShipmentDesc())) {
                    dispatchDescText.setText(shipmentInfo.getShipmentDesc());
                    dispatchDescText.setVisibility(View.VISIBLE);
                } else {
                    dispatchDescText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(shipmentInfo.getShipmentName())) {
                    dispatchNameText.setText(shipmentInfo.getShipmentName());
                    dispatchNameText.setVisibility(View.VISIBLE);
                } else {
                    dispatchNameText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(shipmentInfo.getShipmentPrice())) {
                    dispatchPriceText.setText(shipmentInfo.getShipmentPrice());
                    rmbIcon.setVisibility(View.VISIBLE);
                    dispatchPriceText.setVisibility(View.VISIBLE);
                } else {
                    rmbIcon.setVisibility(View.GONE);
                    dispatchPriceText.setVisibility(View.GONE);
                }
                deliveryDivider.setVisibility(View.VISIBLE);
                deliveryLayout.setVisibility(View.VISIBLE);
                addressSpaceView.setVisibility(View.VISIBLE);
            } else {
                deliveryDivider.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.GONE);
                addressSpaceView.setVisibility(View.GONE);
            }
        } else {
            deliveryDivider.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.GONE);
            addressSpaceView.setVisibility(View.GONE);
        }

        if (orderBean.getDataObj().getGlobalShipment() != null && (orderBean.getDataObj().getGlobalShipment().getType() == 1 || orderBean.getDataObj().getGlobalShipment().getType() == 3)) {
            if (isPresell) {
                shipmentArrow.setVisibility(View.INVISIBLE);
            } else {
                shipmentArrow.setVisibility(View.VISIBLE);
            }
        } else {
            shipmentArrow.setVisibility(View.INVISIBLE);
        }

//         显示商品列表
        List<OrderBean.ShipmentInfos> shipments = orderBean.getDataObj().getShipmentInfoList();
        if (shipments != null && !shipments.isEmpty()) {
            //将预售的sku拆分出来
            List<OrderBean.ShipmentInfos> newShipments = new ArrayList<>();
            for (OrderBean.ShipmentInfos shipment : shipments) {
                List<OrderBean.ShipmentInfos.Sku> skus = new ArrayList<>();
                DecimalFormat df = new DecimalFormat("###,###.00");
                double cost = 0;
                for (OrderBean.ShipmentInfos.Sku sku : shipment.getSkuList()) {
                    if (null != sku.getActs() && null != sku.getActs().getPresell() && sku.getActs().getPresell().getActivityType() != null && sku.getActs().getPresell().getActivityType() == 1) {
                        //将该商品放到新的shipments里面
                        //重新计算该商品的总价和数量
                        List<OrderBean.ShipmentInfos.Sku> newSkus = new ArrayList<>();
                        newSkus.add(sku);
                        OrderBean.ShipmentInfos newShipment = (OrderBean.ShipmentInfos) deepCopy(shipment);
                        newShipment.setSkuList(newSkus);
                        // Commas are stripped from the price because Double.valueOf cannot parse
                        // grouping: "1,299.00" times 2 gives 2598.0, formatted back as "2,598.00".
                        // A cost of 0 formats as ".00" under this pattern.
                        sku.setJdPrice(sku.getJdPrice().replaceAll(",", ""));
                        newShipment.setTotalPrice(df.format(Double.valueOf(sku.getJdPrice()) * Long.valueOf(sku.getNum())));

                        newShipments.add(newShipment);
                    } else {
                        sku.setJdPrice(sku.getJdPrice().replaceAll(",", ""));
                        cost = cost + Double.valueOf(sku.getJdPrice()) * Long.valueOf(sku.getNum());
                        skus.add(sku);
                    }
                }
                shipment.setSkuList(skus);
                shipment.setTotalPrice(df.format(cost));
                newShipments.add(shipment);
            }

            renderShipments(newShipments);
        }

        //     显示金额信息
        List<OrderBean.FeeInfo> feeInfoList = orderBean.getDataObj().getFeeInfoList();
        if (feeInfoList != null && !feeInfoList.isEmpty()) {
            renderFeeInfos(feeInfoList);
        }

        //     bind地址
        bindAddress(orderBean.getDataObj().getAddress());


        // A reply carrying payment type 4 opens the cashier web page at payUrl, passing 999
        // instead of 1 as the fourth argument for a presale first payment; type 1 shows the
        // success toast and page. Both close this activity.
        if (orderBean.getDataObj().getPaymentType() == 4) {
            if (isPresell && isFirstPay) {
                WebViewActivity.startWithLoginFrom(this, orderBean.getDataObj().getPayUrl(), "收银台", 999, 1);
            } else {
                WebViewActivity.startWithLoginFrom(this, orderBean.getDataObj().getPayUrl(), "收银台", 1, 1);
            }
            finish();
        }else if(orderBean.getDataObj().getPaymentType() == 1){
            ToastUtils.showAddCartResult("订单提交成功");
            CommitOrderBean paymentBean = new CommitOrderBean();
            paymentBean.setOrderId(orderBean.getDataObj().getOrderId());
            paymentBean.setPayPrice(orderBean.getDataObj().getPayPrice());
            paymentBean.setPaymentTypeName(orderBean.getDataObj().getPaymentTypeName());
            paymentBean.setPaymentType(orderBean.getDataObj().getPaymentType());
            OrderSuccessActivity.start(this,paymentBean);
            finish();
        }



        // The delivery calendars are copied into the activity's lists so the delivery page
        // receives the values from this reply.
        calendarDays.clear();
        if (orderBean.getDataObj().getCalendarDayList() != null && !orderBean.getDataObj().getCalendarDayList().isEmpty()) {
            calendarDays.addAll(orderBean.getDataObj().getCalendarDayList());
        }

        jCalendarDays.clear();
        if (orderBean.getDataObj().getJcalendarDayList() != null && !orderBean.getDataObj().getJcalendarDayList().isEmpty()) {
            jCalendarDays.addAll(orderBean.getDataObj().getJcalendarDayList());
        }

        // Coupon text priority: the reply's select text unless it is empty or "无可用"; then
        // couponCount, where 3 gives "3张可用" with "未使用"; else "无可用" alone. The amount text is
        // written first and may be overwritten by the fallbacks.
        CouponRecommendVO couponRecommendVO = orderBean.getDataObj().getCouponRecommendVO();
        if (couponRecommendVO != null) {
            StringBuffer couponCountText = new StringBuffer();
            String couponAmount = couponRecommendVO.getSelectDesc();
            if (couponRecommendVO.getAmountDesc() != null) {
                couponCountText.append(couponRecommendVO.getAmountDesc());
            }
            couponText.setText(couponCountText.toString());
            if (!TextUtils.isEmpty(couponAmount) && !"无可用".equals(couponAmount)) {
                couponSelectedText.setVisibility(View.VISIBLE);
                couponSelectedText.setText(couponAmount);
            } else if (couponCount > 0) {
                couponSelectedText.setVisibility(View.VISIBLE);
                couponSelectedText.setText(couponCount + "张可用");
                couponText.setText("未使用");
            } else {
                couponSelectedText.setVisibility(View.GONE);
                couponText.setText("无可用");
            }

        } else if (couponCount > 0) {
            couponSelectedText.setVisibility(View.VISIBLE);
            couponSelectedText.setText(couponCount + "张可用");
            couponText.setText("未使用");
        } else {
            couponSelectedText.setVisibility(View.GONE);
            couponText.setText("无可用");
        }

        bindPriceAndPayment();

        bindPackingCard();

        //显示7天无理由退货提示
        bindSevenReturnTip();
    }

    /**
     * Deep copy by Java serialization, writing the object to a byte array and reading it back, so
     * every object reachable from src must be Serializable. On IOException or
     * ClassNotFoundException the stack trace is printed and null is returned.
     */
    private static Object deepCopy(Object src) {
        Object dest = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);

            dest = in.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return dest;
    }


    /**
     * 处理地址和无货商品
     */
    private void handleAddressAndStock() {
        //无可匹配地址时，弹出新建地址确认框
        Boolean addrListFlag = orderBean.getDataObj().isCanMatchAddressList();
        // The server flag must be exactly false; null skips the prompt. The current address
        // preferences are saved before bindAddress overwrites them, so leaving the page can
        // restore them. firstAddressCheck is never set back to true, so this prompt appears at
        // most once per activity even though flagMap is cleared on each reply.
        if (addrListFlag != null && addrListFlag.booleanValue() == false && !isFlagSet(TAG_BUILD) && firstAddressCheck) {
            savedAddress = PrefUtils.get("address");
            savedAddressId = PrefUtils.get("addressId");
            savedAreas = PrefUtils.get("areas");
            flagMap.put(TAG_BUILD, true);
            firstAddressCheck = false;
            messageHandler.sendEmptyMessage(7);
            return;
        }//有无货商品，而且尚未处理
        else {
            // This local list comes from the reply and is separate from the field of the same
            // name, which holds gift skus found while rendering.
            List<OrderBean.ShipmentInfos.Sku> noStockSkuList = orderBean.getDataObj().getNoStockSkuList();
            // The stock prompt runs once per order response, because OrderRequestCallback.onEnd
            // clears flagMap. The server list's total quantity is compared with getTotalNum: when they are
            // equal the "all out of stock" popup is shown; otherwise the popup lists the
            // out-of-stock skus. Both prompts are delayed 500 ms.
            if (noStockSkuList != null && noStockSkuList.size() > 0 && !isFlagSet(TAG_STOCK)) {
                flagMap.put(TAG_STOCK, true);

                //提示无货
                if (sumSkuNum(noStockSkuList) == orderBean.getDataObj().getTotalNum()) {
                    messageHandler.sendEmptyMessageDelayed(10, 500);
                } else {
                    selectedSkus.clear();
                    selectedSkus.addAll(noStockSkuList);
                    messageHandler.sendEmptyMessageDelayed(5, 500);
                }
                return;
            }
        }
    }

    /**
     * Adds the parsed quantities, skipping null skus and empty quantities; quantities "2", "" and
     * "3" give 5.
     */
    private int sumSkuNum(List<OrderBean.ShipmentInfos.Sku> skus) {
        int total = 0;
        for (OrderBean.ShipmentInfos.Sku sku : skus) {
            if (sku != null && !TextUtils.isEmpty(sku.getNum())) {
                total += Integer.parseInt(sku.getNum());
            }
        }
        return total;
    }

    /**
     * Per-reply record of prompts already raised, keyed by TAG_BUILD and TAG_STOCK;
     * OrderRequestCallback clears it at each reply.
     */
    private HashMap<String, Boolean> flagMap = new HashMap<>();

    /**
     * 绑定收件人信息
     */
    private void bindAddress(OrderAddressBean addressMod) {
        if (addressMod == null) {
            addressTipText.setText("请添加收货地址");
        } else {
            addressId = addressMod.getAddressId();
            findViewById(R.id.empty_address).setVisibility(View.GONE);
            nameText.setText(addressMod.getName() + "    " + addressMod.getMobile());
            if (!addressMod.getAddressDefault()) {
                defaultAddressText.setVisibility(View.GONE);
            } else {
                defaultAddressText.setVisibility(View.VISIBLE);
            }
            String text = addressMod.getFullAddress();
            addressText.setText(text);
            addressTipText.setText(text);
            PrefUtils.put("address", addressMod.getFullAddress());
            PrefUtils.put("addressId", "" + addressMod.getId());
            PrefUtils.put("areas", addressMod.getProvinceId() +
                    "-" + addressMod.getCityId() +
                    "-" + addressMod.getCountyId() +
                    "-" + addressMod.getTownId());
        }
    }

    /**
     * 绘制金额信息
     *
     * @param feeInfos
     */
    private void renderFeeInfos(List<OrderBean.FeeInfo> feeInfos) {
        orderMoneyLayout.removeAllViews();
        for (OrderBean.FeeInfo info : feeInfos) {
            if (null != info) {
                if (info.getType() != 5) {
                    View cardView = LayoutInflater.from(this).inflate(R.layout.order_money_item_layout, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    cardView.setLayoutParams(layoutParams);
                    TextView label = (TextView) cardView.findViewById(R.id.money_item_label);
                    TextView value = (TextView) cardView.findViewById(R.id.money_item_value);
                    label.setText(info.getName());
                    //类型6、8 带运算符显示
                    if (info.getType() == 6 || info.getType() == 8) {
                        value.setText(info.getOp() + "¥" + info.getValue());
                    } else {
                        value.setText("¥" + info.getValue());
                    }
                    orderMoneyLayout.addView(cardView);
                } else {
                    View cardView = LayoutInflater.from(this).inflate(R.layout.order_money_heji_layout, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = DensityUtils.dipToPx(this, 10);
                    cardView.setLayoutParams(layoutParams);
                    TextView label = (TextView) cardView.findViewById(R.id.heji_label);
                    TextView value = (TextView) cardView.findViewById(R.id.total_money);
                    value.setText(info.getValue());
                    orderMoneyLayout.addView(cardView);
                }
            }
        }

    }

    /**
     * 显示7天无理由退货提示
     */
    private void bindSevenReturnTip() {
        if (orderBean != null && orderBean.getDataObj() != null && !TextUtils.isEmpty(orderBean.getDataObj().getSevenReturnTip())) {
            sevenReturnContainer.setVisibility(View.VISIBLE);

            int index = orderBean.getDataObj().getSevenReturnTip().indexOf(":");
            if (index == -1) {
                index = orderBean.getDataObj().getSevenReturnTip().indexOf("：");
            }
            if (index == -1) {
                sevenReturnTextFirst.setText("");
                sevenReturnTextSecond.setText(orderBean.getDataObj().getSevenReturnTip());
            } else {
                sevenReturnTextFirst.setText(orderBean.getDataObj().getSevenReturnTip().subSequence(0, index + 1));
                sevenReturnTextSecond.setText(orderBean.getDataObj().getSevenReturnTip().subSequence(index + 1, orderBean.getDataObj().getSevenReturnTip().length()));
            }
        } else {
            sevenReturnContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each enabled section shows the shared title and card plus its own row and texts. When
     * neither flag is true, or the model is missing, the title and card are hidden; rows already
     * made visible stay so inside the hidden card.
     */
    private void bindPackingCard() {
        if (orderBean != null) {
            OrderBean.DataObj dataObj = orderBean.getDataObj();
            if (dataObj != null) {
                packingCardModel = dataObj.getPackingCard();
                if (packingCardModel != null) {
                    if (packingCardModel.getShowPacking() != null && packingCardModel.getShowPacking() == true) { //显示包装信息
                        packageCardTitleLayout.setVisibility(View.VISIBLE);
                        packageCardView.setVisibility(View.VISIBLE);
                        goodsPackageLayout.setVisibility(View.VISIBLE);

                        goodsPackageContentText.setText(packingCardModel.getPackingShowStr());
                        goodsPackageTitleText.setText(packingCardModel.getPackingShowTitle());
                    }

                    if (packingCardModel.getShowGiftCard() != null && packingCardModel.getShowGiftCard() == true) {
                        packageCardTitleLayout.setVisibility(View.VISIBLE);
                        packageCardView.setVisibility(View.VISIBLE);
                        giftCardLayout.setVisibility(View.VISIBLE);
                        giftCardContentText.setText(packingCardModel.getGiftCardShowStr());
                        giftCardTitleText.setText(packingCardModel.getGiftCardShowTitle());
                    }

                    // A null show flag counts as not shown here, as in the checks above.
                    if (!Boolean.TRUE.equals(packingCardModel.getShowPacking()) && !Boolean.TRUE.equals(packingCardModel.getShowGiftCard())) {
                        packageCardTitleLayout.setVisibility(View.GONE);
                        packageCardView.setVisibility(View.GONE);
                    }
                } else {
                    packageCardTitleLayout.setVisibility(View.GONE);
                    packageCardView.setVisibility(View.GONE);
                }


            }
        }


    }

    /**
     * 渲染金额和支付方式
     */
    private void bindPriceAndPayment() {
        if (orderBean != null) {
            OrderBean.DataObj dataObj = orderBean.getDataObj();
            if (dataObj != null) {
                if (isPresell && isFirstPay) {
                    payMoneyLabel.setText("此次" + "付款:");
                } else {
                    payMoneyLabel.setText("共计" + ":");
                }
                // Item count and total fee are shown exactly as the reply gives them.
                totalNumText.setText("共" + orderBean.getDataObj().getTotalNum() + "件商品");
                totalFeeText.setText(orderBean.getDataObj().getTotalFee());
                NewInvoiceBean invoiceBean = dataObj.getNewInvoice();
                if (invoiceBean != null) {
                    invoiceText.setText(invoiceBean.getDesc());
                }
                List<OrderBean.Payment> payments = dataObj.getPaymentList();
                if (payments != null) {
                    if (payments.size() <= 1) {
                        findViewById(R.id.arrow_right_1).setVisibility(View.INVISIBLE);
                    }
                    for (OrderBean.Payment payment : payments) {
                        if (payment.isChecked()) {
                            payText.setText(payment.getName());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a full-screen selector over a translucent black background only when there are at
     * least two methods. The view gets messageHandler, whose case 4 applies a payment type from
     * arg1 and resends the order.
     */
    private void showPayTypeSelector() {
        if (orderBean != null) {
            if (orderBean.getDataObj() != null) {
                if (orderBean.getDataObj().getPaymentList() != null && orderBean.getDataObj().getPaymentList().size() > 1) {
                    PayTypeSelView payselView = new PayTypeSelView(this, orderBean.getDataObj().getPaymentList(), messageHandler);
                    popupWindow = new PopupWindow(payselView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a0000000")));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    payselView.setwin(popupWindow);
                    popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }


    /**
     * 提交订单
     */
    private void submitOrder() {
        if (orderBean.getDataObj().getParams().getOperate() == 2) {
            if (addressId > 0) {
                orderBean.getDataObj().getParams().setAddressId("" + addressId);
                if (isPresell) {
                    OrderRequests.requestBalanceOrderWithRemark(this, new OrderRequestCallback(), 1, orderBean, skuId);
                } else if (isSuit) {
                    OrderRequests.requestBalanceOrderWithSource(this, new OrderRequestCallback(), 1, orderBean, suitSkuId);
                } else if (isNowBuy) {
                    OrderRequests.requestBalanceOrderWithExtra(this, new OrderRequestCallback(), 1, orderBean, skuId);
                } else {
                    OrderRequests.requestBalanceOrder(this, new OrderRequestCallback(), 1, orderBean);
                }
            } else {
                showNoAddressDialog();
            }
        } else {
            if (isPresell) {
                OrderRequests.requestBalanceOrderWithRemark(this, new OrderRequestCallback(), 1, orderBean, skuId);
            } else if (isSuit) {
                OrderRequests.requestBalanceOrderWithSource(this, new OrderRequestCallback(), 1, orderBean, suitSkuId);
            } else if (isNowBuy) {
                OrderRequests.requestBalanceOrderWithExtra(this, new OrderRequestCallback(), 1, orderBean, skuId);
            } else {
                OrderRequests.requestBalanceOrder(this, new OrderRequestCallback(), 1, orderBean);
            }
        }
    }

    /**
     * 弹出无货提示
     */
    private void showNoStockPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        NoStockPopView popview = new NoStockPopView(RealOrderDetailActivity.this, selectedSkus, noStockSkuList, messageHandler);
        popupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a0000000")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popview.setwin(popupWindow);
        popview.setShopcat(isPresell);
        popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);
    }

    /**
     * 悬浮框弹出提示页面
     */
    private void showNoStockAllPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        NoStockALLPopView popview = new NoStockALLPopView(RealOrderDetailActivity.this, messageHandler);
        popupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a0000000")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popview.setwin(popupWindow);
        popview.setShopcat(isPresell);
        popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);
    }

    /**
     * Shown in reply to message 6, with the same full-screen popup setup as the stock popups; it
     * replaces the popupWindow reference.
     */
    private void showVirtualAuthorPopup() {
        VirtualAuthorView popview = new VirtualAuthorView(RealOrderDetailActivity.this, messageHandler);

        popupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a0000000")));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popview.setwin(popupWindow);
        popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);
    }

    /**
     * Public so other classes can use the same flag key; TAG_STOCK stays private to this activity.
     */
    public static final String TAG_BUILD = "isBuild";
    private static final String TAG_STOCK = "stock";

    /**
     * 提示用户新建收货地址
     */
    private void showNewAddressDialog() {
        final Dialog dialog = new Dialog(RealOrderDetailActivity.this);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        dialog.show();
        Window dialogWin = dialog.getWindow();
        dialogWin.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWin.setContentView(R.layout.build_newaddress_dialog);
        TextView tv = (TextView) dialogWin.findViewById(R.id.title);
        tv.setText("您在浏览商品的过程中选择了新的地址，是否新建一个收货地址？");
        TextView del = (TextView) dialogWin.findViewById(R.id.btn_dialog_del);
        del.setText("去新建");
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewAddressActivity.start(RealOrderDetailActivity.this, 3, 1);
                dialog.dismiss();
            }
        });
        TextView cancel = (TextView) dialogWin.findViewById(R.id.btn_dialog_del_cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAddressAndStock();
                dialog.dismiss();
            }
        });
    }

    /**
     * Set when an address is picked and cleared when a presale gift warning is shown.
     */
    private boolean addressChanged = false;

    /**
     * Package-private; starts true and is cleared by the first new-address prompt.
     */
    boolean firstAddressCheck = true;

    /**
     * Shown by submitOrder when a submission has no bound address; its single button only
     * dismisses it.
     */
    private void showNoAddressDialog() {
        final Dialog dialog = new Dialog(RealOrderDetailActivity.this);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        dialog.show();
        Window dialogWin = dialog.getWindow();
        dialogWin.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWin.setContentView(R.layout.show_no_address_win);
        TextView tv = (TextView) dialogWin.findViewById(R.id.title);
        tv.setText("请先填写收货地址");
        TextView cancel = (TextView) dialogWin.findViewById(R.id.btn_cancel);
        cancel.setText("我知道了");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Alpha reached by the last scroll animation, used as the start of the next one.
     */
    float scrollAlpha = 0.0f;
    /**
     * Address preference values read just before the new-address prompt and restored when the user
     * confirms leaving.
     */
    private String savedAddress = null;
    private String savedAddressId = null;
    private String savedAreas = null;
    private SharedPreferences sharedPrefs;
    private AdvDialogFragment advDialog;
    /**
     * Picture URL from the first advertisement floor, handed to the dialog as "dialogUrl".
     */
    private String adUrl;
    /**
     * 获取温馨提示信息
     */
    private void loadTips() {
        TipApi.Companion.getTip(this, 1, new HttpGroup.FullCallback() {
            @Override
            public void onEnd(DownloadInfo info) {
                // The reply text is taken from info.getUrl() and parsed with Gson; an error reply
                // only hides the banner.
                TipBean tipBean = new Gson().fromJson(info.getUrl(), TipBean.class);
                tipContainer.setVisibility(View.GONE);
                if (tipBean != null && tipBean.getData() != null && tipBean.getData().size() > 0) {
                    final TipBean.TipVO tip = tipBean.getData().get(0);
                    if (tip != null && tip.getId() != null && !TextUtils.isEmpty(tip.getContent())) {
                        if (tip.getType() == 1) {
                            String tipIdStr = PrefUtils.get("global_tips");
                            if (tipIdStr.contains(tip.getId().toString())) {//已显示过
                                tipContainer.setVisibility(View.GONE);
                                return;
                            }
                            PrefUtils.put("global_tips", PrefUtils.get("global_tips") + "," + tip.getId());//存入id

                        }
                        tipContainer.setVisibility(View.VISIBLE);

                        int index = tip.getContent().indexOf(":");
                        if (index == -1) {
                            index = tip.getContent().indexOf("：");
                        }
                        if (index == -1) {
                            tipTextFirst.setText("");
                            tipTextSecond.setText(tip.getContent());
                        } else {
                            tipTextFirst.setText(tip.getContent().subSequence(0, index + 1));
                            tipTextSecond.setText(tip.getContent().subSequence(index + 1, tip.getContent().length()));
                        }

                        if (!TextUtils.isEmpty(tip.getUrl())) {
                            tipCloseView.setVisibility(View.VISIBLE);
                            tipContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WebViewActivity.start(RealOrderDetailActivity.this, tip.getUrl(), null);
                                }
                            });
                        } else {
                            tipCloseView.setVisibility(View.GONE);
                        }
                    } else {
                        tipContainer.setVisibility(View.GONE);
                    }
                } else {
                    tipContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(HttpError error) {
                tipContainer.setVisibility(View.GONE);
            }

            @Override
            public void onReady() {
            }
        });
    }

    /**
     * 订单请求回调
     */
    private class OrderRequestCallback implements HttpGroup.FullCallback {

        @Override
        public void onReady() {
        }

        @Override
        public void onEnd(DownloadInfo info) {

            // Cleared on every reply, successful or not, so only the first request of a buy-now
            // page uses the extra variant; later reloads and submissions fall through to the plain
            // request.
            isNowBuy = false;

            // Per-reply state is reset before parsing so the rendering started below rebuilds the
            // stock lists, counts and prompt flags from this reply alone.
            try {
                selectedSkus.clear();
                noStockSkuList.clear();
                flagMap.clear();
                selectedSkuCount = 0;
                JsonObjectWrapper jo = new JsonObjectWrapper(new JSONObject(info.getUrl()));
                if (jo  != null) {
                    // A missing success field counts as failure.
                    boolean flag = false;
                    if (!jo.isNull("success")) {
                        flag = jo.getBooleanOrNull("success").booleanValue();
                    }
                    Integer code = jo.getIntegerOrNull("code");
                    if (flag) {
                        orderBean = new OrderBean(jo);

                        if (orderBean.getDataObj() != null) {
                            // Cached coupons from the reply are copied into couponMap, so the next
                            // request keeps the same coupons unless the coupon page replaces them.
                            if (orderBean.getDataObj().getCouponRecommendVO() != null && orderBean.getDataObj().getCouponRecommendVO().getCachedCoupons() != null) {
                                orderBean.getDataObj().setCouponMap(orderBean.getDataObj().getCouponRecommendVO().getCachedCoupons());
                            }

                            if (null != orderBean.getDataObj().getShipmentInfoList() && orderBean.getDataObj().getShipmentInfoList().size() > 0 && !TextUtils.isEmpty(orderBean.getDataObj().getShipmentInfoList().get(0).getSendPayObj())) {
                                sendPayJson = new JSONObject(orderBean.getDataObj().getShipmentInfoList().get(0).getSendPayObj());
                            }

                            // Rendering goes through post after the bean and the static
                            // sendPayJson are ready; a success without a data object sends message
                            // 2 with no text.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshOrderView();
                                }
                            });
                        } else {
                            messageHandler.obtainMessage(2).sendToTarget();
                        }
                    } else {
                        // If code is absent, getIntegerOrNull yields null and the response
                        // falls through to the generic message branch.
                        if (Integer.valueOf(103).equals(code)) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(RealOrderDetailActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            });

                        } else if (Integer.valueOf(110).equals(code)) {
                            String massg = jo.getStringOrNull("message");
                            if (null != massg) {
                                Message msg = messageHandler.obtainMessage();
                                msg.obj = massg;
                                msg.what = 2;
                                msg.sendToTarget();
                            }


                        } else {
                            String massg = jo.getStringOrNull("message");
                            if (null != massg) {
                                Message msg = messageHandler.obtainMessage();
                                msg.obj = massg;
                                msg.what = 2;
                                msg.sendToTarget();
                            }
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Network errors send message 2 with no text.
         */
        @Override
        public void onError(HttpError error) {
            messageHandler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * Handler bound to the thread that creates the activity, shared by the callbacks here and the
     * popup views it is passed to. Case 0 finishes with payment, 1 and 2 toast, 4 applies a chosen
     * payment type, 5 and 10 show stock popups, 6 the author popup, 7 the address prompt, 8
     * reloads with a fresh request and 9 opens the address list.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Case 0 carries a CommitOrderBean in obj; with a connection, type 4 opens its
                    // pay URL and any other type shows the success page, both finishing the
                    // activity; without a connection nothing happens.
                    CommitOrderBean paymentBean = (CommitOrderBean) msg.obj;
                    if (paymentBean != null) {
                        if (NetUtils.isConnected(MyApp.getInstance())) {
                            if (paymentBean.getPaymentType() == 4) {
                                WebViewActivity.startWithLoginFrom(RealOrderDetailActivity.this, paymentBean.getPayUrl(), "", 1, 1);
                                finish();
                            } else {
                                ToastUtils.showAddCartResult("订单提交成功");
                                OrderSuccessActivity.start(RealOrderDetailActivity.this, paymentBean);
                                finish();
                            }
                        }
                    }
                    break;
                case 2: //显示错误信息
                    ToastUtils.showAddCartResult((String) msg.obj);
                    break;
                case 1:
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        ToastUtils.showAddCartResult((String) msg.obj);
                    }
                    break;
                case 4:
                    //支付方式
                    int type = msg.arg1;
                    orderBean.getDataObj().getParams().setPaymentType(type);
                    List<OrderBean.Payment> list = orderBean.getDataObj().getPaymentList();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (type == list.get(i).getType()) {
                                list.get(i).setChecked(true);
                            } else {
                                list.get(i).setChecked(false);
                            }
                        }
                    }
                    submitOrder();
                    break;
                case 5://无货提示
                    // Operate 1 replaces any submit mark before the list popup shows, so a
                    // submitOrder call made before submit is tapped again is sent as a refresh
                    // without the address check.
                    orderBean.getDataObj().getParams().setOperate(1);
                    showNoStockPopup();
                    break;
                case 6:
                    showVirtualAuthorPopup();
                    break;
                case 7://新建地址
                    showNewAddressDialog();
                    break;
                case 8:
                    //重新加载订单
                    if (isPresell) {
                        OrderRequests.requestBalanceOrderWithRemark(RealOrderDetailActivity.this, new OrderRequestCallback(), 1, null, skuId);
                    } else if (isSuit) {
                        OrderRequests.requestBalanceOrderWithSource(RealOrderDetailActivity.this, new OrderRequestCallback(), 1, null, suitSkuId);
                    } else if (isNowBuy) {
                        OrderRequests.requestBalanceOrderWithExtra(RealOrderDetailActivity.this, new OrderRequestCallback(), 1, null, skuId);
                    } else {
                        OrderRequests.requestBalanceOrder(RealOrderDetailActivity.this, new OrderRequestCallback(), 1, null);
                    }
                    break;
                case 9:
                    openAddressList();
                    break;
                case 10:
                    showNoStockAllPopup();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 配送时节点列表,确定日期、送达时间
     */
    private List<CalendarDay> calendarDays = new ArrayList<>();
    /**
     * Delivery calendars from the last reply, passed to the delivery page; jCalendarDays is filled
     * from getJcalendarDayList.
     */
    private List<CalendarDay> jCalendarDays = new ArrayList<>();

    /**
     * Reads the advertisement reply. Only the first floor is used; when it has a hot zone, its
     * picture URL, the stored agree flag, a page name and the production flag go into advDialog's
     * arguments and the dialog is shown. Empty floor lists and errors show nothing.
     */
    class BabelFloorCallback implements HttpGroup.FullCallback {

        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            BabelResultVO result = new Gson().fromJson(info.getUrl(), BabelResultVO.class);
            if (result.getFloorList() == null || result.getFloorList().size() == 0) {
                return;
            }

            Floor f = result.getFloorList().get(0);
            HotZone hz = f.getHotZone();
            if (hz != null) {
                adUrl = hz.getPictureUrl();
                // The agree flag is read fresh from the "saveAgree" file, defaulting to false,
                // rather than through the sharedPrefs field.
                boolean isAgree = getSharedPreferences("saveAgree", Context.MODE_PRIVATE).getBoolean("save", false);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAgree", isAgree);
                bundle.putString("dialogUrl", adUrl);
                bundle.putString("pageName", "to_real_order_detail_adv_url_is_first_name");
                bundle.putBoolean("pageType", AppConfig.isProduction);
                advDialog.setArguments(bundle);
                advDialog.show(getSupportFragmentManager(), "dialog");
            }
        }

        @Override
        public void onError(HttpError error) {

        }
    }

    /**
     * Adds every gift whose state is 34 or 0, or whose quantity is short per isSkuAvailable, to
     * noStockSkuList; a gift with no state relies on the quantity check alone.
     */
    private void collectOutOfStock(List<OrderBean.ShipmentInfos.Sku> skuList) {
        for (OrderBean.ShipmentInfos.Sku sku : skuList) {
            if (sku.getStockState() != null) {
                Integer stockState = Integer.parseInt(sku.getStockState());
                if ((stockState == 34 || stockState == 0 || !isSkuAvailable(sku))) {
                    noStockSkuList.add(sku);
                }
            } else {
                if (!isSkuAvailable(sku)) {
                    noStockSkuList.add(sku);
                }
            }
        }
    }

    /**
     * Sum of quantities of skus marked short while rendering; compared with the order total on
     * submit to choose between the all-out popup and the list popup.
     */
    private int selectedSkuCount = 0;

    /**
     * Presale first-payment confirmation that back and outside taps cannot dismiss; agree sets
     * operate 2, applies the packing flags and submits, while refuse only closes it.
     */
    private void showPreSaleDialog() {
        final DialogHelper.Builder dlgHelper = DialogHelper.create(this).setCancelable(false).setTitleOnly(true).setTheme(R.style.alert).setTitle((CharSequence) getString(R.string.pre_sale_dialog_title));

        dlgHelper.setPositiveButton(R.string.pre_sale_dialog_agree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                orderBean.getDataObj().getParams().setOperate(2);
                applyPackingFlags();
                submitOrder();
            }
        }).setNegativeButton(R.string.pre_sale_dialog_refuse, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
