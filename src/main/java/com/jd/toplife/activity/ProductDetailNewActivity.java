/*
 * Shows a product loaded by the intent's sku extra, with its image, brand, name, price and gifts,
 * and offers sharing, a detail dialog and adding to the cart. Requests are told apart by code:
 * 1003 for sku detail, 1011 for recommendations and 1009 for adding to cart. onEnd parses each
 * reply and posts a Message, so handleMessage does the screen work. A 1003 reply runs
 * playEntranceAnimation, which fills the views, installs the scroll touch listener and animates
 * the rows. The cart and detail dialogs are built on first use and reused until their fields are
 * reset to null.
 */
package com.jd.toplife.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jd.app.ImageConfig;
import com.jd.app.UrlConfig;
import com.jd.common.http.HttpError;
import com.jd.common.http.HttpRequest;
import com.jd.common.http.HttpResponse;
import com.jd.common.http.RequestCallback;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.api.ProductDetailResponse;
import com.jd.toplife.api.RecommendListResponse;
import com.jd.toplife.api.SuccessFlagResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.bean.CheckStockBean;
import com.jd.toplife.bean.MainSkuBean;
import com.jd.toplife.bean.ProductDetailBean;
import com.jd.toplife.bean.RecommendBean;
import com.jd.toplife.bean.SpecificationBean;
import com.jd.toplife.cart.ProductDetailLoader;
import com.jd.toplife.fragment.ProductDetailDialogFragment;
import com.jd.toplife.net.api.RequestSender;
import com.jd.toplife.request.CartRequests;
import com.jd.toplife.utils.ClickUtil;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.PriceUtils;
import com.jd.toplife.utils.ScreenUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.widget.MorePopup;
import com.jd.toplife.widget.ReboundScrollView;
import com.jd.toplife.widget.StockDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Product screen that listens for its own clicks, network replies, detail-dialog dismissal, and
 * the stock dialog's add-to-cart and sku-change callbacks.
 */
