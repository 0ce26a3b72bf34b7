/*
 * Shows a full-screen bottom popup where the user picks a product variant from rows of
 * sale-attribute chips, then adds it to the cart, buys now, opens similar items, subscribes to an
 * arrival notice, or changes the delivery address. Each constructor inflates the layout, binds
 * views in findViews, fills the header in initSkuInfo, then requests per-SKU stock with
 * requestStockLots. Replies reach onEnd tagged by an integer carried in the message, and most are
 * posted to the handler, which rebinds price, coupons and stock in bindDynamicInfo or rebuilds the
 * chips in refreshAttrs. Chip clicks rewrite the shared specification's selection lists and the
 * sku field, which later callbacks and buttons read.
 */
package com.jd.toplife.widget;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.boredream.bdcodehelper.utils.DisplayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.app.AppConfig2;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.PrefUtils;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.ActiveRuleActivity;
import com.jd.toplife.activity.MoreSimilarActivity;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.activity.ShopCarAddressListActivity;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.adapter.AreaDataProvider;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.bean.CheckStockBean;
import com.jd.toplife.bean.ProductDetailBean;
import com.jd.toplife.bean.SimilarBean;
import com.jd.toplife.bean.SpecificationBean;
import com.jd.toplife.bean.StockSkuLot;
import com.jd.toplife.detail.component.PresellViewHelper;
import com.jd.toplife.request.ProductRequests;
import com.jd.toplife.api.GsonParser;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.ProductDynamicInfoResponse;
import com.jd.toplife.api.StockSkuLotResponse;
import com.jd.toplife.api.SuccessFlagResponse;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.DrawableUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PriceUtils;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入购物车弹出层
 */
