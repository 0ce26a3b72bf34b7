/*
 * Shows a product's details as a full-width dialog. The dialog holds an expandable list with three
 * fixed groups, a header of extra product images, and a footer with shop info and a paged strip of
 * recommendations. Its data come from the fragment arguments or from network results. onEnd parses
 * those results and posts a message code to messageHandler: 1003 for the detail, 1009 for
 * add-to-cart, 1011 for recommendations. Scrolling the list slides the add-to-cart button away and
 * back, and pulling the list down closes the dialog. The add-to-cart flow runs through a
 * ShopCarPopWindow, whose loading state onAddToCart sets and onEnd or onError clears.
 */
package com.jd.toplife.fragment;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jd.app.AppConfig;
import com.jd.app.ImageUrlConfig;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.imageutil.ImageLoader;
import com.jd.pulltorefresh.PtrClassicFrameLayout;
import com.jd.pulltorefresh.PtrDefaultHandler;
import com.jd.pulltorefresh.PtrFrameLayout;
import com.jd.pulltorefresh.PtrHandler;
import com.jd.toplife.R;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.activity.ShareActivity;
import com.jd.toplife.activity.ShopActivity;
import com.jd.toplife.adapter.ProductDetailAdapter;
import com.jd.toplife.adapter.ProductRecommendAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.api.ProductDetailResponse;
import com.jd.toplife.api.RecommendListResponse;
import com.jd.toplife.api.SuccessFlagResponse;
import com.jd.toplife.bean.CheckStockBean;
import com.jd.toplife.bean.MainSkuBean;
import com.jd.toplife.bean.OrderDetailExpandChildBean;
import com.jd.toplife.bean.OrderDetailExpandGroupBean;
import com.jd.toplife.bean.ProductDetailBean;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.bean.RecommendBean;
import com.jd.toplife.bean.SpecificationBean;
import com.jd.toplife.cart.ProductDetailLoader;
import com.jd.toplife.request.CartRequests;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.widget.CustomExpandableListView;
import com.jd.toplife.widget.OrderDetailPopup;
import com.jd.toplife.widget.ShopCarPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Product detail shown as a bottom dialog over the product page (ProductDetailNewActivity). It implements the HTTP
 * callback and the cart popup callbacks itself, so network results come back through onEnd and are
 * passed to the main thread through messageHandler.
 */