@Deprecated
public class ProductDetailNewActivity extends BaseActivity implements View.OnClickListener, RequestCallback.Listener, ProductDetailDialogFragment.DismissListener, StockDialog.OnAddCartListener,
        StockDialog.OnSkuChangeListener {

    /**
     * Whether the add-cart button is on screen. MOVE events hide it only while this is true, and
     * the show animation sets it back to true.
     */
    private boolean buttonShown = true;
    private ReboundScrollView scrollView;
    private RelativeLayout topBar;

    private ImageView moreButton;
    private TextView titleNameView;
    private ImageView shareButton;
    private ImageButton backButton;
    private ImageView productImage;
    private TextView priceText;
    private TextView brandText;
    private TextView productNameView;
    private LinearLayout giftContainer;
    private TextView watchButton;
    private RelativeLayout watchDetailLayout;
    private LinearLayout contentContainer;

    private Button addCartButton;
    private MorePopup morePopup;
    private StockDialog addCartDialog;
    private ProductDetailDialogFragment detailDialog;
    private List<RecommendBean> recommendList;
    /**
     * Null until a 1003 reply parses. The share, watch-detail and add-cart clicks do nothing while
     * it is null.
     */
    private ProductDetailBean productDetail;

    /**
     * Read once from the intent's sku extra and sent with both the detail and the recommendation
     * request. Calls to requestSku for gifts or reloads pass their own id and leave this field
     * unchanged.
     */
    private String skuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0005";
        setContentView(R.layout.activity_product_detail_new);
        // Views must be looked up before bindClickListeners attaches listeners to them and before
        // any reply from loadData touches them.
        initViews();
        bindClickListeners();
        loadData();

    }


    private void bindClickListeners() {
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        watchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * Fires the detail and recommendation requests together, so their replies can arrive in either
     * order. Handler case 1011 pushes the list only into a detail dialog that is already open;
     * otherwise showDetailDialog picks up the stored list later.
     */
    private void loadData() {
        if (getIntent() != null) {
            skuId = getIntent().getStringExtra("sku");
        }
        // With no sku extra, skuId stays null and is still put into the request parameters.
        requestSku(skuId);
        requestRecommendations();
        setBackButton(0, R.drawable.bt_detail_back_normal, 0);
    }

    public void requestRecommendations() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("skuId", skuId);
        parameters.put("position", "619091");
        // Request code 1011 is how onEnd routes this reply to RecommendListResponse.
        RequestSender.send(this, this, 1, "diviner", parameters, false, 1011);
    }

    private void initViews() {
        scrollView = (ReboundScrollView) findViewById(R.id.sv_main_product_detail);
        moreButton = (ImageView) findViewById(R.id.iv_order_detail_more);
        titleNameView = (TextView) findViewById(R.id.tv_prduct_detail_title_name);
        shareButton = (ImageView) findViewById(R.id.iv_order_detail_classfiy);
        backButton = (ImageButton) findViewById(R.id.img_product_detail_navigation_left_btn);
        productImage = (ImageView) findViewById(R.id.iv_product_detail_pic);
        productImage.setImageResource(R.drawable.placeholderid);
        addCartButton = (Button) findViewById(R.id.btn_add_shop_car);
        watchButton = (TextView) findViewById(R.id.tv_watch_product_detail);
        priceText = (TextView) findViewById(R.id.tv_product_money);
        brandText = (TextView) findViewById(R.id.tv_product_brand_name);
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        giftContainer = (LinearLayout) findViewById(R.id.ll_gift);
        contentContainer = (LinearLayout) findViewById(R.id.ll_product_detail_content);
        topBar = (RelativeLayout) findViewById(R.id.rl_product_detail_top);
        watchDetailLayout = (RelativeLayout) findViewById(R.id.rl_watch_detail);
        // The top bar gets a color background and then alpha 0, so it starts fully transparent
        // over the product image.
        topBar.setBackgroundColor(getResources().getColor(R.color.txt_black));
        topBar.getBackground().setAlpha(0);
    }

    /**
     * Slides the add-cart button from one button height below back to translationY 0 over 500 ms,
     * and resets the top bar to a transparent background at alpha 0. buttonShown turns true on the
     * first animation frame, not at once.
     */
    private void showAddCartButton() {
        topBar.setBackgroundColor(getResources().getColor(R.color.transparent_background));
        topBar.getBackground().setAlpha(0);
        ValueAnimator animator = ValueAnimator.ofFloat(addCartButton.getHeight(), 0);
        animator.setTarget(addCartButton);
        animator.setDuration(500).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                addCartButton.setTranslationY((Float) animation.getAnimatedValue());
                buttonShown = true;
            }
        });
    }

    private void hideAddCartButton() {
        // Cleared before the animation starts, so further MOVE events in the same drag do not
        // start another hide animation.
        buttonShown = false;
        // Moves the button down by its own height, for example from 0 to 144 px for a 144 px
        // button, which pushes it below its laid-out position.
        ValueAnimator animator = ValueAnimator.ofFloat(0, addCartButton.getHeight());
        animator.setTarget(addCartButton);
        animator.setDuration(500).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                addCartButton.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_product_detail_navigation_left_btn:
                finish();
                break;
            case R.id.btn_add_shop_car:
                if (productDetail != null) {
                    // The dialog is built once per loaded sku. reloadSku and gift taps set this
                    // field to null, so the next click builds a dialog for the new sku.
                    if (addCartDialog == null) {
                        CheckStockBean bean = new CheckStockBean();
                        bean.setSku("" + productDetail.getProductBasicVO().getSkuId());
                        bean.setBuyNum("1");
                        // Category path joined with commas: cat1 1, cat2 2 and cat3 3 give
                        // "1,2,3".
                        bean.setCat(productDetail.getProductBasicVO().getCat1() + "," + productDetail.getProductBasicVO().getCat2() + "," + productDetail.getProductBasicVO().getCat3());
                        bean.setVenderId("" + productDetail.getProductBasicVO().getVenderId());
                        bean.setFqsp("0");
                        bean.setShopId("" + productDetail.getProductBasicVO().getShopId());
                        // Runs before the dialog is constructed, and the dialog receives the same
                        // basic info object.
                        ProductDetailLoader.buildSpecSelection(productDetail.getProductBasicVO());
                        addCartDialog = new StockDialog(this, productDetail.getProductBasicVO(),
                                0, bean, this);

                    }
                    // Each click shows the existing dialog again, anchored on the scroll view.
                    addCartDialog.show(scrollView);
                    addCartDialog.setListener(this);
                }
                break;
            case R.id.iv_order_detail_more:
                if (morePopup == null) {
                    morePopup = new MorePopup(this);
                }
                morePopup.showBelow(moreButton);
                break;
            case R.id.iv_order_detail_classfiy: {
                // Sharing needs the sku request to have finished.
                if (productDetail == null) {
                    break;
                }
                HashMap<String, String> wechatMap = new HashMap<>();
                wechatMap.put("title", productDetail.getProductBasicVO().getSkuName());
                wechatMap.put("text", "我在SAMPLEMALL上发现了一个精品,与你分享");
                // imageUrl is the static field that playEntranceAnimation builds from the image
                // domain, the size path and the first image name.
                wechatMap.put("pictureUrl", imageUrl);
                wechatMap.put("targetUrl", UrlConfig.productUrl + productDetail.getProductBasicVO().getSkuId());
                ShareActivity.start(this, wechatMap);
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|48", "", productDetail.getProductBasicVO().getSkuId(), new HashMap<String, String>(), "", "", "");
                break;
            }
            case R.id.tv_watch_product_detail:
                // Repeat taps that ClickUtil.isFastClick flags are dropped. This path opens the
                // dialog with showRate true, while the scroll-to-bottom path passes false.
                if (!ClickUtil.isFastClick() && productDetail != null) {
                    showDetailDialog(true);
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051715|60", "", productDetail.getProductBasicVO().getSkuId(), new HashMap<String, String>(), "", "", "");
                }
                break;
        }
    }

    public void showDetailDialog(boolean showRate) {
        // Only one detail dialog at a time; onDismiss clears the field so it can open
        // again.
        if (detailDialog == null) {
            Bundle bundle = new Bundle();
            // The arguments carry the detail bean, the recommendation list (null if its reply has
            // not arrived yet) and the showRate flag under the key isClick.
            bundle.putSerializable("ProductDetailBean", productDetail);
            bundle.putSerializable("RecommendList", (Serializable) recommendList);
            bundle.putBoolean("isClick", showRate);
            detailDialog = new ProductDetailDialogFragment();
            detailDialog.setOnDismissListener(this);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            detailDialog.setArguments(bundle);
            transaction.add(detailDialog, "productDetailDialogFragment");
            // commitAllowingStateLoss lets the dialog be added even after the activity state has
            // been saved, where commit would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Runs the UI work posted from onEnd, and its message codes match the request codes. It is
     * created with the activity, so it handles messages on the thread that built the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // onEnd sets this code only when productDetail parsed to non-null. Otherwise the
                // message arrives with what 0 and matches no case.
                case 1003:
                    playEntranceAnimation();
                    break;
                case 1009:
                    ToastUtils.showAddCartResult("加入购物车成功");
                    // Closes the cart dialog after a successful add but keeps the field, so the
                    // next click reuses the same dialog.
                    addCartDialog.dismiss();
                    break;
                case 1011:
                    recommendList = (List<RecommendBean>) msg.obj;
                    // An empty list is stored but not pushed. An open dialog gets a non-empty list
                    // at once; otherwise showDetailDialog reads recommendList later.
                    if (recommendList.size() > 0 && detailDialog != null) {
                        detailDialog.setRecommendList(recommendList);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 10000 carries a chosen AddressBean back, which is handed to whichever
            // of the two dialogs currently exists.
            case 10000:
                if (data != null) {
                    AddressBean addressBean = (AddressBean) data.getSerializableExtra("AddressBean");
                    if (detailDialog != null) {
                        detailDialog.updateAddress(addressBean);
                    }
                    if (addCartDialog != null) {
                        addCartDialog.updateAddress(addressBean);
                    }
                }
                break;
        }
    }

    public void requestSku(String skuId) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("sku", skuId);
        // Request code 1003 is also used for gift and reload skus, so each reply replaces
        // productDetail and replays the entrance animation.
        RequestSender.send(this, this, 1, "sku/app/all", parameters, false, 1003);
    }

    /**
     * 商品正确请求后显示主页面
     */
    @Override
    public void onEnd(HttpResponse response) {
        // A missing request code leaves type 0 and falls to default. A non-numeric code makes
        // parseInt throw NumberFormatException.
        int type = 0;
        if (!StringUtils.isNullOrEmpty(response.getRequestCode())) {
            type = Integer.parseInt(response.getRequestCode());
        }
        switch (type) {
            case 1003:
                ProductDetailResponse productDetailParser = new ProductDetailResponse();
                productDetailParser.parseJson(response.getBody());
                productDetail = productDetailParser.getProductDetail();
                Message message = Message.obtain();
                if (productDetail != null) {
                    message.what = 1003;
                }
                handler.sendMessage(message);
                break;
            case 1009: {
                // Loading is turned off before parsing. The success toast is sent only for a
                // reply that parsed as a success.
                addCartDialog.setLoading(false);
                SuccessFlagResponse parser = new SuccessFlagResponse();
                parser.parseJson(response.getBody());
                if (parser.getParsed()) {
                    Message msg = Message.obtain();
                    msg.what = 1009;
                    handler.sendMessage(msg);
                }
            }
            break;
            case 1011: {
                RecommendListResponse parser = new RecommendListResponse();
                parser.parseJson(response.getBody());
                List<RecommendBean> result = parser.getRecommendList();
                Message msg = Message.obtain();
                // A null list posts nothing, so recommendList keeps its earlier value.
                if (result != null) {
                    msg.what = 1011;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Y of the previous touch event, updated after every event the listener sees.
     */
    int lastTouchY = 0;
    /**
     * Set by an upward drag of more than 20 px between two touch events, and cleared once the
     * detail dialog opens on release.
     */
    boolean dismissOnRelease = false;

    /**
     * True once the visible bottom reaches the content bottom. For example, scrollY 800 plus
     * height 1200, against a child measured at 2000, gives 2000 >= 2000.
     */
    public boolean isScrolledToBottom() {
        return scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getMeasuredHeight();
    }

    /**
     * Needs productDetail to be non-null, which handler case 1003 ensures. It fills the views from
     * the sku detail and animates only the rows that received content.
     */
    public void playEntranceAnimation() {
        // Installed on each sku load, and a later call replaces the earlier listener.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        topBar.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case MotionEvent.ACTION_UP:
                        showAddCartButton();
                        Log.e("ACTION_UP", "deltay==" + 0);
                        // Pulling up past the end and releasing opens the detail dialog without
                        // the rate view.
                        if (isScrolledToBottom() && dismissOnRelease) {
                            showDetailDialog(false);
                            dismissOnRelease = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For example, lastTouchY 500 and y 470 give -30, which is below -20, so
                        // the drag counts as upward.
                        if (y - lastTouchY < -20) {
                            dismissOnRelease = true;
                        }
                        if (buttonShown) {
                            hideAddCartButton();
                        }
                        break;
                }
                lastTouchY = y;
                // Returning false leaves the event to the scroll view, so it keeps scrolling and
                // rebounding.
                return false;
            }
        });
        // The button slides up into place from one button height below over 400 ms. The image then
        // shrinks from 1.1 to 1 around its center during the following 400 ms.
        Animation addCartButtonAnimation = new TranslateAnimation(0, 0, addCartButton.getHeight(), 0);
        addCartButtonAnimation.setDuration(400);
        addCartButton.startAnimation(addCartButtonAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1, 1.1f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setStartOffset(400);
        productImage.startAnimation(scaleAnimation);
        List<Animator> animatorSet = new ArrayList<>();
        // Each row rises 30 px. Durations are 600 ms for brand, 800 for name, 1000 for price and
        // gifts and 1200 for watch-detail, so lower rows finish later.
        ValueAnimator brandAnimation = ValueAnimator.ofFloat(0, -30);
        brandAnimation.setTarget(brandText);
        brandAnimation.setDuration(600);
        brandAnimation.setInterpolator(new AccelerateInterpolator());
        brandAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                brandText.setTranslationY((Float) animation.getAnimatedValue());
                buttonShown = true;
            }
        });
        ValueAnimator productNameAnimation = ValueAnimator.ofFloat(0, -30);
        productNameAnimation.setTarget(productNameView);
        productNameAnimation.setDuration(800);
        productNameAnimation.setInterpolator(new AccelerateInterpolator());
        productNameAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                productNameView.setTranslationY((Float) animation.getAnimatedValue());
                buttonShown = true;
            }
        });
        ValueAnimator priceAnimation = ValueAnimator.ofFloat(0, -30);
        priceAnimation.setTarget(priceText);
        priceAnimation.setDuration(1000);
        priceAnimation.setInterpolator(new AccelerateInterpolator());
        priceAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                priceText.setTranslationY((Float) animation.getAnimatedValue());
                buttonShown = true;
            }
        });
        ValueAnimator giftAnimation = ValueAnimator.ofFloat(0, -30);
        giftAnimation.setTarget(giftContainer);
        giftAnimation.setInterpolator(new AccelerateInterpolator());
        giftAnimation.setDuration(1000);
        giftAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                giftContainer.setTranslationY((Float) animation.getAnimatedValue());
                buttonShown = true;
            }
        });
        ValueAnimator watchDetailAnimation = ValueAnimator.ofFloat(0, -30);
        watchDetailAnimation.setDuration(1200);
        watchDetailAnimation.setInterpolator(new AccelerateInterpolator());
        watchDetailAnimation.setTarget(watchDetailLayout);
        watchDetailAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                watchDetailLayout.setTranslationY((Float) animation.getAnimatedValue());
                buttonShown = true;
            }
        });
        SpecificationBean sku = productDetail.getProductBasicVO();
        String url = "";
        if (sku != null) {
            ProductDetailBean.ImgRule imgRule = productDetail.getImgRule();
            if (imgRule != null) {
                ProductDetailBean.SizeKV sizeKV = imgRule.getSizeKV();
                // Writes the image domain and size paths into static ImageConfig fields, so the
                // values persist after this screen closes.
                ImageConfig.domain = "http://" + imgRule.getDomain();
                if (sizeKV != null) {
                    ImageConfig.size1080x1382 = sizeKV.get_$1080x1382();
                    ImageConfig.size1080x1080 = sizeKV.get_$1080x1080();
                    ImageConfig.size270x120 = sizeKV.get_$270x120();
                    ImageConfig.size300x300 = sizeKV.get_$300x300();
                }
                // The image is 1.1 times the screen width on both sides: 1080 px gives 1188 x
                // 1188. A long image becomes 1188 x 1520 after the 1.28 factor (1520.64
                // truncated).
                int width = (int) (ScreenUtils.getScreenSize(this)[0] * 1.1f);
                int height = (int) (ScreenUtils.getScreenSize(this)[0] * 1.1f);
                if (sku.isLongImg() && sizeKV != null) {
                    url = sizeKV.get_$1080x1382();
                    height = (int) (height * 1.28);
                } else if (sizeKV != null) {
                    url = sizeKV.get_$1080x1080();
                }
                if (sku.getImage() != null && sku.getImage().size() > 0) {
                    // The URL is the domain, the size path and the first image name joined
                    // together. With no images, the layout and the load are skipped and the
                    // placeholder stays.
                    imageUrl = ImageConfig.domain + url + sku.getImage().get(0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.gravity = Gravity.CENTER;
                    productImage.setLayoutParams(params);
                    ImageLoader.loadWithPlaceholder(this, productImage, imageUrl, 0, 0);
                }
            }

            if (sku != null) {
                boolean hasBrand = false;
                if (sku.getBrandInfo() != null && !StringUtils.isBlank(sku.getBrandInfo().getEBrandName())) {
                    hasBrand = true;
                    // Animators are added only for rows that received text, so empty rows stay
                    // still.
                    animatorSet.add(brandAnimation);
                    brandText.setText(sku.getBrandInfo().getEBrandName());
                }
                if (!StringUtils.isBlank(sku.getPName())) {
                    animatorSet.add(productNameAnimation);
                    productNameView.setText(sku.getPName());
                }

            }
            ProductDetailBean.ProductDynamicInfoVOBean dynamicInfoVO = productDetail.getProductDynamicInfoVO();
            if (dynamicInfoVO != null) {
                PriceUtils.setPriceTextWithUnit(this, priceText, dynamicInfoVO.getPrice(), true, 0);
                animatorSet.add(priceAnimation);
                // A price that contains "-" or equals "0.00" disables adding to cart. An empty
                // price leaves the button enabled.
                if (!TextUtils.isEmpty(dynamicInfoVO.getPrice()) && (dynamicInfoVO.getPrice().contains("-") || "0.00".equals(dynamicInfoVO.getPrice()))) {
                    addCartButton.setEnabled(false);
                } else {
                    addCartButton.setEnabled(true);
                }
                if (dynamicInfoVO.getPromTags() != null && dynamicInfoVO.getPromTags().size() > 0) {
                    List<ProductDetailBean.ProductDynamicInfoVOBean.PromTagsBean> gift = dynamicInfoVO.getPromTags();
                    if (gift != null && gift.size() > 0) {
                        // Only the first promotion tag is checked, and only code "10" shows gifts.
                        if ("10".equals(gift.get(0).getCode())) {
                            animatorSet.add(giftAnimation);
                            showGifts(gift.get(0).getGifts());
                        }
                    }
                }
            }
            // The watch-detail row always animates when sku is non-null. With a null sku the set
            // is empty and nothing moves.
            animatorSet.add(watchDetailAnimation);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorSet);
        // AnimatorSet.setInterpolator applies to every child, replacing each child's own
        // AccelerateInterpolator with one of factor 5.
        set.setInterpolator(new AccelerateInterpolator(5));
        set.start();
    }

    /**
     * Rebuilds the gift rows from scratch, with one single-line, ellipsized, centered TextView per
     * gift.
     */
    public void showGifts(List<ProductDetailBean.ProductDynamicInfoVOBean.PromTagsBean.GiftsBean> list) {
        if (giftContainer.getChildCount() > 0) {
            giftContainer.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(this);
            final ProductDetailBean.ProductDynamicInfoVOBean.PromTagsBean.GiftsBean gift = list.get(i);
            textView.setText("赠品：" + gift.getNm());
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            textView.setTextSize(ScreenUtils.getTextSize(4, this));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DensityUtils.dp2px(this, 3), 0, DensityUtils.dp2px(this, 3));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dropping the dialog makes the next add-cart click build one for the gift
                    // sku, which requestSku then loads as the displayed product.
                    addCartDialog = null;
                    requestSku(gift.getSid());
                }
            });
            giftContainer.addView(textView);
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onError(HttpError error) {
        // A failed request only clears the cart dialog's loading state. Sku or recommendation
        // failures leave the screen as it is.
        if (addCartDialog != null) {
            addCartDialog.setLoading(false);
        }
    }

    @Override
    public void addToCart(String num, String from, String venderId) {
        // Loading stays on until onEnd case 1009 or onError clears it.
        addCartDialog.setLoading(true);
        MainSkuBean mainSkuBean = new MainSkuBean();
        mainSkuBean.setId(from);
        // num must be a decimal integer string. Anything else throws NumberFormatException before
        // the request is sent.
        mainSkuBean.setNum(Integer.parseInt(num));
        // Request code 1009 routes the reply to SuccessFlagResponse in onEnd.
        CartRequests.submitSingleSku(2, this, new HttpRequest(this), mainSkuBean, 1009);
    }

    @Override
    public void reloadSku(String skuId) {
        addCartDialog.dismiss();
        addCartDialog = null;
        requestSku(skuId);
    }

    /**
     * Static, so it outlives this activity. It is set when the product image URL is built and read
     * by the share click.
     */
    public static String imageUrl = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cart dialog that is not showing stays in the field, and morePopup is handled the same
        // way.
        dismissCartDialog();
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            morePopup = null;
        }
        // Glide.clear cancels any pending load into productImage and releases its resources.
        Glide.clear(productImage);
    }

    /**
     * Dismisses and drops the cart dialog only when it is showing.
     */
    public void dismissCartDialog() {
        if (addCartDialog != null && addCartDialog.isShowing()) {
            addCartDialog.dismiss();
            addCartDialog = null;
        }
    }

    @Override
    public void onDismiss() {
        detailDialog = null;
    }
}