public class ShopCarPopWindow extends PopupWindow implements OnClickListener,
        chihane.jdaddressselector.OnAddressSelectedListener, HttpGroup.FullCallback, PresellViewHelper.PresellResultListener {

    private LinearLayout dismissLayout;
    private ImageView closeImage;
    private ImageView imageView;

    private TextView addressText;
    private TextView nameText;
    private TextView skuText;
    private TextView sendPriceText;
    private TextView noGoodsText;

    private LinearLayout attrContainer;
    private Button addCarButton;
    private Button arriveButton;
    /**
     * Shared, mutable variant model. Chip clicks overwrite its selectlist, selectNamelist and
     * available-value lists, and refreshAttrs and createSkuFlow read them back. With the first
     * constructor it is the same object as productDetail.getProductBasicVO(), so those edits also
     * show up in the caller's product detail.
     */
    private SpecificationBean specification;

    // 当前选中的skuId
    private String sku;
    private LayoutInflater inflater;
    private BaseActivity activity;
    private View arriveDivider;
    private View attrDivider;
    private View addressDivider;

    /**
     * When present, its sku is replaced on each chip click that yields a non-empty sku, and it
     * drives loadSkuStock. Its buy number is forwarded to onAddToCart; without this bean, null is
     * passed instead.
     */
    private CheckStockBean checkStock;

    private String addressId;

    /**
     * A value of 1 hides the coupon area in refreshCoupons. When the specification also has an
     * image rule, it hides the address row and its dividers and makes initSkuInfo overwrite the
     * shared AppConfig2 image settings. Any other value, including the default -1, keeps the
     * address row visible.
     */
    private int pageType = -1;
    private LinearLayout couponLayout;

    private TextView backToUserText;
    private RelativeLayout enoughBackLayout;
    private String address;

    private DismissListener dismissListener;
    private PopCallback popCallback;
    /**
     * Chooses what the main button does in onClick: true adds to cart, false opens similar
     * products. bindDynamicInfo sets it false for stock state 0 or 34 or a stock code of 2, and
     * true for other stock states.
     */
    private boolean buyable = true;

    private RelativeLayout loadingLayout;

    RelativeLayout addressLayout;

    private TextView couponClickText;

    private Button addNowBuyButton;
    private View nowBuySplit;
    private LinearLayout noGoodLayout;

    private LinearLayout giftLayout;
    private View giftDownDivider;

    private View contentView;

    private RelativeLayout popLayout;
    private TextView addHintText;
    private TextView couponRuleText;
    private TextView couponActiveText;
    private View giftAttrDivider;
    private RelativeLayout canUseSaleLayout;
    private AddCartListener addCarListener;

    /**
     * Last ids picked in the area selector. onAddressSelected assigns only the levels that come
     * back non-null, so a null level keeps the id from an earlier pick.
     */
    private int provinceId, cityId, countyId, townId;
    private chihane.jdaddressselector.BottomDialog addressSelector;
    private ProductDetailBean.ProductDynamicInfoVOBean dynamicInfo;

    /**
     * Coupons currently shown. They are set by bindDynamicInfo and by the tag 1008 reply, and
     * rendered by refreshCoupons, which draws nothing while this is null.
     */
    private List<ProductDetailBean.ProductDynamicInfoVOBean.CouponVO> coupons;
    private ProductDetailBean.ProductDynamicInfoVOBean.CouponVOIGO agioCoupon;

    private PresellViewHelper productComponent;
    private TextView presellNoticeText;

    private boolean presellEnabled = true;

    /**
     * Receives the presell check result. Success hides the notice. Failure shows the given
     * message, or, when the message is empty, the buy-limit notice formatted with "1".
     */
    @Override
    public void onResult(boolean isSucess, String message) {
        presellEnabled = isSucess;
        if (isSucess) {
            presellNoticeText.setVisibility(View.GONE);
        } else {
            presellNoticeText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(message)) {
                presellNoticeText.setText(activity.getString(R.string.product_detail_presell24_notice, "1"));
            } else {
                presellNoticeText.setText(message);
            }
        }
    }

    /**
     * Declares no methods; setPopCallback only stores the instance.
     */
    public interface PopCallback {

    }

    /**
     * dismiss() passes the current sku field, which follows the last chip click, so the listener
     * may receive a different id than the one the popup opened with.
     */
    public interface DismissListener {
        /**
         * 弹框关闭回调接口
         *
         * @param skuId
         */
        void onDismiss(String skuId);
    }


    /**
     * onAddToCart receives the specification's own skuId first and the chip-selected sku second.
     * buyNum is the check-stock bean's value, or null when the popup has none.
     */
    public interface AddCartListener {
        /**
         * 加入购物车回调接口
         *
         * @param skuId
         * @param selectedSkuId
         * @param buyNum
         */
        void onAddToCart(String skuId, String selectedSkuId, String buyNum);

        /**
         * Called with the chip-selected sku after the popup has already been dismissed.
         */
        void onNowBuy(String id);
    }


    /**
     * Builds from a full product detail, using its basic VO as the specification. Its dynamic info
     * is bound at once instead of being fetched, so loadSkuStock is never called here. findViews
     * must run before bindClickListeners and initSkuInfo, because both use the view fields it
     * assigns.
     */
    public ShopCarPopWindow(BaseActivity activity, ProductDetailBean productDetail, int mPageType, CheckStockBean checkStock, AddCartListener addCarListener) {
        this.activity = activity;
        this.productDetail = productDetail;
        this.specification = productDetail.getProductBasicVO();
        this.pageType = mPageType;
        this.addCarListener = addCarListener;
        this.checkStock = checkStock;
        this.productComponent = new PresellViewHelper();
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_order_detail_shop_car, null);
        findViews();
        bindClickListeners();
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // On older platform versions a PopupWindow closes on an outside touch or the back key only
        // when it has a background drawable. That is why an empty BitmapDrawable is set after
        // focus and outside touch are enabled.
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setAnimationStyle(R.style.AnimBottom);
        initSkuInfo();
        bindDynamicInfo(productDetail.getProductDynamicInfoVO());
        requestStockLots();
    }


    /**
     * Builds from a specification alone. productDetail stays null, so binding-SPU chip handling,
     * presell notices and presell sold-out styling are all skipped. Price, coupons and stock
     * arrive through loadSkuStock when a check-stock bean is supplied; otherwise only the chip
     * stock request goes out.
     */
    public ShopCarPopWindow(BaseActivity activity, SpecificationBean spec, int pageType, CheckStockBean checkStock, AddCartListener addCarListener) {
        this.activity = activity;
        this.specification = spec;
        this.pageType = pageType;
        this.addCarListener = addCarListener;
        this.checkStock = checkStock;
        this.productComponent = new PresellViewHelper();
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_order_detail_shop_car, null);
        findViews();
        bindClickListeners();
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setAnimationStyle(R.style.AnimBottom);
        initSkuInfo();
        if (checkStock != null) {
            loadSkuStock(checkStock);
        }
        requestStockLots();
    }

    private ProductDetailBean productDetail;

    /**
     * Like the specification-only constructor, but it keeps productDetail for binding-SPU chip
     * logic and presell rules. Dynamic info is still fetched through loadSkuStock rather than read
     * from productDetail. Whether spec is the same object as productDetail.getProductBasicVO()
     * depends on the caller, and chip clicks on products with binding SPUs write to both.
     */
    public ShopCarPopWindow(BaseActivity activity, SpecificationBean spec, int pageType, CheckStockBean checkStock, AddCartListener addCarListener, ProductDetailBean productDetail) {
        this.activity = activity;
        this.specification = spec;
        this.productDetail = productDetail;
        this.pageType = pageType;
        this.addCarListener = addCarListener;
        this.checkStock = checkStock;
        this.productComponent = new PresellViewHelper();
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_order_detail_shop_car, null);
        findViews();
        bindClickListeners();
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setAnimationStyle(R.style.AnimBottom);
        initSkuInfo();
        if (checkStock != null) {
            loadSkuStock(checkStock);
        }
        requestStockLots();
    }

    private List<String> attrValues = new ArrayList<>();

    //size尺寸数据
    private ProductDetailBean.ProductSizeVO sizeVO;

    /**
     * Chips are built only in refreshAttrs, which runs after a stock reply, a stock error or a
     * chip click. A size set right after construction is therefore in place for the first build; a
     * later call takes effect on the next rebuild.
     */
    public void setSizeVO(ProductDetailBean.ProductSizeVO sizeVO) {
        this.sizeVO = sizeVO;
    }

    /**
     * Only three listeners are wired here. findViews attaches this same onClick to the cart,
     * arrive, buy-now and coupon views.
     */
    private void bindClickListeners() {
        closeImage.setOnClickListener(this);
        dismissLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    /**
     * For an SPU the notice is hidden and nothing else happens. Otherwise it is made visible; with
     * no presell model it keeps whatever text it already had. A null buy-limit number shows the
     * no-limit string, and any other number is formatted into the notice.
     */
    public void showPresellNotice(ProductDetailBean productDetailBean, boolean isSpu) {


        presellNoticeText.setVisibility(isSpu ? View.GONE : View.VISIBLE);
        if (isSpu || productDetailBean.getActivityCollectModel() == null || productDetailBean.getActivityCollectModel().getPresell() == null)
            return;

        if (productDetailBean.getActivityCollectModel().getPresell().getBuyLimitNum() == null) {
            presellNoticeText.setText(activity.getString(R.string.product_detail_presell24_nolimit_num));

        } else {
            presellNoticeText.setText(activity.getString(R.string.product_detail_presell24_notice, productDetailBean.getActivityCollectModel().getPresell().getBuyLimitNum() + ""));
        }
    }

    /**
     * Seeds sku from the specification, so the buttons and callbacks have an id before any chip is
     * clicked. With no specification every view keeps its layout default and sku stays null.
     */
    private void initSkuInfo() {
        if (specification != null) {
            skuText.setText("商品编号: " + specification.getSkuId());
            sku = specification.getSkuId();
            String imagePath = getImagePath(specification.getSkuId());
            if (!StringUtils.isNullOrEmpty(imagePath)) {
                ImageLoader.loadUrl(activity, imageView, AppConfig2.imageDomain + AppConfig2.imageSize300x300 + imagePath);
            }

            // The image rule rewrites global AppConfig2 fields. Every image URL built from them
            // afterwards, in this popup and elsewhere, uses the new domain and sizes.
            if (pageType == 1 && specification.getImgRule() != null) {
                try {
                    SpecificationBean.SizeKV sizeKv = specification.getImgRule().getSizeKV();
                    AppConfig2.imageDomain = "http://" + specification.getImgRule().getDomain();
                    AppConfig2.imageSize1080x1382 = sizeKv.get_$1080x1382();
                    AppConfig2.imageSize1080x1080 = sizeKv.get_$1080x1080();
                    AppConfig2.imageSize270x120 = sizeKv.get_$270x120();
                    AppConfig2.imageSize300x300 = sizeKv.get_$300x300();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addressLayout.setVisibility(View.GONE);
                addressDivider.setVisibility(View.GONE);
                attrDivider.setVisibility(View.GONE);
            } else {
                addressLayout.setVisibility(View.VISIBLE);
                addressDivider.setVisibility(View.VISIBLE);
                attrDivider.setVisibility(View.VISIBLE);
            }
            // Same buy-limit rule as in bindDynamicInfo: limit type 1 shows the notice, using the
            // no-limit string when no number is given. Unlike bindDynamicInfo, SPU stock is not
            // consulted here.
            if (productDetail != null && productDetail.getActivityCollectModel() != null &&
                    productDetail.getActivityCollectModel().getPresell() != null &&
                    productDetail.getActivityCollectModel().getPresell().getBuyLimitType() != null &&
                    productDetail.getActivityCollectModel().getPresell().getBuyLimitType() == 1) {
                presellNoticeText.setVisibility(View.VISIBLE);
                if (productDetail.getActivityCollectModel().getPresell().getBuyLimitNum() == null) {
                    presellNoticeText.setText(activity.getString(R.string.product_detail_presell24_nolimit_num));

                } else {
                    presellNoticeText.setText(activity.getString(R.string.product_detail_presell24_notice, productDetail.getActivityCollectModel().getPresell().getBuyLimitNum() + ""));
                }
            }


        }
    }

    /**
     * Scratch id, overwritten for each chip in createSkuFlow and once in refreshAttrs. Nothing
     * reads it outside those loops.
     */
    private String computedSkuId;

    /**
     * Scans newColorSize linearly and returns the image path of the first entry whose skuId equals
     * the argument. It returns an empty string when the list is null, empty or has no match. The
     * argument must not be null, since equals is called on it, and the specification must be set.
     */
    private String getImagePath(String sku) {
        if (specification.getNewColorSize() != null && specification.getNewColorSize().size() > 0) {
            for (int i = 0; i < specification.getNewColorSize().size(); i++) {
                if (sku.equals(specification.getNewColorSize().get(i).getSkuId())) {
                    return specification.getNewColorSize().get(i).getImagePath();
                }
            }
        }
        return "";
    }

    public Button getAddCarButton() {
        return addCarButton;
    }

    /**
     * Must run before any other method that touches a view field. It also reads the stored
     * delivery address from PrefUtils and prefixes it, substituting a fixed default when nothing
     * is stored.
     */
    private void findViews() {
        attrContainer = (LinearLayout) contentView.findViewById(R.id.ll_good_attr);
        couponLayout = (LinearLayout) contentView.findViewById(R.id.ll_coupon);
        enoughBackLayout = (RelativeLayout) contentView.findViewById(R.id.rl_enought_back_user_sale);
        dismissLayout = (LinearLayout) contentView.findViewById(R.id.ll_pop_dismiss_shop_car);
        giftLayout = (LinearLayout) contentView.findViewById(R.id.ll_gift_shop_car);
        popLayout = (RelativeLayout) contentView.findViewById(R.id.rl_pop_shop_car);
        canUseSaleLayout = (RelativeLayout) contentView.findViewById(R.id.rl_can_user_sale);
        closeImage = (ImageView) contentView.findViewById(R.id.iv_close_shop_car_pop);
        // 设置地址
        addressText = (TextView) contentView.findViewById(R.id.tv_address_shop_car);
        sendPriceText = (TextView) contentView.findViewById(R.id.tv_send_price_shop_car);
        noGoodsText = (TextView) contentView.findViewById(R.id.tv_no_goods);
        couponClickText = (TextView) contentView.findViewById(R.id.tv_coupon_click);
        addHintText = (TextView) contentView.findViewById(R.id.tv_add_shop_car_hint);
        backToUserText = (TextView) contentView.findViewById(R.id.tv_back_to_user_content);
        couponRuleText = (TextView) contentView.findViewById(R.id.tv_coupon_rule);
        couponActiveText = (TextView) contentView.findViewById(R.id.tv_coupon_active);
        giftAttrDivider = contentView.findViewById(R.id.view_gift_attr_divider);
        giftDownDivider = contentView.findViewById(R.id.view_gift_down_divider);
        presellNoticeText = (TextView) contentView.findViewById(R.id.tv_add_shop_car_presell_notice);
        address = PrefUtils.getString("address");
        if (TextUtils.isEmpty(address)) {
            address = "送至：北京朝阳区管庄";
        } else {
            address = "送至：" + address;
        }
        // The 0 and 3 passed to buildColoredText span the three-character prefix.
        addressText.setText(StringUtils.buildColoredText(address, activity.getResources().getColor(R.color.font_A_assistant_color_black), 0, 3));
        nameText = (TextView) contentView.findViewById(R.id.tv_shop_car_name);
        skuText = (TextView) contentView.findViewById(R.id.sku);
        imageView = (ImageView) contentView.findViewById(R.id.imageView2);

        addressDivider = contentView.findViewById(R.id.address_divider);
        attrDivider = contentView.findViewById(R.id.view_attr_divider);
        addressLayout = (RelativeLayout) contentView.findViewById(R.id.address_layout);

        addCarButton = (Button) contentView.findViewById(R.id.btn_add_shop_car_order_detail);
        arriveButton = (Button) contentView.findViewById(R.id.btn_add_shop_car_order_detail_arrive);
        arriveDivider = contentView.findViewById(R.id.btn_add_shop_car_order_detail_divider);
        addCarButton.setOnClickListener(this);
        arriveButton.setOnClickListener(this);
        couponClickText.setOnClickListener(this);
        couponRuleText.setOnClickListener(this);
        couponActiveText.setOnClickListener(this);
        loadingLayout = (RelativeLayout) contentView.findViewById(R.id.loading_layout);
        addNowBuyButton = (Button) contentView.findViewById(R.id.btn_add_nowbuy);
        nowBuySplit = contentView.findViewById(R.id.view_add_nowbuy_split);
        addNowBuyButton.setOnClickListener(this);
        noGoodLayout = (LinearLayout) contentView.findViewById(R.id.ll_pop_shop_car_no_good);
    }


    /**
     * 创建单个颜色分类
     *
     * @param saleAttrIndex
     * @return
     */
    private ViewGroup createAttrView(int saleAttrIndex, List<String> saleAttrs) {
        // Builds one property block: a header row with the property name at saleAttrIndex in
        // saleProplist, an optional right-aligned size-guide link, and below it the chip flow from
        // createSkuFlow inside a scroll view. saleAttrIndex must be a valid index into
        // saleProplist, and saleAttrs supplies the chip labels.
        LinearLayout attrView = new LinearLayout(activity);
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        attrView.setLayoutParams(llLayoutParams);

        attrView.setOrientation(LinearLayout.VERTICAL);


        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(params);


        TextView categoryText = new TextView(activity);
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryText.setLayoutParams(llParams);

        categoryText.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
        categoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.33f);
        String text = specification.getSaleProplist().get(saleAttrIndex);
        categoryText.setText(text);
        relativeLayout.addView(categoryText);

        // 如果属性为尺码，并且有尺码数据，添加文案
        if (text.equals("尺码") && sizeVO != null && sizeVO.getShowEntry()) {

            TextView categoryText2 = new TextView(activity);
            RelativeLayout.LayoutParams llParams2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            categoryText2.setLayoutParams(llParams2);
            categoryText2.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
            categoryText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            categoryText2.setText("查看尺码指南>");
            if (sizeVO.getSizeName() != null && sizeVO.getSizeName().length() > 0) {
                categoryText.setText(text + "(" + sizeVO.getSizeName() + ")");
            }

            relativeLayout.addView(categoryText2);
            categoryText2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when the specification has a non-empty descId. The guide opens for
                    // the chosen sku when there is one, else for the specification's skuId. The
                    // tracking event depends on whether the host class is exactly
                    // ProductDetailActivity, so a subclass takes the other branch.
                    if (specification != null && specification.getDescId() != null && specification.getDescId().length() > 0) {
                        String productId = specification.getSkuId();
                        if (sku != null) productId = sku;
                        String sizeUrl = "https://m.shop.example/sizeGuide.html?productId=" +
                                specification.getDescId() +
                                "&skuId=" +
                                productId + "&sizeCode=" +
                                sizeVO.getSizeCode();
                        WebViewActivity.start(activity, sizeUrl, "");
                        if (activity.getClass().equals(ProductDetailActivity.class)) {
                            MaTracker.trackEventWithFloor("TOPLIFE_201802023|49", "", productId, new HashMap<>(), "", "", "");
                        } else {
                            MaTracker.trackEventWithFloor("TOPLIFE_201802023|50", "", productId, new HashMap<>(), "", "", "");
                        }
                    }
                }
            });
        }

        attrView.addView(relativeLayout);
        // 规格值列表
        ScrollView horizontalScrollView = new ScrollView(activity);
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.addView(createSkuFlow(horizontalScrollView, saleAttrIndex, saleAttrs));
        attrView.addView(horizontalScrollView);
        return attrView;
    }

    /**
     * 商品详情展现属性
     *
     * @param horizontalScrollView
     * @param saleAttrIndex
     * @param saleAttrs
     * @return
     */
    private FlowLayout createSkuFlow(
            final ScrollView horizontalScrollView,
            final int saleAttrIndex,
            List<String> saleAttrs) {
        // Lays out one chip per label. The chip whose index equals selectlist[saleAttrIndex] is
        // drawn black and disabled, so clicking it again does nothing. Other chips stay enabled
        // and are styled by whether the SKU they would form has stock. Padding is 15 dp on the
        // sides and bottom and 10 dp on top, with 15 dp between chips in a row and 10 dp between
        // rows.
        FlowLayout scrollViewInnerHorizontalLayout = new FlowLayout(activity);

        int paddingHorizontal = DisplayUtils.dp2px(activity, 15f);
        int paddingVertical = DisplayUtils.dp2px(activity, 10f);
        scrollViewInnerHorizontalLayout.setPadding(paddingHorizontal, paddingVertical,
                paddingHorizontal, paddingHorizontal);
        scrollViewInnerHorizontalLayout.setHorizontalSpacing(paddingHorizontal);
        scrollViewInnerHorizontalLayout.setVerticalSpacing(paddingVertical);

        int paddingVertical1 = DisplayUtils.dp2px(activity, 10f);
        int paddingHorizontal1 = DisplayUtils.dp2px(activity, 10f);

        int txtColorSelect = activity.getResources().getColor(R.color.txt_black);
        int txtColorSelect1 = activity.getResources().getColor(R.color.dddddd);
        int horizontalTxtColorSelect = activity.getResources().getColor(R.color.font_B_highlight_color_red);
        int txtColorSelect2 = activity.getResources().getColor(R.color.product_detail_coupon_tv_color);
        int txtColorSelect3 = activity.getResources().getColor(R.color.pop_product_nor_no_stock);
        // A zero radius, so every chip background has square corners.
        int corners = DisplayUtils.dp2px(activity, 0f);
        for (int i = 0; i < saleAttrs.size(); i++) {
            // 规格值TextView
            final TextView attrTxtView = new TextView(activity);
            attrTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

            attrTxtView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int colorDefault = activity.getResources().getColor(R.color.white);
            activity.getResources().getColor(R.color.gray_product_detail_unselect);
            // The white-filled background with a light border marks a selectable value, the
            // background filled with the coupon text color goes with red text for a value without
            // stock, and the black one marks the current choice.
            GradientDrawable gheyButton = DrawableUtils.createRoundDrawable(colorDefault, txtColorSelect1, corners);
            GradientDrawable giftButton = DrawableUtils.createRoundDrawable(txtColorSelect2, txtColorSelect1, corners);
            GradientDrawable blackButton = DrawableUtils.createRoundDrawable(txtColorSelect, 0, corners);
            DrawableUtils.createRoundDrawable(horizontalTxtColorSelect, txtColorSelect1, corners);
            DrawableUtils.createRoundDrawable(colorDefault, txtColorSelect3, corners);

            final String attr = saleAttrs.get(i);
            attrTxtView.setText(attr);
            // 遍历所有商品，找出在同尺寸、同颜色条件下的货品，并确保该货品有余量，才进行设置

            String saleProplistValueValue;
            // When selectlist is shorter than saleAttrIndex + 1, no chip in this row counts as
            // selected. An entry of -1 also matches no chip.
            if (specification.getSelectlist().size() > saleAttrIndex &&
                    specification.getSelectlist().get(saleAttrIndex) == i) {
                attrTxtView.setBackgroundDrawable(blackButton);
                attrTxtView.setTextColor(activity.getResources().getColor(R.color.white));
                attrTxtView.setEnabled(false);
            } else {
                attrTxtView.setEnabled(true);
                // In the first row the stock check runs only when exactly one of value1, value2
                // and value3 in salePropSeq has values. That list decides which slot of buildSkuId
                // receives the label; for example, when only value2 is filled the call is
                // buildSkuId(spec, "", label, ""). When two or more lists are filled, the chip
                // gets the plain style with no check.
                switch (saleAttrIndex) {
                    case 0:

                        if (SessionUtils.hasValues(specification.getSalePropSeq().getValue1()) &&
                                !SessionUtils.hasValues(specification.getSalePropSeq().getValue2()) &&
                                !SessionUtils.hasValues(specification.getSalePropSeq().getValue3())) {
                            // A label outside the available value1 list gets the plain style
                            // without a check. Inside it, the chip counts as stocked whenever the
                            // product has binding SPUs; otherwise the matching newColorSize entry
                            // decides. An empty selectNamelist leaves hasStock false.
                            if (specification.getSaleProplistValue1() != null && specification.getSaleProplistValue1().contains(attr)) {
                                boolean hasStock = false;
                                if (specification.getSelectNamelist() != null && specification.getSelectNamelist().size() > 0) {
                                    computedSkuId = SessionUtils.buildSkuId(specification, attr, "", "");
                                    if (productDetail != null && productDetail.getBindingSpus() != null && productDetail.getBindingSpus().size() > 0) {
                                        hasStock = true;
                                    } else {
                                        // Every entry is scanned without a break, so when several
                                        // share the computed id the last one decides. Stock state
                                        // 0 or 34 counts as none, and no match at all leaves the
                                        // chip red.
                                        for (int k = 0; k < specification.getNewColorSize().size(); k++) {
                                            SpecificationBean.NewColorSizeBean bean = specification.getNewColorSize().get(k);
                                            if (bean != null && !StringUtils.isNullOrEmpty(computedSkuId) && computedSkuId.equals(bean.getSkuId())) {
                                                if (bean.getStockState() != 34 && bean.getStockState() != 0) {
                                                    hasStock = true;
                                                } else {
                                                    hasStock = false;
                                                }
                                            }
                                        }
                                    }

                                }
                                // A stocked chip gets the plain style and an unstocked one the
                                // filled background with red text. Both stay enabled, so an
                                // unstocked value can still be picked.
                                if (hasStock) {
                                    attrTxtView.setBackgroundDrawable(gheyButton);
                                    attrTxtView.setTextColor(activity.getResources().getColor(R.color.txt_black));
                                } else {
                                    attrTxtView.setBackgroundDrawable(giftButton);
                                    attrTxtView.setTextColor(activity.getResources().getColor(R.color.font_B_highlight_color_red));
                                }
                                attrTxtView.setEnabled(true);
                            } else {
                                attrTxtView.setBackgroundDrawable(gheyButton);
                                attrTxtView.setTextColor(activity.getResources().getColor(R.color.txt_black));
                            }

                        } else if (!SessionUtils.hasValues(specification.getSalePropSeq().getValue1())
                                && SessionUtils.hasValues(specification.getSalePropSeq().getValue2()) &&
                                !SessionUtils.hasValues(specification.getSalePropSeq().getValue3())) {
                            saleProplistValueValue = attr;
                            if (specification.getSaleProplistValue2() != null && specification.getSaleProplistValue2().contains(saleProplistValueValue)) {
                                computedSkuId = SessionUtils.buildSkuId(specification, "", saleProplistValueValue, "");
                                boolean hasStock = false;

                                for (int k = 0; k < specification.getNewColorSize().size(); k++) {
                                    SpecificationBean.NewColorSizeBean bean = specification.getNewColorSize().get(k);
                                    if (bean != null && !StringUtils.isNullOrEmpty(computedSkuId) && computedSkuId.equals(bean.getSkuId())) {
                                        if (bean.getStockState() != 34 && bean.getStockState() != 0) {
                                            hasStock = true;
                                        } else {
                                            hasStock = false;
                                        }
                                    }


                                }
                                if (hasStock) {
                                    attrTxtView.setBackgroundDrawable(gheyButton);
                                    attrTxtView.setTextColor(activity.getResources().getColor(R.color.txt_black));
                                } else {
                                    attrTxtView.setBackgroundDrawable(giftButton);
                                    attrTxtView.setTextColor(activity.getResources().getColor(R.color.font_B_highlight_color_red));
                                }
                                attrTxtView.setEnabled(true);
                            } else {
                                attrTxtView.setBackgroundDrawable(gheyButton);
                                attrTxtView.setTextColor(activity.getResources().getColor(R.color.txt_black));
                            }

                        } else if (!SessionUtils.hasValues(specification.getSalePropSeq().getValue1()) &&
                                !SessionUtils.hasValues(specification.getSalePropSeq().getValue2()) &&
                                SessionUtils.hasValues(specification.getSalePropSeq().getValue3())) {
                            // In the value3-only layout there is no membership check against
                            // saleProplistValue3, unlike the value1 and value2 layouts.
                            saleProplistValueValue = attr;

                            computedSkuId = SessionUtils.buildSkuId(specification, "", "", saleProplistValueValue);


                            boolean hasStock = false;

                            for (int k = 0; k < specification.getNewColorSize().size(); k++) {
                                SpecificationBean.NewColorSizeBean bean = specification.getNewColorSize().get(k);
                                if (bean != null && !StringUtils.isNullOrEmpty(computedSkuId) && computedSkuId.equals(bean.getSkuId())) {
                                    if (bean.getStockState() != 34 && bean.getStockState() != 0) {
                                        hasStock = true;
                                    } else {
                                        hasStock = false;
                                    }
                                }


                            }
                            if (hasStock) {
                                attrTxtView.setBackgroundDrawable(gheyButton);
                                attrTxtView.setTextColor(activity.getResources().getColor(R.color.txt_black));
                            } else {
                                attrTxtView.setBackgroundDrawable(giftButton);
                                attrTxtView.setTextColor(activity.getResources().getColor(R.color.font_B_highlight_color_red));
                            }
                            attrTxtView.setEnabled(true);

                        } else {
                            attrTxtView.setBackgroundDrawable(gheyButton);
                            attrTxtView.setTextColor(activity.getResources().getColor(R.color.txt_black));
                        }
                        break;
                    // The second row pairs the first selected name with this label, so its stock
                    // reflects the current first-row choice. With an empty selectNamelist no id is
                    // built and the chip is shown red.
                    case 1:
                        saleProplistValueValue = attr;

                        if (specification.getSaleProplistValue2() != null && specification.getSaleProplistValue2().contains(saleProplistValueValue)) {
                            boolean hasStock = false;
                            if (specification.getSelectNamelist() != null && specification.getSelectNamelist().size() > 0) {
                                String color = specification.getSelectNamelist().get(0);


                                computedSkuId = SessionUtils.buildSkuId(specification, color, saleProplistValueValue, "");
                                for (int k = 0; k < specification.getNewColorSize().size(); k++) {
                                    SpecificationBean.NewColorSizeBean bean = specification.getNewColorSize().get(k);
                                    if (bean != null && !StringUtils.isNullOrEmpty(computedSkuId) && computedSkuId.equals(bean.getSkuId())) {
                                        if (bean.getStockState() != 34 && bean.getStockState() != 0) {
                                            hasStock = true;
                                        } else {
                                            hasStock = false;
                                        }
                                    }
                                }

                            }
                            if (hasStock) {
                                attrTxtView.setBackgroundDrawable(gheyButton);
                                attrTxtView.setTextColor(activity.getResources().getColor(R.color.txt_black));
                            } else {
                                attrTxtView.setBackgroundDrawable(giftButton);
                                attrTxtView.setTextColor(activity.getResources().getColor(R.color.font_B_highlight_color_red));
                            }
                            attrTxtView.setEnabled(true);
                        } else {
                            attrTxtView.setBackgroundDrawable(gheyButton);
                            attrTxtView.setTextColor(activity.getResources().getColor(R.color.txt_black));
                        }
                        break;
                    // The third row is never stock-checked. Both branches give the plain style; a
                    // label outside saleProplistValue3 just keeps the enabled flag set earlier.
                    case 2:
                        saleProplistValueValue = attr;

                        if (specification.getSaleProplistValue3() != null && specification.getSaleProplistValue3().contains(saleProplistValueValue)) {
                            attrTxtView.setBackgroundDrawable(gheyButton);
                            attrTxtView.setTextColor(activity.getResources().getColor(R.color.txt_black));
                            attrTxtView.setEnabled(true);
                        } else {
                            attrTxtView.setBackgroundDrawable(gheyButton);
                            attrTxtView.setTextColor(activity.getResources().getColor(R.color.txt_black));
                        }
                        break;
                    default:
                        break;

                }
            }


            // Overrides the 14 sp size set when the chip was created.
            attrTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            attrTxtView.setGravity(Gravity.CENTER);
            attrTxtView.setPadding(
                    paddingHorizontal1,
                    paddingVertical1,
                    paddingHorizontal1,
                    paddingVertical1);
            // The plain tag holds the chip's position. The remark_flag tag records the row, and
            // the click handler reads it to know which property changed.
            attrTxtView.setTag(i);
            // 记录当前是第几个销售属性
            attrTxtView.setTag(R.id.remark_flag, saleAttrIndex);
            attrTxtView.setGravity(Gravity.CENTER);
            attrTxtView.setPadding(paddingHorizontal1, paddingVertical1, paddingHorizontal1, paddingVertical1);
            // Captured for the listener, which writes this position into selectlist.
            final int position = i;
            attrTxtView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click builds sku for this row and label with buildSkuIdAt and records the
                    // choice in the selection lists. It then narrows which labels of the other
                    // rows still form a SKU and resets choices that no longer do. Finally it
                    // clears the chips, rebuilds them or waits for a stock reply, and reloads
                    // price and stock through checkStock.
                    final TextView thisAttrTxtView = (TextView) v;
                    final int saleAttrIndex = (int) thisAttrTxtView.getTag(R.id.remark_flag);
                    String value = (String) thisAttrTxtView.getText();
                    sku = SessionUtils.buildSkuIdAt(saleAttrIndex, value, specification);
                    // Only empty lists are guarded against. Both lists must already hold an entry
                    // at saleAttrIndex, because set does not grow a list.
                    if (specification.getSelectlist().size() > 0 && specification.getSelectNamelist().size() > 0) {
                        specification.getSelectlist().set(saleAttrIndex, position);
                        specification.getSelectNamelist().set(saleAttrIndex, (String) thisAttrTxtView.getText());
                    }

                    trackAttrClick(saleAttrIndex, position);
                    switch (saleAttrIndex) {
                        case 0:
                            // For single-property products with binding SPUs, the clicked label
                            // picks each SPU whose first value1 equals it, ignoring case. That
                            // SPU's saleProp and newColorSize replace those of productDetail's
                            // basic VO, and stock is requested only for its SKUs. Without binding
                            // SPUs, stock is re-requested for all current SKUs.
                            if (specification.getSaleProplist().size() == 1) {
                                if (productDetail != null && productDetail.getBindingSpus() != null && productDetail.getBindingSpus().size() > 0) {
                                    List<ProductDetailBean.Spu> bindingSpu = productDetail.getBindingSpus();
                                    for (ProductDetailBean.Spu spu : bindingSpu) {
                                        if (spu != null) {
                                            SpecificationBean.SalePropSeqBean salePropSeq = spu.getSalePropSeq();
                                            if (thisAttrTxtView.getText().toString().equalsIgnoreCase(salePropSeq.getValue1().get(0))) {
                                                productDetail.getProductBasicVO().setSaleProp(spu.getSaleProp());
                                                productDetail.getProductBasicVO().setNewColorSize(spu.getNewColorSize());

                                                if (productDetail.getProductBasicVO().getSelectlist().size() > 0 && productDetail.getProductBasicVO().getSelectNamelist().size() > 0) {
                                                    productDetail.getProductBasicVO().getSelectlist().set(saleAttrIndex, position);
                                                    productDetail.getProductBasicVO().getSelectNamelist().set(saleAttrIndex, (String) thisAttrTxtView.getText());
                                                }
                                                sku = SessionUtils.buildSkuIdAt(saleAttrIndex, value, specification);
                                                // Joins the SPU's SKU ids with commas and drops the
                                                // trailing comma, so ids 101 and 102 give "101,102".
                                                // An empty list still sends the request, with an
                                                // empty string.
                                                StringBuffer stringBuffer = new StringBuffer();
                                                List<SpecificationBean.NewColorSizeBean> newColorSize = spu.getNewColorSize();
                                                for (int k = 0; k < newColorSize.size(); k++) {
                                                    SpecificationBean.NewColorSizeBean bean = newColorSize.get(k);
                                                    if (bean != null && !StringUtils.isNullOrEmpty(bean.getSkuId())) {
                                                        stringBuffer.append(bean.getSkuId());
                                                        stringBuffer.append(",");
                                                    }
                                                }
                                                if (stringBuffer.length() > 0) {
                                                    stringBuffer.setLength(stringBuffer.length() - 1);
                                                }
                                                // The reply, tag 1041, is handled by the handler,
                                                // which copies stock states into the specification's
                                                // newColorSize and then calls refreshAttrs.
                                                ProductRequests.requestStockBySkus(activity, ShopCarPopWindow.this, stringBuffer.toString(), 1041);
                                            }
                                        }
                                    }
                                } else {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    List<SpecificationBean.NewColorSizeBean> newColorSize = specification.getNewColorSize();
                                    for (int k = 0; k < newColorSize.size(); k++) {
                                        SpecificationBean.NewColorSizeBean bean = newColorSize.get(k);
                                        if (bean != null && !StringUtils.isNullOrEmpty(bean.getSkuId())) {
                                            stringBuffer.append(bean.getSkuId());
                                            stringBuffer.append(",");
                                        }
                                    }
                                    if (stringBuffer.length() > 0) {
                                        stringBuffer.setLength(stringBuffer.length() - 1);
                                    }
                                    ProductRequests.requestStockBySkus(activity, ShopCarPopWindow.this, stringBuffer.toString(), 1041);
                                }

                            } else if (specification.getSaleProplist().size() >= 2) {
                                // Collects the second row's labels: with binding SPUs, those of
                                // the SPU matching the click (empty if none matches); without
                                // them, the full value2 list.
                                List<String> value2 = new ArrayList<String>();
                                if (productDetail != null && productDetail.getBindingSpus() != null && productDetail.getBindingSpus().size() > 0) {
                                    List<ProductDetailBean.Spu> bindingSpu = productDetail.getBindingSpus();
                                    for (ProductDetailBean.Spu spu : bindingSpu) {
                                        if (spu != null) {
                                            SpecificationBean.SalePropSeqBean salePropSeq = spu.getSalePropSeq();

                                            if (thisAttrTxtView.getText().toString().equalsIgnoreCase(salePropSeq.getValue1().get(0))) {
                                                productDetail.getProductBasicVO().setSaleProp(spu.getSaleProp());
                                                productDetail.getProductBasicVO().setNewColorSize(spu.getNewColorSize());

                                                if (productDetail.getProductBasicVO().getSelectlist().size() > 0 && productDetail.getProductBasicVO().getSelectNamelist().size() > 0) {
                                                    productDetail.getProductBasicVO().getSelectlist().set(saleAttrIndex, position);
                                                    productDetail.getProductBasicVO().getSelectNamelist().set(saleAttrIndex, (String) thisAttrTxtView.getText());
                                                }
                                                // When switching SPU, the old second and third
                                                // choices are kept if possible. The old name is
                                                // looked up in the new SPU's value2 or value3 and
                                                // its index stored, falling back to the first entry
                                                // when absent. For example, old "M" with new value2
                                                // ["S","M","L"] stays "M" at index 1, while old "XS"
                                                // becomes "S" at index 0.
                                                if (productDetail.getProductBasicVO().getSelectlist().size() > 1 && productDetail.getProductBasicVO().getSelectNamelist().size() > 1) {
                                                    boolean find = true;
                                                    for (int k = 0; k < spu.getSalePropSeq().getValue2().size(); k++) {
                                                        if (spu.getSalePropSeq().getValue2().get(k).equals(productDetail.getProductBasicVO().getSelectNamelist().get(1))) {
                                                            find = false;
                                                            productDetail.getProductBasicVO().getSelectlist().set(1, k);
                                                            productDetail.getProductBasicVO().getSelectNamelist().set(1, spu.getSalePropSeq().getValue2().get(k));
                                                            break;
                                                        }

                                                    }
                                                    if (find) {
                                                        productDetail.getProductBasicVO().getSelectlist().set(1, 0);
                                                        productDetail.getProductBasicVO().getSelectNamelist().set(1, spu.getSalePropSeq().getValue2().get(0));
                                                    }

                                                }
                                                if (productDetail.getProductBasicVO().getSelectlist().size() > 2 && productDetail.getProductBasicVO().getSelectNamelist().size() > 2) {
                                                    boolean find = true;
                                                    for (int k = 0; k < spu.getSalePropSeq().getValue3().size(); k++) {
                                                        if (spu.getSalePropSeq().getValue3().get(k).equals(productDetail.getProductBasicVO().getSelectNamelist().get(2))) {
                                                            find = false;
                                                            productDetail.getProductBasicVO().getSelectlist().set(2, k);
                                                            productDetail.getProductBasicVO().getSelectNamelist().set(2,
                                                                    spu.getSalePropSeq().getValue3().get(k));
                                                            break;
                                                        }

                                                    }
                                                    if (find) {
                                                        productDetail.getProductBasicVO().getSelectlist().set(2, 0);
                                                        productDetail.getProductBasicVO().getSelectNamelist().set(2,
                                                                spu.getSalePropSeq().getValue3().get(0));
                                                    }

                                                }
                                                sku = SessionUtils.buildSkuIdAt(saleAttrIndex, value, specification);

                                                value2.addAll(salePropSeq.getValue2());

                                                StringBuffer stringBuffer = new StringBuffer();
                                                List<SpecificationBean.NewColorSizeBean> newColorSize = spu.getNewColorSize();
                                                for (int k = 0; k < newColorSize.size(); k++) {
                                                    SpecificationBean.NewColorSizeBean bean = newColorSize.get(k);
                                                    if (bean != null && !StringUtils.isNullOrEmpty(bean.getSkuId())) {
                                                        stringBuffer.append(bean.getSkuId());
                                                        stringBuffer.append(",");
                                                    }
                                                }
                                                if (stringBuffer.length() > 0) {
                                                    stringBuffer.setLength(stringBuffer.length() - 1);
                                                }
                                                ProductRequests.requestStockBySkus(activity, ShopCarPopWindow.this, stringBuffer.toString(), 1041);
                                            }
                                        }
                                    }
                                } else {
                                    value2.addAll(specification.getSalePropSeq().getValue2());

                                    StringBuffer stringBuffer = new StringBuffer();
                                    List<SpecificationBean.NewColorSizeBean> newColorSize = specification.getNewColorSize();
                                    for (int k = 0; k < newColorSize.size(); k++) {
                                        SpecificationBean.NewColorSizeBean bean = newColorSize.get(k);
                                        if (bean != null && !StringUtils.isNullOrEmpty(bean.getSkuId())) {
                                            stringBuffer.append(bean.getSkuId());
                                            stringBuffer.append(",");
                                        }
                                    }
                                    if (stringBuffer.length() > 0) {
                                        stringBuffer.setLength(stringBuffer.length() - 1);
                                    }
                                    ProductRequests.requestStockBySkus(activity, ShopCarPopWindow.this, stringBuffer.toString(), 1041);
                                }
                                // If the current second choice no longer forms a SKU, it is marked
                                // unselected with index -1 and the placeholder name "qazwsx". The
                                // add-to-cart warning in onClick lists every property whose index
                                // is -1.
                                if (specification.getSelectNamelist().size() >= 2) {
                                    if (TextUtils.isEmpty(SessionUtils.buildSkuIdAt(1, specification.getSelectNamelist().get(1), specification))) {
                                        specification.getSelectlist().set(1, -1);
                                        specification.getSelectNamelist().set(1, "qazwsx");
                                    }
                                }
                                // Unlike the other cases, this overwrites salePropSeq's value2
                                // itself, so refreshAttrs draws the second row from the narrowed
                                // list.
                                specification.getSalePropSeq().setValue2(value2);
                                specification.setSaleProplistValue2(value2);
                            }
                            // For the third row with binding SPUs, value3 gathers the value3 lists
                            // of every SPU matching the label. Without binding SPUs, it keeps only
                            // the labels for which buildSkuIdAt returns a non-empty id.
                            if (specification.getSaleProplist().size() >= 3) {
                                List<String> value3 = new ArrayList<String>();
                                if (productDetail != null && productDetail.getBindingSpus() != null && productDetail.getBindingSpus().size() > 0) {
                                    List<ProductDetailBean.Spu> bindingSpu = productDetail.getBindingSpus();
                                    for (ProductDetailBean.Spu spu : bindingSpu) {
                                        SpecificationBean.SalePropSeqBean salePropSeq = spu.getSalePropSeq();
                                        if (thisAttrTxtView.getText().toString().equalsIgnoreCase(salePropSeq.getValue1().get(0))) {
                                            value3.addAll(salePropSeq.getValue3());
                                        }
                                    }
                                } else {
                                    for (String s : specification.getSalePropSeq().getValue3()) {
                                        value = s;
                                        String skuId = SessionUtils.buildSkuIdAt(2, value, specification);
                                        if (!TextUtils.isEmpty(skuId)) {
                                            value3.add(value);
                                        }
                                    }
                                }

                                if (specification.getSelectNamelist().size() >= 3) {
                                    if (TextUtils.isEmpty(SessionUtils.buildSkuIdAt(2, specification.getSelectNamelist().get(2), specification))) {
                                        specification.getSelectlist().set(2, -1);
                                        specification.getSelectNamelist().set(2, "qazwsx");
                                    }
                                }
                                specification.setSaleProplistValue3(value3);
                            }
                            break;
                        case 1:
                            // A second-row click narrows the first-row labels, and the third-row
                            // ones when there are three properties, to those buildSkuIdAt accepts,
                            // and it resets invalid choices. Only the saleProplistValue lists
                            // change; salePropSeq keeps every label, so refreshAttrs still draws
                            // them all and only the membership checks in createSkuFlow see the
                            // narrowed lists.
                            List<String> value1 = new ArrayList<String>();
                            for (String s : specification.getSalePropSeq().getValue1()) {
                                value = s;
                                String skuId = SessionUtils.buildSkuIdAt(0, value, specification);
                                if (!TextUtils.isEmpty(skuId)) {
                                    value1.add(value);
                                }
                            }
                            if (specification.getSelectNamelist().size() >= 1) {
                                if (TextUtils.isEmpty(SessionUtils.buildSkuIdAt(0, specification.getSelectNamelist().get(0), specification))) {
                                    specification.getSelectlist().set(0, -1);
                                    specification.getSelectNamelist().set(0, "qazwsx");
                                }
                            }

                            specification.setSaleProplistValue1(value1);
                            if (specification.getSaleProplist().size() >= 3) {
                                List<String> value3 = new ArrayList<String>();
                                for (String s : specification.getSalePropSeq().getValue3()) {
                                    value = s;
                                    String skuId = SessionUtils.buildSkuIdAt(2, value, specification);
                                    if (!TextUtils.isEmpty(skuId)) {
                                        value3.add(value);
                                    }
                                }
                                specification.setSaleProplistValue3(value3);
                                if (specification.getSelectNamelist().size() >= 3) {
                                    if (TextUtils.isEmpty(SessionUtils.buildSkuIdAt(2, specification.getSelectNamelist().get(2), specification))) {
                                        specification.getSelectlist().set(2, -1);
                                        specification.getSelectNamelist().set(2, "qazwsx");
                                    }
                                }
                            }
                            break;
                        case 2:
                            // A third-row click applies the same narrowing and resetting to the
                            // first and second rows.
                            List<String> value10 = new ArrayList<String>();
                            for (String s : specification.getSalePropSeq().getValue1()) {
                                value = s;
                                String skuId = SessionUtils.buildSkuIdAt(0, value, specification);
                                if (!TextUtils.isEmpty(skuId)) {
                                    value10.add(value);
                                }
                            }
                            if (specification.getSelectNamelist().size() >= 1) {
                                if (TextUtils.isEmpty(SessionUtils.buildSkuIdAt(0, specification.getSelectNamelist().get(0), specification))) {
                                    specification.getSelectlist().set(0, -1);
                                    specification.getSelectNamelist().set(0, "qazwsx");
                                }
                            }

                            if (specification.getSaleProplist().size() >= 2) {
                                List<String> value2 = new ArrayList<String>();
                                for (String s : specification.getSalePropSeq().getValue2()) {
                                    value = s;
                                    String skuId = SessionUtils.buildSkuIdAt(1, value, specification);
                                    if (!TextUtils.isEmpty(skuId)) {
                                        value2.add(value);
                                    }
                                }
                                if (specification.getSelectNamelist().size() >= 2) {
                                    if (TextUtils.isEmpty(SessionUtils.buildSkuIdAt(1, specification.getSelectNamelist().get(1), specification))) {
                                        specification.getSelectlist().set(1, -1);
                                        specification.getSelectNamelist().set(1, "qazwsx");
                                    }
                                }
                                specification.setSaleProplistValue2(value2);
                            }
                            break;
                    }

                    // The container is cleared at once. For a first-row click on a product with
                    // binding SPUs it stays empty until the tag 1041 reply or error calls
                    // refreshAttrs.
                    attrContainer.removeAllViews();
                    if (saleAttrIndex != 0 || (productDetail == null || productDetail.getBindingSpus() == null ||
                            productDetail.getBindingSpus().size() <= 0)) {
                        refreshAttrs();
                    }

                    // Dynamic info reloads only when checkStock exists and the click produced a
                    // non-empty sku. Otherwise the price area keeps the previous variant's values.
                    if (checkStock != null && !TextUtils.isEmpty(sku)) {
                        checkStock.setSku(sku);
                        loadSkuStock(checkStock);
                    }

                }
            });
            scrollViewInnerHorizontalLayout.addView(attrTxtView);
        }

        return scrollViewInnerHorizontalLayout;
    }

    /**
     * Tracks clicks only on properties whose name contains the color or size word. The label is
     * the 1-based chip position, so the third chip sends the suffix "_3". indexType must be within
     * saleProplist, and any other property name sends nothing.
     */
    private void trackAttrClick(int indexType, int label) {
        if (specification == null || specification.getSaleProplist() == null || TextUtils.isEmpty(specification.getSaleProplist().get(indexType))) {
            return;
        }

        if (specification.getSaleProplist().get(indexType).contains("颜色")) {
            MaTracker.trackEventWithFloor("TOPLIFE_201802023|37_" + (label + 1),
                    "", "", new HashMap<>(), "", "", "");
        } else if (specification.getSaleProplist().get(indexType).contains("尺码")) {
            MaTracker.trackEventWithFloor("TOPLIFE_201802023|36_" + (label + 1),
                    "", "", new HashMap<>(), "", "", "");
        }

    }

    /**
     * Rebuilds the gift rows from the first promotion tag only, and only when its code is "10";
     * the list must not be empty. Each gift gets a row. The "name：" label is added to every row
     * but made INVISIBLE after the first, so it still takes up space and the gift names line up
     * under one label. Tapping a gift opens its product by sid.
     */
    public void showPromTags(List<ProductDetailBean.ProductDynamicInfoVOBean.PromTagsBean> promTagsBeen) {
        if (giftLayout.getChildCount() > 0) {
            giftLayout.removeAllViews();
        }
        if ("10".equals(promTagsBeen.get(0).getCode())) {
            List<ProductDetailBean.ProductDynamicInfoVOBean.PromTagsBean.GiftsBean> giftList = promTagsBeen.get(0).getGifts();
            for (int i = 0; i < giftList.size(); i++) {
                LinearLayout giftsContainer = new LinearLayout(activity);
                final TextView giftView = new TextView(activity);
                TextView giftText = new TextView(activity);
                LinearLayout.LayoutParams giftsLayoutParams =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                giftsContainer.setLayoutParams(giftsLayoutParams);
                giftsContainer.setOrientation(LinearLayout.HORIZONTAL);
                final ProductDetailBean.ProductDynamicInfoVOBean.PromTagsBean.GiftsBean gift = giftList.get(i);
                giftView.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                giftText.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
                giftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                giftText.setText(promTagsBeen.get(0).getName() + "：");
                if (i != 0) {
                    giftText.setVisibility(View.INVISIBLE);
                }
                giftView.setText(gift.getNm());
                giftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                giftView.setSingleLine(true);
                giftView.setEllipsize(TextUtils.TruncateAt.END);
                giftView.setGravity(Gravity.LEFT);
                giftView.setPadding(DensityUtils.dpToPx(activity, 5), DensityUtils.dpToPx(activity, 2), DensityUtils.dpToPx(activity, 5), DensityUtils.dpToPx(activity, 3));
                giftView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launch(activity, gift.getSid());
                    }
                });
                giftsContainer.addView(giftText);
                giftsContainer.addView(giftView);
                giftLayout.addView(giftsContainer);
            }
        }
    }


    /**
     * Toggles coupons between a collapsed two-column grid and an expanded list. couponExpanded is
     * flipped at the end, so it names the mode the next call will draw. bindDynamicInfo resets it
     * to false, draws the grid and leaves it true, so a tap on the toggle then draws the list.
     * With exactly one coupon the list is drawn each time, and the toggle is hidden with its
     * listener removed. pageType 1 hides the whole area afterwards.
     */
    private void refreshCoupons() {


        couponLayout.removeAllViews();
        if (coupons != null) {
            if (!couponExpanded && coupons.size() != 1) {
                couponClickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_downarrrow_grey, 0);
                couponLayout.addView(createCouponScroll());
            } else {
                couponClickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_uparrrow_grey, 0);
                int spaceVertical = DisplayUtils.dp2px(activity, 6f);
                int spaceHorizontal = DisplayUtils.dp2px(activity, 15f);

                for (int i = 0; i < coupons.size(); i++) {
                    View couponItem = inflater.inflate(R.layout.view_product_detail_pop_coupon, null);
                    TextView couponUpView = (TextView) couponItem.findViewById(R.id.tv_product_detail_coupon);
                    TextView couponDownView = (TextView) couponItem.findViewById(R.id.tv_product_detail_coupon_detail);
                    TextView couponClickView = (TextView) couponItem.findViewById(R.id.tv_coupon_click);
                    couponUpView.setBackgroundColor(Color.parseColor("#c0a369"));
                    couponUpView.setText("T券");
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) couponUpView.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    couponUpView.setGravity(Gravity.CENTER);
                    couponUpView.setLayoutParams(layoutParams);
                    couponDownView.setPadding(spaceHorizontal, spaceVertical, spaceHorizontal, spaceVertical);

                    ProductDetailBean.ProductDynamicInfoVOBean.CouponVO bean = coupons.get(i);
                    // Style 3 is rendered as a discount. The discount of the first info entry is
                    // multiplied by 10; when the JSON description is missing or has no entries,
                    // parValue is used instead. Whole results print without decimals and others
                    // with one, so 0.75 gives "7.5折" and 0.9 gives "9折". Other styles print
                    // "满quota减parValue" with both cut to whole numbers, so 199.9 shows as 199.
                    if (bean.getCouponStyle() == 3) {
                        ProductDetailBean.ProductDynamicInfoVOBean.CouponVO.DiscountDesc desc = GsonParser.fromJsonToken(new TypeToken<ProductDetailBean.ProductDynamicInfoVOBean.CouponVO.DiscountDesc>() {
                        }, bean.getDiscountDesc());
                        Double discount;
                        if (desc != null && desc.getInfo().size() > 0) {
                            discount = Double.parseDouble(desc.getInfo().get(0).getDiscount()) * 10;
                        } else {
                            discount = new Double(bean.getParValue() * 10);
                        }
                        if (discount.compareTo(new Double(discount.intValue())) == 0) {
                            // The list form also appends the maximum reduction when a description
                            // exists, followed by the coupon name.
                            couponDownView.setText("满" + ((long) coupons.get(i).getQuota()) + "享" + discount.intValue() + "折" + (desc != null ? "，最多减" + desc.getHigh() : "") + " " + coupons.get(i).getName());
                        } else {
                            DecimalFormat df = new DecimalFormat("0.0");
                            couponDownView.setText("满" + ((long) coupons.get(i).getQuota()) + "享" + df.format(discount) + "折" + (desc != null ? "，最多减" + desc.getHigh() : "") + " " + coupons.get(i).getName());
                        }
                    } else {
                        couponDownView.setText("满" + ((long) coupons.get(i).getQuota()) + "减" + ((long) coupons.get(i).getParValue()) + " " + coupons.get(i).getName());
                    }
                    couponClickView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams childLayoutParams =
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    couponLayout.addView(couponItem, childLayoutParams);
                }
            }
            if (coupons.size() == 1) {
                couponClickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                couponClickText.setOnClickListener(null);
                couponClickText.setText("");
                couponClickText.setVisibility(View.GONE);
            }
        }
        couponExpanded = !couponExpanded;
        if (pageType == 1) {
            couponLayout.setVisibility(View.GONE);
            canUseSaleLayout.setVisibility(View.GONE);
        }
    }

    private ViewGroup createCouponScroll() {
        ScrollView horizontalScrollView = new ScrollView(activity);
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.addView(createCouponGrid(horizontalScrollView));
        return horizontalScrollView;
    }

    /**
     * Two columns, filled left to right, and the typeface is loaded from assets on every call. The
     * local couponLayout below is a per-coupon row and hides the field of the same name.
     */
    private GridLayout createCouponGrid(final ScrollView horizontalScrollView) {
        int spaceVertical = DisplayUtils.dp2px(activity, 6f);
        int spaceHorizontal = DisplayUtils.dp2px(activity, 15f);
        int flag_upWidth = DisplayUtils.dp2px(activity, 40f);
        int flag_upHeight = DisplayUtils.dp2px(activity, 20f);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "romain_bp_text_regular.otf");
        GridLayout innerLayout = new GridLayout(activity);

        innerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        innerLayout.setColumnCount(2);

        for (int i = 0; i < coupons.size(); i++) {
            LinearLayout couponLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            couponLayout.setLayoutParams(layoutParams);
            couponLayout.setOrientation(LinearLayout.HORIZONTAL);
            couponLayout.setGravity(Gravity.CENTER_VERTICAL);

            final TextView flagUpView = new TextView(activity);
            flagUpView.setLayoutParams(new ViewGroup.LayoutParams(flag_upWidth, flag_upHeight));
            flagUpView.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
            flagUpView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            flagUpView.setGravity(Gravity.CENTER);
            flagUpView.setTypeface(typeface);
            flagUpView.setBackgroundColor(Color.parseColor("#c0a369"));
            flagUpView.setText("T券");
            couponLayout.addView(flagUpView);
            final TextView flagDownView = new TextView(activity);
            ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            flagDownView.setLayoutParams(layoutParams1);
            ProductDetailBean.ProductDynamicInfoVOBean.CouponVO bean = coupons.get(i);
            if (bean.getCouponStyle() == 3) {
                ProductDetailBean.ProductDynamicInfoVOBean.CouponVO.DiscountDesc desc = GsonParser.fromJsonToken(new TypeToken<ProductDetailBean.ProductDynamicInfoVOBean.CouponVO.DiscountDesc>() {
                }, bean.getDiscountDesc());
                Double discount;
                if (desc != null && desc.getInfo().size() > 0) {
                    discount = Double.parseDouble(desc.getInfo().get(0).getDiscount()) * 10;
                } else {
                    discount = new Double(bean.getParValue() * 10);
                }
                if (discount.compareTo(new Double(discount.intValue())) == 0) {
                    flagDownView.setText("满" + ((long) coupons.get(i).getQuota()) + "享" + discount.intValue() + "折");
                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    flagDownView.setText("满" + ((long) coupons.get(i).getQuota()) + "享" + df.format(discount) + "折");
                }
            } else {
                flagDownView.setText("满" + ((long) coupons.get(i).getQuota()) + "减" + ((long) coupons.get(i).getParValue()));
            }
            flagDownView.setTextColor(activity.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            flagDownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            flagDownView.setGravity(Gravity.CENTER);
            flagDownView.setTypeface(typeface);
            flagDownView.setPadding(
                    spaceHorizontal,
                    spaceVertical,
                    spaceHorizontal,
                    spaceVertical);
            flagDownView.setTag(i);
            couponLayout.addView(flagDownView);
            innerLayout.addView(couponLayout);
        }

        return innerLayout;
    }


    /**
     * Rebuilds every property row from the specification. First it sorts each selected name into a
     * value1, value2 or value3 slot by membership in the available lists: the first list
     * containing it wins, and a later name overwrites an earlier one. It builds the combined id
     * from those slots and scans newColorSize for it. Then the property count picks which
     * salePropSeq lists become rows.
     */
    private void refreshAttrs() {
        if (attrContainer.getChildCount() > 0) {
            attrContainer.removeAllViews();
        }
        if (specification != null) {
            if (specification.getSaleProplist() != null) {

                if (specification.getSelectNamelist() != null && specification.getSelectNamelist().size() > 0) {
                    String colorSelect = "";
                    String attrSelect = "";
                    String tcSelect = "";
                    for (int i = 0; i < specification.getSelectNamelist().size(); i++) {
                        String select = specification.getSelectNamelist().get(i);
                        if (specification.getSaleProplistValue1() != null && specification.getSaleProplistValue1().contains(select)) {
                            colorSelect = select;
                        } else if (specification.getSaleProplistValue2() != null && specification.getSaleProplistValue2().contains(select)) {
                            attrSelect = select;
                        } else if (specification.getSaleProplistValue3() != null && specification.getSaleProplistValue3().contains(select)) {
                            tcSelect = select;
                        }
                    }
                    computedSkuId = SessionUtils.buildSkuId(specification, colorSelect, attrSelect, tcSelect);
                    for (int k = 0; k < specification.getNewColorSize().size(); k++) {
                        SpecificationBean.NewColorSizeBean bean = specification.getNewColorSize().get(k);
                        if (bean != null && !StringUtils.isNullOrEmpty(computedSkuId) && computedSkuId.equals(bean.getSkuId())) {
                            if (bean.getStockState() != 34 && bean.getStockState() != 0) {
                                hasStock = true;
                            } else {
                                hasStock = false;
                            }
                        }
                    }

                }
                // For one or two properties, the first filled lists in the order value1, value2,
                // value3 are used; for three, all three are used. Rows are numbered by position,
                // not by source, so value2 and value3 become rows 0 and 1 when value1 is empty.
                // Counts outside 1 to 3 draw nothing.
                switch (specification.getSaleProplist().size()) {
                    case 1:
                        if (SessionUtils.hasValues(specification.getSalePropSeq().getValue1())) {
                            attrContainer.addView(createAttrView(0, specification.getSalePropSeq().getValue1()));
                        } else if (SessionUtils.hasValues(specification.getSalePropSeq().getValue2())) {
                            attrContainer.addView(createAttrView(0, specification.getSalePropSeq().getValue2()));
                        } else if (SessionUtils.hasValues(specification.getSalePropSeq().getValue3())) {
                            attrContainer.addView(createAttrView(0, specification.getSalePropSeq().getValue3()));
                        }
                        break;

                    case 2:
                        if (SessionUtils.hasValues(specification.getSalePropSeq().getValue1()) &&
                                SessionUtils.hasValues(specification.getSalePropSeq().getValue2())) {
                            attrContainer.addView(createAttrView(0, specification.getSalePropSeq().getValue1()));
                            attrContainer.addView(createAttrView(1, specification.getSalePropSeq().getValue2()));
                        } else if (SessionUtils.hasValues(specification.getSalePropSeq().getValue2()) &&
                                SessionUtils.hasValues(specification.getSalePropSeq().getValue3())) {
                            attrContainer.addView(createAttrView(0, specification.getSalePropSeq().getValue2()));
                            attrContainer.addView(createAttrView(1, specification.getSalePropSeq().getValue3()));
                        } else if (SessionUtils.hasValues(specification.getSalePropSeq().getValue1()) &&
                                SessionUtils.hasValues(specification.getSalePropSeq().getValue3())) {
                            attrContainer.addView(createAttrView(0, specification.getSalePropSeq().getValue1()));
                            attrContainer.addView(createAttrView(1, specification.getSalePropSeq().getValue3()));
                        }

                        break;

                    case 3:
                        attrContainer.addView(createAttrView(0, specification.getSalePropSeq().getValue1()));
                        attrContainer.addView(createAttrView(1, specification.getSalePropSeq().getValue2()));
                        attrContainer.addView(createAttrView(2, specification.getSalePropSeq().getValue3()));
                        break;
                }
            }
        }
    }



    /**
     * Acts as a toggle: a call while the popup is showing dismisses it, which also fires the
     * dismiss listener.
     */
    public void showPopup(View rootView) {

        if (!this.isShowing()) {
            this.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            startShowAnimation();
        } else {
            this.dismiss();
        }

    }


    /**
     * Slides the content up from its own height to 20 px above its rest position over 500 ms, then
     * settles it down over another 500 ms, giving a small bounce.
     */
    public void startShowAnimation() {
        TranslateAnimation upAnim = new TranslateAnimation(0, 0, contentView.getHeight(), -20);
        upAnim.setDuration(500);
        upAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                TranslateAnimation downAnim = new TranslateAnimation(0, 0, -20, 0);
                downAnim.setDuration(500);
                contentView.startAnimation(downAnim);

            }
        });
        contentView.startAnimation(upAnim);
    }


    @Override
    public Drawable getBackground() {
        return super.getBackground();
    }


    /**
     * The listener fires after the window closes and receives the current sku. onClick dismisses
     * before calling the cart and buy-now callbacks, so those run with the popup already closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(sku);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_shop_car_order_detail:

                // Without a specification skuId nothing happens, not even tracking.
                if (specification == null || TextUtils.isEmpty(specification.getSkuId()))
                    return;
                if (buyable) {
                    // Without a listener or a chosen sku, a toast shows "请选择" followed by the name
                    // of each property whose selection index is -1. When no index is -1, only the
                    // prefix is shown. Example: a size reset to -1 gives "请选择尺码".
                    if (addCarListener != null && !TextUtils.isEmpty(sku)) {
                        dismiss();
                        addCarListener.onAddToCart(specification.getSkuId(), sku, checkStock == null ? null : checkStock.getBuyNum());
                    } else {
                        if (specification != null && specification.getSelectlist() != null) {
                            StringBuffer warning = new StringBuffer("请选择");
                            for (int i = 0; i < specification.getSelectlist().size(); i++) {
                                if (specification.getSelectlist().get(i) == -1) {
                                    warning.append(specification.getSaleProplist().get(i));
                                }
                            }
                            ToastUtils.showAddCartResult(warning.toString());
                        }
                    }

                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|38", "", specification.getSkuId(), new HashMap<>(), "", "", "");
                } else {
                    // For similar items, sku must parse as a long and dynamicInfo must carry a
                    // stock VO. Both image fields get the same 300x300 URL built from the shared
                    // AppConfig2 settings.
                    if (!TextUtils.isEmpty(sku) && dynamicInfo != null && specification != null) {
                        SimilarBean similarBean = new SimilarBean();
                        similarBean.setSkuId(Long.parseLong(sku));
                        similarBean.setImagePath(AppConfig2.imageDomain + AppConfig2.imageSize300x300 + getImagePath(sku));
                        similarBean.setImageUrl(AppConfig2.imageDomain + AppConfig2.imageSize300x300 + getImagePath(sku));
                        similarBean.setPrice(dynamicInfo.getPrice());
                        similarBean.setStockState(dynamicInfo.getStockAppVO().getStockState());
                        similarBean.setStockStateName("");
                        similarBean.setImageSize("");
                        similarBean.setShortName(specification.getSkuName());
                        MoreSimilarActivity.launch(activity, similarBean);
                    }
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051715|63", "", specification.getSkuId(), new HashMap<>(), "", "", "");
                }
                break;

            case R.id.btn_add_shop_car_order_detail_arrive:
                requestArriveNotify();
                break;

            case R.id.iv_close_shop_car_pop:
            case R.id.ll_pop_dismiss_shop_car:
                dismiss();
                break;

            case R.id.btn_add_nowbuy:
                // Closes first, and calls onNowBuy only when sku is non-empty, so a missing choice
                // just closes the popup.
                dismiss();
                if (addCarListener != null && !TextUtils.isEmpty(sku)) {
                    addCarListener.onNowBuy(sku);
                }
                break;
            case R.id.address_layout:

                // A logged-in user goes to the saved address list. Its result goes to the host
                // activity's onActivityResult under request code 10000, not to this popup.
                // Otherwise the bottom area selector reports back through onAddressSelected.
                if (UserManager.getInstance().isExistsA2() && UserManager.getInstance().isExistsUserInfo()) {
                    //跳地址列表
                    Intent i = new Intent(activity, ShopCarAddressListActivity.class);
                    addressId = PrefUtils.getString("addressId");
                    i.putExtra("productDetailActivity", addressId);
                    activity.startActivityForResult(i, 10000);
                } else {
                    //显示省市区三级地址联动
                    addressSelector = new chihane.jdaddressselector.BottomDialog(activity);
                    addressSelector.setOnAddressSelectedListener(this);
                    addressSelector.setAddressProvider(new AreaDataProvider(activity));
                    addressSelector.show();
                }

                MaTracker.trackEventWithFloor("TOPLIFE_201802021|19", "", "", new HashMap<>(), "", "", "");

                break;

            case R.id.tv_coupon_click:
                refreshCoupons();
                break;
            case R.id.tv_coupon_rule:
                if (agioCoupon != null) {
                    // The rule screen gets the start time as both its first and third arguments,
                    // along with the end and order-done times.
                    ActiveRuleActivity.start(activity, agioCoupon.getStartTime(), agioCoupon.getEndTime(), agioCoupon.getStartTime(), agioCoupon.getOrderDoneTime());
                }
                break;
            case R.id.tv_coupon_active:
                if (agioCoupon != null && !StringUtils.isNullOrEmpty(agioCoupon.getActUrl())) {
                    // Opens the activity page only when a non-empty URL exists, after passing it
                    // through toHttpUrl.
                    WebViewActivity.start(activity,StringUtils.toHttpUrl(agioCoupon.getActUrl()),"");
                }
                break;

            default:
                break;
        }
    }



    /**
     * 到货通知请求
     */
    public void requestArriveNotify() {

        // Subscribes the current sku to an arrival notice, sending it under both "sku" and
        // "skuId". Success comes back to onEnd as tag 1017 and is shown as a toast through the
        // handler. A failure while the user is not logged in shows the login prompt in onError.
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("sku", sku);
        postMap.put("skuId", sku);
        postMap.put("source", "1");
        PostRequests.postRequestWithFlags(activity, this, 1, "stockNotify/subscribe", postMap, false, 1017, false, false);
    }


    private void loadSkuStock(CheckStockBean checkStockBean) {
        // Shows the loading layer and asks for full SKU data under tag 1003. In a
        // ProductDetailActivity the activity itself is passed as the callback, so the reply goes
        // there. Only bindDynamicInfo, handler tag 1008 and setLoading(false) hide the layer
        // again.
        loadingLayout.setVisibility(View.VISIBLE);
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("sku", checkStockBean.getSku());
        if (activity instanceof ProductDetailActivity) {
            PostRequests.postRequestWithFlags(activity, (ProductDetailActivity) activity, 0, "sku/app/all", postMap, false, 1003, true, true);
        } else {
            PostRequests.postRequestWithFlags(activity, this, 0, "sku/app/all", postMap, false, 1003, true, true);
        }
    }

    private void requestStockLots() {
        // Asks for stock of every SKU of the specification, comma-joined with the trailing comma
        // dropped. The tag 1041 request is sent even when the list is missing or empty, with an
        // empty string.
        StringBuilder stringBuffer = new StringBuilder();
        if (specification != null && specification.getNewColorSize() != null) {
            List<SpecificationBean.NewColorSizeBean> newColorSize = specification.getNewColorSize();
            for (int k = 0; k < newColorSize.size(); k++) {
                SpecificationBean.NewColorSizeBean bean = newColorSize.get(k);
                if (bean != null && !StringUtils.isNullOrEmpty(bean.getSkuId())) {
                    stringBuffer.append(bean.getSkuId());
                    stringBuffer.append(",");
                }
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.setLength(stringBuffer.length() - 1);
            }
        }

        ProductRequests.requestStockBySkus(activity, ShopCarPopWindow.this, stringBuffer.toString(), 1041);
    }


    // 刷新地址
    public void onAddressChanged(AddressBean addressBean) {
        // The label changes only for a non-empty full address, but the loading layer and both
        // reloads happen regardless. The chips and the price area are then refreshed for the new
        // address by the tag 1041 and tag 1003 replies.
        if (addressBean != null && !StringUtils.isNullOrEmpty(addressBean.getFullAddress())) {
            address = addressBean.getFullAddress();
            addressText.setText(StringUtils.buildColoredText("送至：" + addressBean.getFullAddress(),
                    activity.getResources().getColor(R.color.font_A_assistant_color_black), 0, 3));
        }
        loadingLayout.setVisibility(View.VISIBLE);
        if (checkStock != null) {
            loadSkuStock(checkStock);
        }
        requestStockLots();
    }

    public void setLoading(boolean isSkuRequest) {
        // Lets a host that receives the tag 1003 reply itself show or hide the loading layer.
        if (isSkuRequest) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private boolean hasStock = false;


    /**
     * Mode for the next refreshCoupons call; false draws the collapsed grid. It is
     * package-private, so other classes in this package can set it too.
     */
    boolean couponExpanded = false;


    @Override
    public void onEnd(DownloadInfo info) {
        // The tag sent with each request comes back as the message text. Blank text gives 0 and
        // matches no case; non-numeric text throws NumberFormatException. Each case parses the
        // string from getUrl() as the response JSON.
        int messageType = 0;
        if (!StringUtils.isBlank(info.getMessage())) {
            messageType = Integer.parseInt(info.getMessage());
        }
        switch (messageType) {
            case 1003:

                try {
                    JSONObject result = new JSONObject(info.getUrl());
                    JSONObject data = null;
                    if (!result.isNull("data")) {
                        data = result.getJSONObject("data");
                    }
                    boolean success = false;
                    if (!result.isNull("success")) {
                        success = result.getBoolean("success");
                    }
                    // Needs both success true and a data object; otherwise nothing is bound and
                    // the loading layer stays. Unlike the other tags, this case binds directly
                    // instead of posting to the handler.
                    if (success && data != null) {
                        Gson gson = new Gson();
                        ProductDetailBean product = gson.fromJson(data.toString(), new TypeToken<ProductDetailBean>() {
                        }.getType());

                        List<String> value2 = new ArrayList<>();
                        if (product != null && product.getBindingSpus() != null && product.getBindingSpus().size() > 0) {
                            List<ProductDetailBean.Spu> bindingSpu = product.getBindingSpus();
                            for (ProductDetailBean.Spu sku : bindingSpu) {
                                if (sku != null && sku.getSalePropSeq() != null) {
                                    SpecificationBean.SalePropSeqBean spu = sku.getSalePropSeq();
                                    value2.addAll(spu.getValue1());
                                }

                            }
                            product.getProductBasicVO().getSalePropSeq().setValue1(value2);
                        }
                        bindDynamicInfo(product.getProductDynamicInfoVO());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 1008:
                ProductDynamicInfoResponse dynamicInfoResponse = new ProductDynamicInfoResponse();
                dynamicInfoResponse.parseJson(info.getUrl());
                ProductDetailBean.ProductDynamicInfoVOBean productDynamicInfo = dynamicInfoResponse.getProductDynamicInfo();
                // Coupons are stored before the handler message is sent. A null dynamic info drops
                // the reply, and the loading layer stays.
                if (productDynamicInfo != null) {
                    coupons = productDynamicInfo.getCoupons();
                    agioCoupon = productDynamicInfo.getAgioCoupon();
                    Message dynamicInfoMessage = Message.obtain();
                    dynamicInfoMessage.what = 1008;
                    dynamicInfoMessage.obj = productDynamicInfo;
                    handler.sendMessage(dynamicInfoMessage);
                }
                break;

            case 1017:
                SuccessFlagResponse response1 = new SuccessFlagResponse();
                response1.parseJson(info.getUrl());
                // Only a parsed success flag triggers the toast; an unparsed reply is silent.
                if (response1.getParsed()) {
                    Message message = Message.obtain();
                    message.what = 1017;
                    handler.sendMessage(message);
                }
                break;
            case 1041:
                StockSkuLotResponse response = new StockSkuLotResponse();
                response.parseJson(info.getUrl());
                StockSkuLot stockSkuLot = response.getStockSkuLot();
                // Posted even when parsing gives no StockSkuLot, so the handler still rebuilds the
                // chips.
                Message message = Message.obtain();
                message.what = 1041;
                message.obj = stockSkuLot;
                handler.sendMessage(message);
                break;
        }
    }

    /**
     * Rebinds price, gifts, coupons, shipping and stock. It first resets the cart button to its
     * clickable default, so a sold-out look from an earlier call does not stick; a null argument
     * does only that reset and hides loading. Later blocks override earlier ones in this order:
     * stock state, unsupported code 2, presell sold-out, buy-limit notice, and the host check that
     * hides buy-now.
     */
    public void bindDynamicInfo(ProductDetailBean.ProductDynamicInfoVOBean dynamicInfo) {
        loadingLayout.setVisibility(View.GONE);
        this.dynamicInfo = dynamicInfo;
        addCarButton.setClickable(true);
        addCarButton.setBackgroundResource(R.drawable.btn_shop_car_selector);
        addCarButton.setTextColor(android.graphics.Color.parseColor("#ffffff"));

        if (dynamicInfo != null) {
            noGoodLayout.setVisibility(View.VISIBLE);
            coupons = dynamicInfo.getCoupons();
            agioCoupon = dynamicInfo.getAgioCoupon();
            PriceUtils.setPriceTextWithUnit(activity, nameText, dynamicInfo.getPrice(), true, 0);
            // Shows the chip-selected sku, which may differ from the specification's own id.
            skuText.setText("商品编号: " + sku);

            if (dynamicInfo.getPromTags() != null && dynamicInfo.getPromTags().size() > 0) {
                //设置赠品
                showPromTags(dynamicInfo.getPromTags());
                giftDownDivider.setVisibility(View.VISIBLE);
            } else {
                giftLayout.removeAllViews();
                giftDownDivider.setVisibility(View.GONE);
            }
            // A non-empty list resets couponExpanded, so the area opens collapsed on every rebind.
            if (coupons != null && coupons.size() > 0) {
                couponLayout.setVisibility(View.VISIBLE);
                canUseSaleLayout.setVisibility(View.VISIBLE);
                couponExpanded = false;
                refreshCoupons();
            } else {
                couponLayout.setVisibility(View.GONE);
                canUseSaleLayout.setVisibility(View.GONE);
            }


            if (agioCoupon != null && !StringUtils.isNullOrEmpty(agioCoupon.getTitle())) {
                enoughBackLayout.setVisibility(View.VISIBLE);
                backToUserText.setText(agioCoupon.getTitle());
            } else {
                enoughBackLayout.setVisibility(View.GONE);
            }


            // The divider above the attributes is hidden only when both the enough-back row and
            // the coupon area are gone.
            if (enoughBackLayout.getVisibility() == View.GONE && couponLayout.getVisibility() == View.GONE) {
                giftAttrDivider.setVisibility(View.GONE);
            } else {
                giftAttrDivider.setVisibility(View.VISIBLE);
            }
            if (dynamicInfo.getStockAppVO() != null) {
                if (!StringUtils.isNullOrEmpty(dynamicInfo.getStockAppVO().getDcashDesc())) {
                    sendPriceText.setVisibility(View.VISIBLE);
                    sendPriceText.setText(StringUtils.buildColoredText("运费：" + dynamicInfo.getStockAppVO().getDcashDesc(),
                            activity.getResources().getColor(R.color.font_A_assistant_color_black), 0, 3));
                } else {
                    sendPriceText.setVisibility(View.GONE);
                }
                // Stock state 0 or 34 turns the main button into "查看相似" and adds an arrival-notice
                // button. These are the same states createSkuFlow paints red.
                if (dynamicInfo.getStockAppVO().getStockState() == 0 || dynamicInfo.getStockAppVO().getStockState() == 34) {

                    addHintText.setVisibility(View.VISIBLE);
                    addHintText.setText(activity.getResources().getString(R.string.txt_add_shop_car_product_pop_hint));
                    addCarButton.setText("查看相似");
                    arriveButton.setVisibility(View.VISIBLE);
                    arriveDivider.setVisibility(View.VISIBLE);
                    noGoodsText.setVisibility(View.VISIBLE);
                    giftLayout.setVisibility(View.GONE);
                    giftDownDivider.setVisibility(View.GONE);
                    buyable = false;
                    nowBuySplit.setVisibility(View.GONE);
                    addNowBuyButton.setVisibility(View.GONE);


                } else {

                    arriveButton.setVisibility(View.GONE);
                    arriveDivider.setVisibility(View.GONE);
                    noGoodsText.setVisibility(View.GONE);
                    // With stock, gifts come back, and their divider shows only if showPromTags
                    // drew at least one row.
                    giftLayout.setVisibility(View.VISIBLE);
                    if (giftLayout.getChildCount() > 0) {
                        giftDownDivider.setVisibility(View.VISIBLE);
                    }
                    buyable = true;
                    addCarButton.setText("确定");
                    // Presell types one and two hide buy-now even when stock is fine.
                    if (productDetail != null && productDetail.getActivityCollectModel() != null &&
                            (productComponent.isPresellTypeTwo(productDetail.getActivityCollectModel()) ||
                                    productComponent.isPresellTypeOne(productDetail.getActivityCollectModel()))) {
                        nowBuySplit.setVisibility(View.GONE);
                        addNowBuyButton.setVisibility(View.GONE);
                    } else {
                        nowBuySplit.setVisibility(View.VISIBLE);
                        addNowBuyButton.setVisibility(View.VISIBLE);
                    }
                    addHintText.setVisibility(View.GONE);
                }
                // Code 2 is checked after the stock-state branch and overrides it: even with stock
                // the product becomes unbuyable and shipping is hidden.
                if (dynamicInfo.getStockAppVO().getCode() == 2) {
                    buyable = false;
                    addHintText.setVisibility(View.VISIBLE);
                    addHintText.setText(activity.getResources().getString(R.string.txt_add_shop_car_product_pop_no_support_hint));
                    addCarButton.setText("查看相似");
                    noGoodsText.setVisibility(View.VISIBLE);
                    sendPriceText.setVisibility(View.GONE);
                    giftLayout.setVisibility(View.GONE);
                    giftDownDivider.setVisibility(View.GONE);
                    nowBuySplit.setVisibility(View.GONE);
                    addNowBuyButton.setVisibility(View.GONE);
                }

            }


            // The presell sold-out check reads spuStock from the productDetail given at
            // construction, not from the dynamic info just bound. It makes the main button black
            // with translucent text and unclickable, and hides the arrive and buy-now controls.
            if (productDetail != null && productDetail.getActivityCollectModel() != null &&
                    productDetail.getActivityCollectModel().getPresell() != null &&
                    productDetail.getActivityCollectModel().getPresell().getActivityType() != null &&
                    productDetail.getActivityCollectModel().getPresell().getActivityType() == 2) {
                if (productDetail.getActivityCollectModel().getPresell().getPayType() != null && productDetail.getActivityCollectModel().getPresell().getPayType() == 1) {
                    if (!productDetail.getProductDynamicInfoVO().getSpuStock()) {
                        addHintText.setVisibility(View.GONE);
                        addCarButton.setText("商品已抢光");
                        addCarButton.setBackgroundColor(Color.parseColor("#000000"));
                        addCarButton.setTextColor(Color.parseColor("#66ffffff"));
                        addCarButton.setClickable(false);
                        arriveButton.setVisibility(View.GONE);
                        arriveDivider.setVisibility(View.GONE);
                        nowBuySplit.setVisibility(View.GONE);
                        addNowBuyButton.setVisibility(View.GONE);
                        noGoodsText.setVisibility(View.VISIBLE);
                    }

                }
            }

            if (productDetail != null && productDetail.getActivityCollectModel() != null &&
                    productDetail.getActivityCollectModel().getPresell() != null &&
                    productDetail.getActivityCollectModel().getPresell().getBuyLimitType() != null &&
                    productDetail.getActivityCollectModel().getPresell().getBuyLimitType() == 1) {
                presellNoticeText.setVisibility(View.VISIBLE);
                if (productDetail.getActivityCollectModel().getPresell().getBuyLimitNum() == null) {
                    presellNoticeText.setText(activity.getString(R.string.product_detail_presell24_nolimit_num));

                } else {
                    presellNoticeText.setText(activity.getString(R.string.product_detail_presell24_notice, productDetail.getActivityCollectModel().getPresell().getBuyLimitNum() + ""));
                }
                // The notice is hidden whenever spuStock is false, even after its text was set
                // above.
                if (!productDetail.getProductDynamicInfoVO().getSpuStock()) {
                    presellNoticeText.setVisibility(View.GONE);
                } else {
                    presellNoticeText.setVisibility(View.VISIBLE);
                }
            }

            // The header image follows the chosen sku, built from the shared AppConfig2 domain and
            // 300x300 size.
            String imagePath = getImagePath(sku);
            if (!StringUtils.isNullOrEmpty(imagePath)) {
                ImageLoader.loadUrl(activity, imageView, AppConfig2.imageDomain + AppConfig2.imageSize300x300 + imagePath);
            }


            // Buy-now stays only when the host class is exactly ProductDetailActivity; any other
            // host, subclasses included, hides it.
            if (activity.getClass().equals(ProductDetailActivity.class)) {

            } else {
                addNowBuyButton.setVisibility(View.GONE);
                nowBuySplit.setVisibility(View.GONE);
            }

        }


    }


    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the popup. onEnd posts here so that the view work runs on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {

                case 1008:
                    loadingLayout.setVisibility(View.GONE);
                    ProductDetailBean.ProductDynamicInfoVOBean productDynInfo = (ProductDetailBean.ProductDynamicInfoVOBean) message.obj;
                    bindDynamicInfo(productDynInfo);
                    break;
                case 1017:
                    ToastUtils.showToastResource(R.string.txt_add_shop_car_product_pop_arrive_hint);
                    break;
                case 1041:

                    // Copies each returned stock state into the newColorSize entry with the same
                    // id, and ignores ids that are not in the list. A null value is stored as 0,
                    // which the chips treat as no stock. For example, a null entry for SKU 101
                    // turns the chips that form 101 red on the next build.
                    StockSkuLot stockSkuLot = (StockSkuLot) message.obj;
                    if (stockSkuLot != null) {
                        HashMap<String, StockSkuLot.StockSku> data = stockSkuLot.getData();
                        if (data != null) {
                            Set<Map.Entry<String, StockSkuLot.StockSku>> entries = data.entrySet();
                            for (Map.Entry<String, StockSkuLot.StockSku> skuEntry : entries) {
                                if (specification != null && specification.getNewColorSize() != null) {
                                    List<SpecificationBean.NewColorSizeBean> newColorSize = specification.getNewColorSize();
                                    for (int k = 0; k < newColorSize.size(); k++) {
                                        SpecificationBean.NewColorSizeBean bean = newColorSize.get(k);
                                        if (bean != null && !StringUtils.isNullOrEmpty(bean.getSkuId())) {
                                            if (skuEntry.getKey().equals(bean.getSkuId())) {
                                                bean.setStockState(skuEntry.getValue() != null ? skuEntry.getValue().getStockState() : 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Rebuilds even when the reply is null, which refills a container cleared by a
                    // chip click.
                    refreshAttrs();

                    break;


                default:
                    break;
            }
        }
    };


    @Override
    public void onError(HttpError error) {
        // Tags are parsed as in onEnd. A failed arrival subscription prompts login only when the
        // user is not logged in. A failed stock request still rebuilds the chips from the stock
        // states already cached, so the container is not left empty. Other tags, 1003 included,
        // are ignored, so the loading layer stays.
        int messageType = 0;
        if (!StringUtils.isBlank(error.getMessage())) {
            messageType = Integer.parseInt(error.getMessage());
        }
        switch (messageType) {
            case 1017:
                if (!UserManager.getInstance().isExistsA2() || !UserManager.getInstance().isExistsUserInfo()) {
                    ToastUtils.showAddCartResult("需要登录验证");
                }
                break;
            case 1041:
                refreshAttrs();
                break;
        }
    }

    @Override
    public void onReady() {

    }

    /**
     * 三级地址联动回调
     *
     * @param province
     * @param city
     * @param county
     * @param street
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Ignored unless the selector is still showing. Names are joined with single spaces, so
        // province P, city C and county D give "P C D"; a null province leaves a leading space.
        // The result is saved through SessionUtils and then applied through onAddressChanged,
        // which reloads stock for the new address.
        if (addressSelector != null && addressSelector.isShowing()) {
            StringBuffer sb = new StringBuffer();
            if (province != null) {
                provinceId = province.id;
                sb.append(province.name);
            }
            if (city != null) {
                cityId = city.id;
                sb.append(" ").append(city.name);
            }
            if (county != null) {
                countyId = county.id;
                sb.append(" ").append(county.name);
            }
            if (street != null) {
                townId = street.id;
                sb.append(" ").append(street.name);
            }
            addressSelector.dismiss();

            final AddressBean addressBean = new AddressBean();
            addressBean.setFullAddress(sb.toString());
            addressBean.setProvinceId(provinceId);
            addressBean.setCityId(cityId);
            addressBean.setCountyId(countyId);
            addressBean.setTownId(townId);

            SessionUtils.saveAddress(addressBean);

            // 刷新地址
            onAddressChanged(addressBean);

        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPopCallback(PopCallback popCallback) {
        this.popCallback = popCallback;
    }
}