@Deprecated
public class ProductDetailDialogFragment extends DialogFragment
        implements View.OnClickListener, HttpGroup.FullCallback,
        ShopCarPopWindow.PopCallback, ShopCarPopWindow.AddCartListener {

    private View rootView;
    private View footerView;
    private View headerView;
    /**
     * 更多的Button
     */
    private ImageView moreButton;

    /**
     * 分享的Button
     */
    private ImageView shareButton;

    /**
     * 加入购物车的Button
     */
    private Button addToCartButton;

    /**
     * 返回按钮
     */
    private ImageButton backButton;
    private RelativeLayout topBarLayout;
    /**
     * True once the button is shown or sliding back. hideCartButton clears it at its start, and
     * each frame of the show animation sets it again.
     */
    private boolean cartButtonShown = true;

    /**
     * 详细产品页面的产品Id
     */
    private String skuId;

    private CustomExpandableListView expandListView;
    private ProductDetailAdapter expandAdapter;

    private PtrClassicFrameLayout pullRefreshLayout;
    private List<OrderDetailExpandGroupBean> groupBeans;

    private ProductDetailBean productDetail;
    private BaseActivity productActivity;
    private ShopCarPopWindow skuPopup;
    private OrderDetailPopup moreMenu;

    private LinearLayout headerExtraLayout;
    private ViewPager productViewPager;
    private ProductRecommendAdapter recommendPagerAdapter;

    private LinearLayout indicatorLayout;
    private List<ProductRecommendFragment> recommendFragments;
    private TextView shopNameView;
    private TextView productShopNameView;
    private ImageView shopLogoView;
    private RelativeLayout shopInfoLayout;
    /**
     * Taken from the "isClick" argument; when true, loadArguments scrolls the list to the
     * description content after building it.
     */
    private boolean shouldScrollOnLoad;

    /**
     * Starts empty and is replaced by the "RecommendList" argument, which may be absent and leave
     * it null, or by a 1011 message.
     */
    private List<RecommendBean> recommendList = new ArrayList<>();
    private DismissListener dismissListener;
    /**
     * Built with no Looper argument, so it runs its messages on the looper of the thread that
     * creates the fragment. Callbacks from other threads reach the views only through it.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1003:
                    // A 1003 message is sent only when a new productDetail was parsed;
                    // loadArguments keeps it (the arguments are read only while there is none)
                    // and rebuilds the list from it.
                    loadArguments();
                    break;

                case 1009:
                    ToastUtils.showAddCartResult("加入购物车成功");
                    skuPopup.dismiss();
                    break;

                case 1011:
                    // Non-empty lists rebuild the pager; an empty list keeps the current pages.
                    recommendList = (List<RecommendBean>) msg.obj;
                    if (recommendList.size() > 0) {
                        showRecommend(recommendList);
                    }
                    break;
            }
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content, which happens
        // after this method returns.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
        rootView = inflater.inflate(R.layout.activity_product_detail_new_second, container);
        // Header and footer are inflated without a parent so that loadArguments can add them to
        // the list later.
        footerView = inflater.inflate(R.layout.expend_foot_view, null);
        headerView = inflater.inflate(R.layout.expend_header_view, null);
        // initViews needs all three inflated views, so it runs only after the inflations above.
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int width;
        DisplayMetrics dm = new DisplayMetrics();          //获取屏幕尺寸
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;                //获取屏幕宽度
        // The width becomes the full screen width, while the height keeps whatever the window
        // attributes already hold.
        int height = getDialog().getWindow().getAttributes().height;
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xFF000000));
        // The views exist by now, so the list can be filled before the click listeners are
        // attached.
        loadArguments();
        bindClickListeners();
    }

    /**
     * All four buttons go to onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        // When there is no activity, every view field stays null, and the later calls in
        // onActivityCreated would throw.
        productActivity = (BaseActivity) getActivity();
        if (productActivity == null) {
            return;
        }
        moreButton = (ImageView) rootView.findViewById(R.id.iv_order_detail_more);
        shareButton = (ImageView) rootView.findViewById(R.id.iv_order_detail_classfiy);
        backButton = (ImageButton) rootView.findViewById(R.id.img_product_detail_navigation_left_btn);
        addToCartButton = (Button) rootView.findViewById(R.id.btn_add_shop_car);
        topBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_product_detail_top);
        // The colour is set first so that there is a background drawable whose alpha can be
        // zeroed; the bar starts fully transparent.
        topBarLayout.setBackgroundColor(getResources().getColor(R.color.txt_black));
        topBarLayout.getBackground().setAlpha(0);
        expandListView = (CustomExpandableListView) rootView.findViewById(R.id.expend_listview);
        headerExtraLayout = (LinearLayout) headerView.findViewById(R.id.ll_expand_header);
        productViewPager = (ViewPager) footerView.findViewById(R.id.product_viewpager_order_detail);
        shopNameView = (TextView) footerView.findViewById(R.id.tv_order_detail_shop_name);
        productShopNameView = (TextView) footerView.findViewById(R.id.tv_product_detail_shop_name);
        shopLogoView = (ImageView) footerView.findViewById(R.id.icon_iamge_shop);
        indicatorLayout = (LinearLayout) footerView.findViewById(R.id.ll_indicator);
        shopInfoLayout = (RelativeLayout) footerView.findViewById(R.id.rl_shop_info);
        expandListView.setFocusable(false);
        pullRefreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pullscrollview);
        pullRefreshLayout.setLastUpdateTimeRelateObject(this);
        // A pull is allowed only when the list is at its top. Starting a "refresh" dismisses the
        // dialog, so a pull past the threshold closes it instead of reloading.
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, expandListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                dismissDialog();
            }
        });
        // A release triggers at 1.2 times the header height, and the header itself is hidden, so
        // the user only sees the list move.
        pullRefreshLayout.setResistance(1.7F);
        pullRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2F);
        pullRefreshLayout.setDurationToClose(200);
        pullRefreshLayout.setDurationToCloseHeader(1000);
        pullRefreshLayout.setPullToRefresh(false);
        pullRefreshLayout.disableWhenHorizontalMove(true);
        pullRefreshLayout.setKeepHeaderWhenRefresh(true);
        pullRefreshLayout.getHeaderView().setVisibility(View.GONE);
        // This runs before layout, when the button height is still 0, so the animation goes from 0
        // to 0. It only makes the bar transparent and sets cartButtonShown.
        showCartButton();
        expandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A touch drag hides the button, but only if it is shown, so a long drag does not
                // restart the animation. Idle brings it back; a fling changes nothing.
                if (scrollState == SCROLL_STATE_IDLE) {
                    showCartButton();
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (cartButtonShown) {
                        hideCartButton();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void showCartButton() {
        topBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent_background));
        topBarLayout.getBackground().setAlpha(0);
        // Animates translationY from the button's height down to 0 over 500 ms; for a 144 px
        // button it runs 144 → 0, sliding the button up into place.
        ValueAnimator animator = ValueAnimator.ofFloat(addToCartButton.getHeight(), 0f);
        animator.setTarget(addToCartButton);
        animator.setDuration(500).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                addToCartButton.setTranslationY((float) animation.getAnimatedValue());
                cartButtonShown = true;
            }
        });
    }

    private void hideCartButton() {
        cartButtonShown = false;
        topBarLayout.setBackgroundColor(productActivity.getResources().getColor(R.color.white));
        // The reverse of showCartButton: translationY goes from 0 to the button's height, pushing
        // the button below its own bottom edge while the bar turns white.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, addToCartButton.getHeight());
        animator.setTarget(addToCartButton);
        animator.setDuration(500).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                addToCartButton.setTranslationY((float) animation.getAnimatedValue());
            }
        });
    }


    /**
     * Used by the pull-down gesture. onDestroy calls the listener as well.
     */
    private void dismissDialog() {
        dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Builds the whole list from the Bundle, or from the detail parsed later (message 1003): the
     * header and footer are added once, and the header's images are replaced.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        // Arguments are read only while there is no detail, so a detail parsed from a 1003
        // response is not overwritten on the next pass.
        if (args != null && productDetail == null) {
            productDetail = (ProductDetailBean) args.getSerializable("ProductDetailBean");
            recommendList = (List<RecommendBean>) args.getSerializable("RecommendList");
            shouldScrollOnLoad = args.getBoolean("isClick");
        }
        if (productDetail == null) {
            return;
        }
        // Each of the three groups gets exactly one child, with child type 1, 2 or 3 following the
        // group order; ProductDetailAdapter receives these with the detail.
        groupBeans = new ArrayList<OrderDetailExpandGroupBean>();
        List<String> groupNames = new ArrayList<String>();
        groupNames.add("商品描述");
        groupNames.add("产品说明");
        groupNames.add("服务说明");
        for (int i = 0; i < groupNames.size(); i++) {
            OrderDetailExpandGroupBean group = new OrderDetailExpandGroupBean();
            group.setDetialGroupName(groupNames.get(i));
            group.setItem_type(1);
            List<OrderDetailExpandChildBean> childs = new ArrayList<OrderDetailExpandChildBean>();
            if (i == 0) {
                OrderDetailExpandChildBean child = new OrderDetailExpandChildBean();
                child.setChild_item_type(1);
                childs.add(child);
            } else if (i == 1) {
                OrderDetailExpandChildBean child = new OrderDetailExpandChildBean();
                child.setChild_item_type(2);
                childs.add(child);
            } else if (i == 2) {
                OrderDetailExpandChildBean child = new OrderDetailExpandChildBean();
                child.setChild_item_type(3);
                childs.add(child);
            }
            group.setChildBeanList(childs);
            groupBeans.add(group);
        }
        expandAdapter = new ProductDetailAdapter(productActivity, groupBeans, productDetail);
        if (recommendList != null) {
            showRecommend(recommendList);
        }
        // loadArguments can run again after a 1003 message; a header count of 0 marks the first
        // pass, so the header and footer are never added twice.
        if (expandListView.getHeaderViewsCount() == 0) {
            expandListView.addHeaderView(headerView);
            expandListView.addFooterView(footerView);
        }
        // The header and footer go in before setAdapter, which older ListView versions require.
        expandListView.setAdapter(expandAdapter);
        //不显示分组指示图标
        expandListView.setGroupIndicator(null);
        //默认展开
        expandListView.expandGroup(0);
        if (productDetail != null) {
            // The button is disabled when the price contains "-", as in "100-200", or is exactly
            // "0.00". An empty price, or one like "199.00", leaves it enabled.
            if (!TextUtils.isEmpty(productDetail.getProductDynamicInfoVO().getPrice()) &&
                    (productDetail.getProductDynamicInfoVO().getPrice().contains("-") ||
                            "0.00".equals(productDetail.getProductDynamicInfoVO().getPrice()))) {
                addToCartButton.setEnabled(false);
            } else {
                addToCartButton.setEnabled(true);
            }

            // Final so that the shop click listener below can read it.
            final SpecificationBean basicInfo = productDetail.getProductBasicVO();
            if (basicInfo != null) {
                this.skuId = basicInfo.getSkuId();
            }

            if (basicInfo != null && basicInfo.getShopInfo() != null) {
                shopNameView.setText(basicInfo.getShopInfo().getName());
                // The count is shown only when it is non-empty and not "0": "25" becomes "25  商品",
                // and anything else hides the view.
                if (!StringUtils.isNullOrEmpty(basicInfo.getShopInfo().getpCount())
                        && !"0".equals(basicInfo.getShopInfo().getpCount())) {
                    productShopNameView.setText(basicInfo.getShopInfo().getpCount() + "  商品");
                    productShopNameView.setVisibility(View.VISIBLE);
                } else {
                    productShopNameView.setVisibility(View.GONE);
                }
                String shopUrl = ImageUrlConfig.imageUrlPrefix + ImageUrlConfig.shopLogoPath
                        + basicInfo.getShopInfo().getLogo();
                Glide.with(ProductDetailDialogFragment.this).load(shopUrl).into(shopLogoView);
            }

            ProductDetailBean.SizeKV kv = productDetail.getImgRule().getSizeKV();
            // Clearing first makes a second pass replace the images instead of appending to them.
            headerExtraLayout.removeAllViews();
            if (basicInfo != null && basicInfo.getImage() != null && basicInfo.getImage().size() > 0) {
                // Starts at index 1, so the first image is never added here; with 4 images, 3
                // views are created.
                for (int i = 1; i < basicInfo.getImage().size(); i++) {
                    ImageView imageView = new ImageView(productActivity);
                    int[] screenSize = DeviceUtils.getScreenSize(productActivity);
                    int width = screenSize[0];
                    int height = width;
                    String key = null;
                    if (basicInfo.isLongImg()) {
                        key = kv.get_$1080x1382();
                        // Long images get a height of 1.28 × width: on a 1080 px screen, (int)
                        // 1382.4 = 1382. Other images are square.
                        height = (int) (1.28 * width);
                    } else {
                        key = kv.get_$1080x1080();
                    }

                    String pictureUrl = ImageUrlConfig.imageUrlPrefix + key + basicInfo.getImage().get(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, height);
                    // A 1 dp top margin leaves a thin gap between stacked images.
                    params.setMargins(0, DensityUtils.dp2px(productActivity, 1.0F), 0, 0);
                    imageView.setLayoutParams(params);
                    ImageLoader.loadForFragment(ProductDetailDialogFragment.this, imageView, pictureUrl);
                    headerExtraLayout.addView(imageView);
                }
            }

            shopInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (basicInfo != null) {
                        // Opens the shop by vender id, then records the tap together with the
                        // product's sku, shop and vender ids.
                        ShopActivity.launch(productActivity, basicInfo.getVenderId());
                        MaTracker.trackEventWithFloor("TOPLIFE_2017051715|61","",
                                productDetail.getProductBasicVO().getSkuId(), new HashMap<String, String>(), "",
                                basicInfo.getShopId(), basicInfo.getVenderId());
                    }
                }
            });
        }
        if (shouldScrollOnLoad) {
            // The header is flat position 0 and the expanded first group is 1, so position 2 is
            // that group's child. setSelection then jumps there directly.
            expandListView.smoothScrollToPositionFromTop(2, 200);
            expandListView.setSelection(2);
        }
    }

    public void showRecommend(List<RecommendBean> recommendList) {
        if (recommendList != null) {
            int size;
            // Page count is the item count divided by 3, rounded up: 7 items give 3 pages (3, 3,
            // 1), and 6 give 2.
            if (recommendList.size() % 3 == 0) {
                size = recommendList.size() / 3;
            } else {
                size = recommendList.size() / 3 + 1;
            }
            // recommendFragments is rebuilt for one page or more; the dots show only for more
            // than one page.
            if (size > 0) {
                indicatorLayout.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
                recommendFragments = new ArrayList<ProductRecommendFragment>();
                indicatorLayout.removeAllViews();
                for (int i = 0; i < size; i++) {
                    ImageView indicator = new ImageView(getActivity());
                    indicator.setImageResource(R.drawable.iv_order_detail_viewpager_normal);
                    LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    indicatorParams.leftMargin = 20;
                    indicatorParams.gravity = Gravity.CENTER;
                    indicator.setLayoutParams(indicatorParams);
                    indicatorLayout.addView(indicator);

                    List<RecommendBean> pageList = new ArrayList<RecommendBean>();
                    // Page i takes items 3i to 3i+2, stopping at the end of the list, so only the
                    // last page can be short.
                    for (int j = i * 3; j < (i + 1) * 3; j++) {
                        if (recommendList != null && recommendList.size() > j) {
                            pageList.add(recommendList.get(j));
                        }
                    }
                    ProductRecommendFragment recommendFragment = new ProductRecommendFragment(productActivity, pageList);
                    recommendFragments.add(recommendFragment);
                }
                ((ImageView) indicatorLayout.getChildAt(0)).setImageResource(R.drawable.iv_order_detail_viewpager_selected);
            } else {
                // With no pages, recommendFragments is not rebuilt, so the adapter below gets
                // whatever list the field already holds.
                indicatorLayout.setVisibility(View.GONE);
            }

            recommendPagerAdapter = new ProductRecommendAdapter(
                    getChildFragmentManager(), recommendFragments);
            productViewPager.setAdapter(recommendPagerAdapter);
            // Each call adds one more listener to the same pager; every one of them redraws the
            // dots the same way.
            productViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Every dot is reset and then only the selected page is marked. The dots are
                    // built again on each call, so their count matches the page count.
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.iv_order_detail_viewpager_normal);
                    }
                    ((ImageView) indicatorLayout.getChildAt(position)).setImageResource(R.drawable.iv_order_detail_viewpager_selected);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_shop_car:
                if (productDetail != null) {
                    // The popup and its stock-check data are built on the first tap and reused
                    // later. The stock-check data carry the sku, a quantity of "1", the three
                    // category ids joined as "c1,c2,c3", and the vender and shop ids.
                    if (skuPopup == null) {
                        CheckStockBean checkStockBean = new CheckStockBean();
                        checkStockBean.setSku("" + productDetail.getProductBasicVO().getSkuId());
                        checkStockBean.setBuyNum("1");
                        checkStockBean.setCat(productDetail.getProductBasicVO().getCat1() + ","
                                + productDetail.getProductBasicVO().getCat2() + ","
                                + productDetail.getProductBasicVO().getCat3());
                        checkStockBean.setVenderId("" + productDetail.getProductBasicVO().getVenderId());
                        checkStockBean.setFqsp("0");
                        checkStockBean.setShopId("" + productDetail.getProductBasicVO().getShopId());
                        // Runs on the basic info before the popup is built from that same object.
                        ProductDetailLoader.buildSpecSelection(productDetail.getProductBasicVO());
                        skuPopup = new ShopCarPopWindow(productActivity, productDetail.getProductBasicVO(), 0, checkStockBean, this);
                    }
                    skuPopup.showPopup(expandListView);
                    // The callback is set again after each show, so it always points at this
                    // fragment.
                    skuPopup.setPopCallback(this);
                }
                break;
            case R.id.img_product_detail_navigation_left_btn:
                // Calls dismiss() directly, not dismissDialog, so the listener is reached only
                // through onDestroy.
                dismiss();
                break;
            case R.id.iv_order_detail_more:
                if (moreMenu == null) {
                    moreMenu = new OrderDetailPopup(productActivity);
                }
                // The menu is created once and then toggled, anchored on the more button.
                moreMenu.toggleAnchoredShare(moreButton);
                break;
            case R.id.iv_order_detail_classfiy:
                HashMap<String, String> sharePrams = new HashMap<>();
                // Sharing needs the product detail, as add-to-cart does.
                if (productDetail == null) {
                    break;
                }
                sharePrams.put("title", productDetail.getProductBasicVO().getSkuName());
                sharePrams.put("text", "我在TOPLIFE上发现了一个精品,与你分享");
                // The picture comes from a static field of ProductDetailActivity, and the link is
                // the item URL prefix followed by the sku id.
                sharePrams.put("pictureUrl", ProductDetailActivity.mainPicUrl);
                sharePrams.put("targetUrl", AppConfig.itemUrlPrefix + productDetail.getProductBasicVO().getSkuId());
                ShareActivity.start(productActivity, sharePrams);
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|48", "",
                        productDetail.getProductBasicVO().getSkuId(), new HashMap<String, String>(), "", "", "");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onEnd(DownloadInfo info) {
		String messageStr = info.getMessage();
        // The message string carries the request code; a blank message maps to 0 and falls to the
        // default case.
        int message = StringUtils.isBlank(messageStr) ? 0 : Integer.parseInt(messageStr);
        switch (message) {
            case 1003:// 获取产品详情
                ProductDetailResponse res = new ProductDetailResponse();
                res.parseJson(info.getUrl());
                productDetail = res.getProductDetail();
                // When parsing yields no detail, the message keeps what = 0, which the handler
                // ignores.
                Message msg = Message.obtain();
                if (productDetail != null) {
                    msg.what = 1003;
                }
                messageHandler.sendMessage(msg);
                break;

            case 1009:
                // The popup stops loading before parsing, so it clears whether or not the add
                // succeeds.
                skuPopup.setLoading(false);
                SuccessFlagResponse bean = new SuccessFlagResponse();
                bean.parseJson(info.getUrl());
                // Only a parsed success flag posts 1009, which shows the toast and closes the
                // popup.
                if (bean.getParsed()) {
                    Message msg2 = Message.obtain();
                    msg2.what = 1009;
                    messageHandler.sendMessage(msg2);
                }
                break;

            case 1011:
                RecommendListResponse response = new RecommendListResponse();
                response.parseJson(info.getUrl());
                List<RecommendBean> list = response.getRecommendList();
                Message msg3 = Message.obtain();
                // A null list posts nothing. An empty list is posted, but the handler skips it.
                if (list != null) {
                    msg3.what = 1011;
                    msg3.obj = list;
                    messageHandler.sendMessage(msg3);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(HttpError error) {
        // Only the add-to-cart request (1009) comes here; its sheet stops loading, as in onEnd.
        skuPopup.setLoading(false);
    }

    @Override
    public void onAddToCart(String vendorId, String skuId, String num) {
        // 加购接口调用
        skuPopup.setLoading(true);
        MainSkuBean bean = new MainSkuBean();
        bean.setId(skuId);
        CartRequests.submitSingleSku(2, productActivity, this, bean, 1009);
    }

    @Override
    public void onNowBuy(String flag) {

    }


    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /** A list that arrives after the dialog opened goes the same way as the dialog's own (1011). */
    public void setRecommendList(List<RecommendBean> recommendList) {
        // The list must not be null, because the 1011 case calls size() on it.
        Message.obtain(messageHandler, 1011, recommendList).sendToTarget();
    }

    /** The address picked by the host reaches the open sku popup. */
    public void updateAddress(AddressBean addressBean) {
        // Nothing happens before the first add-to-cart tap creates the popup.
        if (skuPopup != null) {
            skuPopup.onAddressChanged(addressBean);
        }
    }

    /**
     * Called from dismissDialog and from onDestroy.
     */
    public interface DismissListener {

        public void onDismiss();
    }
}
