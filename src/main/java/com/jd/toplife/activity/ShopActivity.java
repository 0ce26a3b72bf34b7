/*
 * Shows a shop or sub-shop page built from server-defined floors. onCreate takes the page id from
 * intent extras or a deep link and issues the page request, plus a shop-info request for ordinary
 * shops. FirstPageCallback stores the page in pageBean and collects every sku id, and
 * loadDynamicPrices sends batched price requests counted in pendingRequests. As each PriceCallback
 * fills priceMap and the count reaches zero, applyDynamicPrices writes prices into the bean, calls
 * renderPage to rebuild the floor views and asks CouponCallback to push coupon states into coupon
 * floors. Scroll events drive updateTitleAlpha, which fades in the sticky search header, and
 * messageHandler handles share, contact and category-tab actions.
 */
package com.jd.toplife.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.jd.app.AppConfig;
import com.jd.app.TLApp;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.common.cache.LogUtil2;
import com.jd.common.cache.PrefUtils;
import com.jd.imageutil.ImageLoadListener;
import com.jd.imageutil.ImageLoader;
import com.jd.pulltorefresh.PtrClassicFrameLayout;
import com.jd.pulltorefresh.PtrDefaultHandler;
import com.jd.pulltorefresh.PtrFrameLayout;
import com.jd.pulltorefresh.PtrHandler;
import com.gyf.barlibrary.ImmersionBar;
import com.jd.toplife.R;
import com.jd.toplife.adapter.ShopTabAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CouponResult;
import com.jd.toplife.bean.DynamicPirceResult;
import com.jd.toplife.bean.DynamicPriceBean;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.bean.ShopCateBean;
import com.jd.toplife.callback.ValueProvider;
import com.jd.toplife.home.AdvertDialogUtil;
import com.jd.toplife.request.CouponApi;
import com.jd.toplife.request.HelpRequests;
import com.jd.toplife.request.PageRequests;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.DynamicViewBuilder;
import com.jd.toplife.utils.FloorManager;
import com.jd.toplife.utils.GoodsListLauncher;
import com.jd.toplife.utils.JumpHandler;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PhoneUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.widget.ListenedScrollView;
import com.jd.toplife.widget.MoreMenuPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import view.StoneModel21;
import view.StoneModelBase;

/**
 * Suppresses lint for inflating topBar and bottomEmptyBar with a null parent and for the anonymous
 * Handler subclass held in messageHandler.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class ShopActivity extends BaseActivity implements View.OnClickListener {

    // Static copies of the app's screen size, written on every onCreate, so every instance shares
    // the last values.
    public static int screenWidth;
    public static int screenHeight;
    // Static flag reset to false on every onCreate.
    public static boolean pageLoaded = false;
    private GridView categoryGrid;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout container;
    ListenedScrollView scrollView;

    private ImageView moreButton;
    private ImageView backButton;
    private ImageView categoryButton;

    // Starts as the trimmed "shop_page_id" extra and may be replaced by a deep-link "venderId" or,
    // for sub-shops, by the vender id returned with the page; used for requests, tracking, search,
    // category launch and the fallback share link.
    private String pageId;
    // The four share fields are filled from the page's share info and stay null until then; empty
    // ones fall back to defaults when sharing.
    private String shareTitle;
    private String shareDesc;
    private String shareImgUrl;
    private String shareLink;

    // Set only when a page response carries at least one floor; the category, search and tab
    // handlers read its keyword from here.
    private FirstPageBean pageBean;

    public int count = 100;
    // Starts as opaque white and is replaced by a pixel sampled from the shop logo;
    // updateTitleAlpha uses it as the search header background.
    private int statusBarColor = 0xFFFFFFFF;
    private ImmersionBar statusBar = ImmersionBar.with(this);
    // Providers returned by FloorManager for the current render; cleared at the start of each
    // renderPage and scanned by CouponCallback for coupon floors.
    private ArrayList<ValueProvider> floorViews = new ArrayList<>();

    // Rebuilt from the category floor on every render and passed whole to the category activity.
    private ArrayList<ShopCateBean> categoryBeans = new ArrayList<>();
    private boolean isSubShop = false;
    // Set once from pageId in onCreate and never replaced by the vender id, so refreshes and the
    // sub-shop share link keep using the original sub-shop id.
    private String subShopId;
    private String shopName;

    // Opens an ordinary shop page; the id travels as the "shop_page_id" extra that onCreate reads.
    public static void launch(BaseActivity activity, String pageId) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("shop_page_id", pageId);
        activity.startActivity(intent);
    }

    // Same as launch but also sets the boolean "isSubShop" extra, which switches onCreate to the
    // sub-shop request path.
    public static void launchSubShop(BaseActivity activity, String pageId) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("shop_page_id", pageId);
        intent.putExtra("isSubShop", true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are set up before any request is sent, because the callbacks write into
        // categoryGrid, refreshLayout, topBar and searchLayout.
        super.onCreate(savedInstanceState);
        LogUtil2.log("ShopActivity", "onCreate");
        setContentView(R.layout.activity_shop_new);
        screenWidth = TLApp.screenWidth;
        screenHeight = TLApp.screenHeight;
        initViews();
        initTopViews();
        pageLoaded = false;
        pageId = getIntent().getStringExtra("shop_page_id");
        isSubShop = getIntent().getBooleanExtra("isSubShop", false);
        if (!TextUtils.isEmpty(pageId)) {
            pageId = pageId.trim();
        }
        // A deep link with this scheme overrides the extras: "venderId" replaces the page id and a
        // string "isSubShop" extra counts as true only when it equals "true" after trimming.
        if (getIntent() != null && getIntent().getScheme() != null && "openapp.toplife".equals(getIntent().getScheme())) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("venderId"))) {
                pageId = getIntent().getStringExtra("venderId").trim();
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("isSubShop"))) {
                isSubShop = getIntent().getStringExtra("isSubShop").trim().equals("true");
            }
        }
        trackKey3 = pageId;
        subShopId = pageId;
        // Page tracking stays off until ShopInfoCallback has filled trackKey1 and sent the page
        // event.
        trackEnabled = false;
        // A sub-shop requests only its page; the shop-info request waits until FirstPageCallback
        // learns the vender id from that page.
        if (isSubShop) {
            trackPage = "0060";
            trackExtras = new HashMap<>();
            trackExtras.put("subShopId", subShopId);
            PageRequests.requestSubShop(this, new FirstPageCallback(), 1, subShopId);
        } else {
            trackPage = "0013";
            PageRequests.requestShopInfo(this, new ShopInfoCallback(), 0, pageId);
            PageRequests.requestPage(this, new FirstPageCallback(), 1, pageId);
        }
        setHeaderVisible(false);
    }

    // Joins non-empty sku ids with a trailing comma after each and sends a price request whenever
    // 50 ids are collected or the list ends. For 120 ids this sends batches of 50, 50 and 20 and
    // adds 3 to pendingRequests; for exactly 100 ids the second batch fills at the last index, so
    // only 2 requests go out. Empty ids are skipped but still advance the index.
    private void loadDynamicPrices(List<String> skuList) {
        StringBuffer sb = new StringBuffer();
        int end = 0;
        for (int start = 0; start < skuList.size(); start++) {
            if (!TextUtils.isEmpty(skuList.get(start))) {
                sb.append(skuList.get(start)).append(",");
                end++;
            }
            // prices are requested in batches of at most 50 skus
            if (end >= 50) {
                PageRequests.requestSkuPrice(ShopActivity.this, new PriceCallback(), 0, sb.toString());
                pendingRequests++;
                sb = new StringBuffer();
                end = 0;
            } else if (start == skuList.size() - 1) {
                PageRequests.requestSkuPrice(ShopActivity.this, new PriceCallback(), 0, sb.toString());
                pendingRequests++;
            }
        }
    }

    // Both flags change only when the page sends the matching field, and only "1" sets them true;
    // otherwise the previous value is kept.
    private boolean showShade = false;
    private boolean showButton = false;

    // Rebuilds the scroll content in a fixed order: the topBar header first, then one view per
    // floor, then the bottom empty bar. Category floors go to the separate grid, and visibility of
    // the category button is left to renderCategoryFloor.
    private void renderPage(FirstPageBean pageBean) {
        if (pageBean == null || pageBean.getData() == null) {
            return;
        }
        categoryButton.setVisibility(View.GONE);
        if (topBar != null) {
            topBar.findViewById(R.id.shopcategory).setVisibility(View.GONE);
        }
        // Removing all views also detaches topBar, so the getParent checks below see it as
        // unattached at the start of each render.
        container.removeAllViews();
        floorViews.clear();

        List<FirstPageBean.Floor> floors = pageBean.getData().getFloors();

        // Type "2" selects the white icon set for both headers; any other value, or none, selects
        // the dark set.
        boolean statusBarColorTypeIsTwo = "2".equals(pageBean.getData().getStatusBarColorType());
        if (floors != null) {
            // Only the first floor of type 10 styles the header; the loop also stops early if that
            // floor has no items or a null first item, leaving topBar unattached.
            for (int i = 0; i < floors.size(); i++) {
                FirstPageBean.Floor floor = floors.get(i);
                if (floor != null && floor.getFloorType() == 10) {
                    if (floor.getItems() == null || floor.getItems().size() <= 0) {
                        break;
                    }
                    FirstPageBean.Item item = floor.getItems().get(0);
                    if (item == null || topBar.getParent() != null) {
                        break;
                    }
                    String logoImgUrl = item.getLogoImgUrl();
                    if (!TextUtils.isEmpty(logoImgUrl)) {
                        ViewGroup.LayoutParams lp = topBar.getLayoutParams();
                        int paddingHeight = 0;
                        // Heights scale with screen width against a 720 reference; with itemType 1
                        // the padding is 134, so a 1080-wide screen gets 134 × 1080 / 720 = 201
                        // px, otherwise 84 gives 126 px.
                        if (floor.getItemType() == 1) {
                            paddingHeight = 85 + 49;
                        } else {
                            paddingHeight = 84;
                        }
                        if (lp != null) {
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            lp.height = paddingHeight * TLApp.screenWidth / 720;
                        } else {
                            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingHeight * TLApp.screenWidth / 720);
                        }
                        topBar.setLayoutParams(lp);
                        container.addView(topBar);
                        topBar.findViewById(R.id.search).setVisibility(View.INVISIBLE);
                        final ImageView logoView = (ImageView) topBar.findViewById(R.id.logo_img);
                        logoView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams logLp = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                        logLp.width = TLApp.screenWidth;
                        // The logo spans the full width; itemType 1 uses 219 units (328 px at 1080
                        // wide), otherwise 169 (253 px).
                        int logoHeightDp = floor.getItemType() == 1 ? 219 : 169;
                        logLp.height = logoHeightDp * TLApp.screenWidth / 720;
// 调整top bar 内图片的位置
                        logLp.setMargins(0, -TLApp.screenWidth * 85 / 720, 0, 0);
                        logoView.setLayoutParams(logLp);
                        // With the negative margin the logo extends beyond its parents' bounds, so
                        // clipping is turned off all the way up the hierarchy to keep it visible.
                        disableClipOnParents(logoView);
                        ImageLoader.loadWithListener(container.getContext(), logoView, logoImgUrl, new ImageLoadListener() {
                            @Override
                            public void onLoaded() {
                                // Only a Glide bitmap drawable can be sampled; the pixel at (2, 2)
                                // becomes the status bar colour and, later, the search header
                                // background.
                                if (logoView.getDrawable() instanceof GlideBitmapDrawable) {
                                    statusBarColor = ((GlideBitmapDrawable) logoView.getDrawable()).getBitmap().getPixel(2, 2);
                                    if (statusBar != null) {
                                        statusBar.statusBarDarkFont(true).statusBarColorInt(statusBarColor).init();
                                    }
                                }
                            }

                            @Override
                            public void onCleared() {

                            }
                        });
                    }
                    setHeaderIconStyle(topBar, statusBarColorTypeIsTwo);
                    setHeaderIconStyle(searchLayout, statusBarColorTypeIsTwo);
                    break;
                }
            }

            // The header is still unattached when no type-10 floor supplied a logo, so a plain
            // header with a visible search box and 10 dp vertical margins is added instead; a logo
            // header gets zero margins.
            if (topBar.getParent() == null) {
                container.addView(topBar);
                topBar.findViewById(R.id.search).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams searchParams;
                searchParams = (RelativeLayout.LayoutParams) topBar.findViewById(R.id.search_container).getLayoutParams();
                searchParams.setMargins(0, DensityUtils.dpToPx(this, 10), 0, DensityUtils.dpToPx(this, 10));
                topBar.findViewById(R.id.search_container).setLayoutParams(searchParams);
                final ImageView logoView = (ImageView) topBar.findViewById(R.id.logo_img);
                logoView.setVisibility(View.GONE);
                setHeaderIconStyle(topBar, statusBarColorTypeIsTwo);
                setHeaderIconStyle(searchLayout, statusBarColorTypeIsTwo);
            } else {
                RelativeLayout.LayoutParams searchParams;
                searchParams = (RelativeLayout.LayoutParams) topBar.findViewById(R.id.search_container).getLayoutParams();
                searchParams.setMargins(0, 0, 0, 0);
                topBar.findViewById(R.id.search_container).setLayoutParams(searchParams);
            }


            // True when any floor has a type other than 10, 13 or 17, or has type 17 with an
            // itemType other than 5; the result enables scrolling and its negation is passed to
            // every floor.
            boolean hasOfferFloor = false;
            for (FirstPageBean.Floor floor : floors) {
                if (floor != null && ((floor.getFloorType() == 17 && floor.getItemType() != 5) || (floor.getFloorType() != 17 && floor.getFloorType() != 10 && floor.getFloorType() != 13))) {
                    hasOfferFloor = true;
                }
            }

            for (int i = 0; i < floors.size(); i++) {
                FirstPageBean.Floor floor = floors.get(i);
                if (floor == null) {
                    continue;
                }

                // Type-9 floors fill the category grid above the content instead of adding a view
                // to the container.
                if (floor.getFloorType() == 9) {
                    renderCategoryFloor(floor);
                } else {
                    // The FloorManager is the instance keyed "ShopActivity" that onDestroy
                    // unregisters; the last floor is flagged, and the sub-shop id is passed only
                    // in sub-shop mode.
                    ValueProvider view = FloorManager.getInstance("ShopActivity").addFloor(container, floor, this,
                            i == floors.size() - 1, new FloorTypeListener(), trackKey1, pageId, isSubShop ? subShopId : null, !hasOfferFloor, pageBean.getData().getKeyword());
                    if (view != null) {
                        floorViews.add(view);
                    }
                }
            }
            scrollView.setScrollEnable(hasOfferFloor);
            // A fresh bottom bar is inflated on every render; its presence enables the snap-back
            // in the scroll listener.
            bottomEmptyBar = LayoutInflater.from(this).inflate(R.layout.shop_bottom_emptybar, null, false);
            container.addView(bottomEmptyBar);
        }

        if (pageBean.getData().getShowShade() != null) {
            showShade = pageBean.getData().getShowShade().equals("1");
        }

        if (pageBean.getData().getShowButton() != null) {
            showButton = pageBean.getData().getShowButton().equals("1");
        }

        // After 200 ms, a shaded page gets an opaque grid parent with a transparent grid, and an
        // unshaded page gets a transparent parent with a dark grid.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ((View) categoryGrid.getParent()).getBackground().setAlpha(showShade ? 255 : 0);
                if (!showShade) {
                    categoryGrid.setBackgroundColor(0xFF393939);
                } else {
                    categoryGrid.setBackgroundColor(0x00000000);
                }
            }
        }, 200);

        // The bouncing bottom tip is fully shown or fully hidden here; scrolling fades it later.
        bottomTipImage.setAlpha(showButton ? 1 : 0);

        // Share fields are overwritten only when the page sends share info, so values from an
        // earlier load survive a refresh without it.
        FirstPageBean.ShareInfo shareInfo = pageBean.getData().getShareInfo();
        if (shareInfo != null) {
            shareTitle = shareInfo.getTitle();
            shareDesc = shareInfo.getDesc();
            shareImgUrl = shareInfo.getImgUrl();
            shareLink = shareInfo.getLink();
        }
    }

    // Walks up from the given view, turning off child clipping on each ViewGroup it passes. The
    // walk stops at the first view with no parent and does not continue past a parent that is not
    // a View, such as the window root.
    public void disableClipOnParents(View v) {
        if (v.getParent() == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }

        if (v.getParent() instanceof View) {
            disableClipOnParents((View) v.getParent());
        }
    }

    // Works on any header holding back, shopcategory and more ids, so it is applied to both the
    // sticky search header and the inflated topBar; click listeners are rebound each time along
    // with the white or dark icons.
    public void setHeaderIconStyle(View container, boolean isWhiteStyle) {
        ImageView imageView = (ImageView) container.findViewById(R.id.back);
        ImageView shopCategory = (ImageView) container.findViewById(R.id.shopcategory);
        ImageView more = (ImageView) container.findViewById(R.id.more);
        imageView.setOnClickListener(this);
        shopCategory.setOnClickListener(this);
        more.setOnClickListener(this);
        if (isWhiteStyle) {
            imageView.setImageResource(R.drawable.shop_ic_back_w);
            shopCategory.setImageResource(R.drawable.shop_ic_list_w);
            more.setImageResource(R.drawable.shop_ic_more_w);
        } else {
            imageView.setImageResource(R.drawable.shop_ic_back_b);
            shopCategory.setImageResource(R.drawable.shop_ic_list_b);
            more.setImageResource(R.drawable.shop_ic_more_b);
        }
    }

    // Set to 52 dp in pixels by initViews; the scroll snap keeps this much of the content bottom
    // below the visible area.
    int toolbarHeight = 0;

    @TargetApi(Build.VERSION_CODES.M)
    private void initViews() {
        toolbarHeight = AdvertDialogUtil.dpToPx(this, 52.0F);
        categoryGrid = (GridView) findViewById(R.id.child_category_layout);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pullscrollview);
        container = (LinearLayout) findViewById(R.id.container);
        scrollView = (ListenedScrollView) findViewById(R.id.rotate_header_scroll_view);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        findViewById(R.id.search).setOnClickListener(this);
        // A pull reissues only the page request, not the shop-info request; the spinner closes
        // when applyDynamicPrices runs or a callback reports an error.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling starts only while the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (isSubShop) {
                    PageRequests.requestSubShop(ShopActivity.this, new FirstPageCallback(), 1, subShopId);
                } else {
                    PageRequests.requestPage(ShopActivity.this, new FirstPageCallback(), 1, pageId);
                }
            }
        });
        scrollView.setOnScrollListener(new ListenedScrollView.ScrollListener() {
            @Override
            public void onScrollStateChanged(ListenedScrollView v, int scrollState) {
                switch (scrollState) {
                    // On state 0, if fewer than toolbarHeight pixels remain below the viewport,
                    // the view scrolls back so that margin stays hidden. Example at 3× density:
                    // content 3000, viewport 1800, scrollY 1180 leaves 20 px, less than 156, so it
                    // scrolls to 3000 − 1800 − 156 = 1044.
                    case 0: {
                        if (bottomEmptyBar != null) {
                            int scrollDelta = container.getHeight() - scrollView.getHeight() - scrollView.getScrollY();
                            if (scrollDelta < toolbarHeight) {
                                scrollView.smoothScrollTo(0, container.getHeight() - scrollView.getHeight() - toolbarHeight);
                            }
                        }
                        break;
                    }
                }
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Every scroll offset feeds the header and shade fade.
                updateTitleAlpha(t);
            }
        });
        // Pull resistance 1.7, refresh once the pull reaches 1.2 × the header height, release on
        // touch-up rather than mid-pull, and keep the header visible while loading.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // 调整底部button的动画
        bottomTipImage = findViewById(R.id.shop_bottomtip_image);
        // Moves the bottom tip down 8 dp and back, one second each way, forever; onDestroy cancels
        // it so it stops with the activity.
        moveBottom = ObjectAnimator.ofFloat(bottomTipImage, "translationY", 0, DensityUtils.dpToPx(this, 8)).setDuration(1000);
        moveBottom.setRepeatCount(ValueAnimator.INFINITE);
        moveBottom.setRepeatMode(ValueAnimator.REVERSE);
        moveBottom.start();
    }

    // The sticky header that fades in while scrolling, distinct from topBar, which is inflated
    // once and placed inside the scroll content.
    private View searchLayout;
    private View topBar;
    private View bottomTipImage;
    private View bottomEmptyBar;
    private ObjectAnimator moveBottom;

    private void initTopViews() {
        searchLayout = findViewById(R.id.searchlayout);
        // The sticky header starts fully transparent; updateTitleAlpha decides when it appears.
        searchLayout.setAlpha(0);
        setHeaderIconStyle(searchLayout, false);

        moreButton = (ImageView) findViewById(R.id.more);
        categoryButton = (ImageView) findViewById(R.id.shopcategory);
        backButton = (ImageView) findViewById(R.id.back);
        moreButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Inflated without a parent so renderPage can insert it into the container on each render.
        topBar = LayoutInflater.from(this).inflate(R.layout.shop_topbar, null, false);
    }

    // The header ramps from alpha 0 at 88 dp of scroll to 1 at 176 dp. At density 2 the range is
    // 176 px, so scrollY 264 gives delta 88 and alpha 0.5. Above 0.2 the header is shown at full
    // opacity; at or below it the header is hidden, so it appears in one jump.
    private void updateTitleAlpha(int scrollY) {
        int animateRange = DensityUtils.dpToPx(this, 88);
        int delta = scrollY - animateRange;
        if (delta <= 0) {
            delta = 0;
        }
        float alpha = delta / (float) animateRange;
        if (alpha > 1f) {
            alpha = 1f;
        }
        if (alpha < 0f) {
            alpha = 0f;
        }
        searchLayout.setBackgroundColor(statusBarColor);
        searchLayout.setAlpha(alpha);
        if (alpha <= 0.2f) {
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setAlpha(1);
        }

        // Once alpha reaches 1 the tip is set to 0 in that same call, and the latch below then
        // freezes it, so scrolling back up does not bring the tip back.
        if (!titleBarOpaque) {
            bottomTipImage.setAlpha(showButton ? 1 - alpha : 0);
        }

        if (1-alpha <= 0) {
            titleBarOpaque = true;
        }

        categoryGrid.setBackgroundColor(0xFF393939);
        // With shade on, the dark grid fades in as the parent's background fades out; with shade
        // off, the grid stays opaque and the parent transparent.
        categoryGrid.getBackground().setAlpha((int) (showShade ? 255 * alpha : 255));
        ((View) categoryGrid.getParent()).getBackground().setAlpha((int) (showShade ? 255 * (1 - alpha) : 0));
    }

    // Latched true once the header is fully opaque; it is never reset in this class.
    boolean titleBarOpaque = false;
    // Counts outstanding price batches; each batch adds one when sent, and each response or error
    // subtracts one. Prices are applied when the count returns to zero.
    int pendingRequests = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopcategory:
                MStoneShopCategoryActivity.Launcher.start(this, trackKey1 + "", pageId + "", categoryBeans, pageBean.getData().getKeyword());
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|66", "", "", new HashMap<String, String>(), "", trackKey1, pageId);
                break;

            case R.id.back:
                exit();
                break;
            case R.id.search:
                if (pageBean != null) {
                    SearchActivity.startWithShop(ShopActivity.this, trackKey1, pageId + "", pageBean.getData().getKeyword());
                }
                break;
            case R.id.more:
                showMoreMenu(v);
                break;
            case R.id.contact_service:
                showContactPopup();
                break;
            default:
                break;
        }
    }

    // Releases the pager view held by the shared "ShopActivity" view builder before the activity
    // finishes.
    private void exit() {
        DynamicViewBuilder.getInstance("ShopActivity").releasePagerView();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    private MoreMenuPopup moreMenu;

    private void showContactPopup() {
        // The contact url from the last successful lookup, with clientType=m appended, is shown in
        // a popup; before any lookup it is null.
        PhoneUtils.showContactPopAt(this, appendClientType(onlineContactUrl), null);
    }

    // Appends clientType=m as one more query parameter, after any parameters already present; null
    // or empty input is returned unchanged.
    public static String appendClientType(String onlineContact) {
        if (!TextUtils.isEmpty(onlineContact)) {
            Uri.Builder uriBuilder = Uri.parse(onlineContact).buildUpon();
            uriBuilder.appendQueryParameter("clientType", "m");
            onlineContact = uriBuilder.build().toString();

        }
        return onlineContact;
    }

    // The handler is given to the more-menu popup and to the category tab adapter. Every message
    // closes the refresh spinner before its code is handled.
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }

            switch (msg.what) {
                case 1:
                    // Code 1 fetches the contact url first; the popup opens from contactCallback
                    // once the response arrives.
                    requestContactInfo();
                    break;
                case 3:
                    //分享
                    HashMap<String, String> shareExtras = new HashMap<String, String>();
                    if (TextUtils.isEmpty(shareTitle)) {         //如果服务器没有返回title，那就拼接shopname
                        shareExtras.put("title", "TOPLIFE " + shopName);
                    } else {
                        shareExtras.put("title", shareTitle);
                    }
                    if (TextUtils.isEmpty(shareDesc)) {         //如果服务器没有返回text，那就用默认
                        shareExtras.put("text", "最新商品尊迎阁下选购");
                    } else {
                        shareExtras.put("text", shareDesc);
                    }
                    if (!TextUtils.isEmpty(shareImgUrl)) {
                        // Protocol-relative image urls starting with "//" get an "http:" prefix.
                        if (shareImgUrl.startsWith("//")) {
                            shareExtras.put("picture", "http:" + shareImgUrl);
                        } else {
                            shareExtras.put("picture", shareImgUrl);   //有的话，分享主题图片
                        }
                    } else {
                        shareExtras.put("picture", null);    //无
                    }
                    if (TextUtils.isEmpty(shareLink)) {
                        // Without a server link, the target is a config prefix followed by the
                        // sub-shop id or, for ordinary shops, the page id.
                        shareExtras.put("targetUrl", "" + (isSubShop ? (AppConfig.subShopUrlPrefix + subShopId) : (AppConfig.venderUrlPrefix + pageId)));
                    } else {
                        shareExtras.put("targetUrl", shareLink);  //有的话，分享链接地址
                    }
                    ShareActivity.start(ShopActivity.this, shareExtras);
                    break;
                case 4:
                    // Code 4 carries the tapped category item in msg.obj, and only its first
                    // action is used.
                    FirstPageBean.Item tabItem = (FirstPageBean.Item) msg.obj;
                    if (tabItem != null) {
                        if (tabItem.getAction() != null && tabItem.getAction().size() > 0) {
                            switch (tabItem.getAction().get(0).getUrlType()) {
                                // urlType 5 opens the vender's brand list directly and tracks the
                                // tab only if the item has a tracking tag; every other type goes
                                // through JumpHandler with a model carrying the page keyword, shop
                                // id and vender id.
                                case 5:
                                    GoodsListLauncher.startBrandListByVender(ShopActivity.this, null, trackKey1, tabItem.getAction().get(0).getToUrl(), pageId, pageBean.getData().getKeyword());
                                    if (tabItem.getClsTag() != null) {
                                        MaTracker.trackEventWithFloorTab(tabItem.getClsTag(), null, "", null, null, trackKey1, trackKey3, tabItem.getImgName() == null ? "" : tabItem.getImgName());
                                    }
                                    break;
                                default:
                                    Bundle dataBundle = new Bundle();
                                    dataBundle.putInt("urltype", tabItem.getAction().get(0).getUrlType());
                                    dataBundle.putString("url", tabItem.getAction().get(0).getToUrl());
                                    dataBundle.putString("clsTag", tabItem.getClsTag());
                                    dataBundle.putString("IMGNAME", tabItem.getImgName());
                                    StoneModelBase stoneModelBase = new StoneModelBase(ShopActivity.this);
                                    stoneModelBase.setKeywords(pageBean.getData().getKeyword());
                                    stoneModelBase.setShopId(trackKey1);
                                    stoneModelBase.setVenderId(trackKey3);
                                    JumpHandler.getInstance().handleJump(dataBundle, stoneModelBase);
                                    break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // Parses the response text returned by getUrl() as JSON. When success is true, a non-empty
    // data string replaces onlineContactUrl, and the popup opens even if data was empty, using any
    // earlier url. Parse failures and network errors show nothing.
    HttpGroup.FullCallback contactCallback = new HttpGroup.FullCallback() {

        @Override
        public void onReady() {
        }

        @Override
        public void onEnd(DownloadInfo info) {

            JSONObject mDetailJson = null;

            try {
                mDetailJson = new JSONObject(info.getUrl());
                if (mDetailJson.optBoolean("success")) {

                    if (!mDetailJson.isNull("data") && !TextUtils.isEmpty(mDetailJson.getString("data"))) {

                        onlineContactUrl = mDetailJson.getString("data");
                    }
                    showContactPopup();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {
        }
    };
    private String onlineContactUrl = null;

    // Asks for the service url with pageType "2" and the current pageId as vender id.
    private void requestContactInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageType", "2");
        params.put("venderId", pageId);
        HelpRequests.requestServiceUrl(ShopActivity.this, contactCallback, params);
    }

    // Built on first use with messageHandler and reused for later taps.
    private void showMoreMenu(View v) {
        if (moreMenu == null) {
            moreMenu = new MoreMenuPopup(this, messageHandler);
        }
        moreMenu.show(v);
    }

    // A null floor hides the grid and both category buttons. Otherwise categoryBeans is rebuilt
    // from every convertible item before filtering, so the category button depends on all items
    // while the grid shows only flagged ones.
    private void renderCategoryFloor(FirstPageBean.Floor floor) {
        List<FirstPageBean.Item> items = null;
        if (floor == null) {
            categoryGrid.setVisibility(View.GONE);
            categoryButton.setVisibility(View.GONE);
            if (topBar != null) {
                topBar.findViewById(R.id.shopcategory).setVisibility(View.GONE);
            }
        } else {
            categoryGrid.setVisibility(View.VISIBLE);
            items = floor.getItems();
        }

        if (items != null) {
            categoryBeans.clear();
            for (FirstPageBean.Item item : items) {
                ShopCateBean shopCateBean = ShopCateBean.CREATOR.createBean(item);
                if (shopCateBean != null) {
                    categoryBeans.add(shopCateBean);
                }
            }
            // only items flagged "1" are shown in the grid
            for (Iterator iter = items.iterator(); iter.hasNext(); ) {
                FirstPageBean.Item item = (FirstPageBean.Item) iter.next();
                if (item.getShowFlag() != null && item.getShowFlag().equals("1")) {
                } else {
                    iter.remove();
                }
            }

            if (categoryBeans.size() == 0) {
                categoryButton.setVisibility(View.GONE);
                if (topBar != null) {
                    topBar.findViewById(R.id.shopcategory).setVisibility(View.GONE);
                }
            } else {
                categoryButton.setVisibility(View.VISIBLE);
                if (topBar != null) {
                    topBar.findViewById(R.id.shopcategory).setVisibility(View.VISIBLE);
                }
            }

            // With no flagged items the grid is hidden, but its adapter is still replaced.
            if (items.size() == 0) {
                categoryGrid.setVisibility(View.GONE);
            }
            ShopTabAdapter adapter = new ShopTabAdapter(this, items, messageHandler);
            // One column per item keeps all visible categories in a single row.
            categoryGrid.setNumColumns(items.size());
            categoryGrid.setAdapter(adapter);
        }
    }

    // Acts only when the response reports success with at least one coupon. Each floor view whose
    // value is 21 and that implements the coupon observer receives the full list.
    public class CouponCallback implements HttpGroup.FullCallback {

        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo response) {
            CouponResult result = new Gson().fromJson(response.getUrl(), CouponResult.class);
            if (result != null && result.getSuccess() != null && result.getSuccess() && result.getData() != null && result.getData().size() > 0) {
                for (ValueProvider view : floorViews) {
                    if (view.getValue() != null && view.getValue() == 21 && view instanceof StoneModel21.CouponObserver) {
                        ((StoneModel21.CouponObserver) view).updateCoupons(result.getData());
                    }
                }
            }
        }

        @Override
        public void onError(HttpError error) {

        }
    }

    // Each batch response adds its prices to priceMap by sku id, so entries accumulate across
    // loads and refreshes. Successes and errors both decrement pendingRequests, so prices are
    // still applied when some batches fail.
    public class PriceCallback implements HttpGroup.FullCallback {

        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo response) {
            pendingRequests--;
            DynamicPirceResult result = new Gson().fromJson(response.getUrl(), DynamicPirceResult.class);
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                for (DynamicPriceBean bean : result.getData()) {
                    if (!TextUtils.isEmpty(bean.getId())) {
                        priceMap.put(bean.getId(), bean);
                    }
                }
            }
            if (pendingRequests == 0) {
                applyDynamicPrices();
            }
        }

        @Override
        public void onError(HttpError error) {
            pendingRequests--;
            if (pendingRequests == 0) {
                applyDynamicPrices();
            }
        }
    }

    // Handles both the first load and pull-to-refresh. A response with at least one floor becomes
    // pageBean; otherwise the activity shows an error toast, closes and opens the network-error
    // screen.
    public class FirstPageCallback implements HttpGroup.FullCallback {
        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo response) {
            FirstPageBean bean = new Gson().fromJson(response.getUrl(), FirstPageBean.class);
            if (bean.getData() != null && bean.getData().getFloors() != null && bean.getData().getFloors().size() > 0) {
                pageBean = bean;

                // A set drops duplicates; ids come from each item and each item's sku list, and
                // empty ids are skipped.
                Set<String> skus = new HashSet<>();

                for (FirstPageBean.Floor floor : pageBean.getData().getFloors()) {
                    if (floor == null || floor.getItems() == null || floor.getItems().size() <= 0) {
                        continue;
                    }

                    for (FirstPageBean.Item item : floor.getItems()) {
                        if (item == null) {
                            continue;
                        }

                        if (!TextUtils.isEmpty(item.getSkuId())) {
                            skus.add(item.getSkuId());
                        }

                        if (item.getSkus() == null || item.getSkus().size() <= 0) {
                            continue;
                        }

                        for (FirstPageBean.Sku sku : item.getSkus()) {
                            if (sku == null || TextUtils.isEmpty(sku.getSkuId())) {
                                continue;
                            }
                            skus.add(sku.getSkuId());
                        }
                    }
                }

                // With no skus there is nothing to wait for, so the page is priced and rendered
                // right away.
                if (skus.size() > 0) {
                    loadDynamicPrices(new ArrayList<>(skus));
                } else {
                    applyDynamicPrices();
                }

                // A sub-shop learns its vender id here; it replaces pageId and trackKey3 and
                // triggers the shop-info request that ordinary shops make in onCreate.
                if (isSubShop && !TextUtils.isEmpty(pageBean.getData().getVenderId())) {
                    pageId = pageBean.getData().getVenderId();
                    trackKey3 = pageId;
                    PageRequests.requestShopInfo(ShopActivity.this, new ShopInfoCallback(), 0, pageBean.getData().getVenderId());
                }
            } else {
                ToastUtils.showAddCartResult("数据格式错误");
                finish();
                NetErrorActivity.start(ShopActivity.this, "");
            }
        }

        @Override
        public void onError(HttpError error) {
            // Network failure closes the spinner and this activity, then opens the network-error
            // screen.
            refreshLayout.refreshComplete();
            finish();
            NetErrorActivity.start(ShopActivity.this, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil2.log("ShopActivity", "onResume");
    }

    @Override
    protected void onDestroy() {
        FloorManager.getInstance("ShopActivity").unregisterReceivers(this);
        if (moveBottom != null) {
            moveBottom.cancel();
        }
        super.onDestroy();
    }

    // FloorManager reports floor events here. For type 21 it collects "key_roleId" pairs from the
    // query of each coupon item's first action url; key=abc and roleId=7 give "abc_7". Items
    // missing either value are skipped, and the coupon lookup runs only if a pair was found.
    private class FloorTypeListener implements FloorManager.FloorListener {
        @Override
        public void onFloorEvent(int floorType) {
            if (floorType == 21 && pageBean != null && pageBean.getData() != null && pageBean.getData().getFloors() != null && pageBean.getData().getFloors().size() > 0) {
                HashSet<String> couponInfo = new HashSet<>();

                for (FirstPageBean.Floor floor : pageBean.getData().getFloors()) {
                    if (floor == null || floor.getFloorType() != 21) {
                        continue;
                    }

                    if (floor.getItems() == null || floor.getItems().size() <= 0) {
                        continue;
                    }

                    for (FirstPageBean.Item item : floor.getItems()) {
                        if (item == null || item.getAction() == null || item.getAction().size() <= 0 || item.getAction().get(0) == null || TextUtils.isEmpty(item.getAction().get(0).getToUrl())) {
                            continue;
                        }

                        Uri uri = Uri.parse(item.getAction().get(0).getToUrl());
                        String key = uri.getQueryParameter("key"), roleId = uri.getQueryParameter("roleId");
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(roleId)) {
                            couponInfo.add(key + "_" + roleId);
                        }
                    }
                }

                if (couponInfo.size() > 0) {
                    CouponApi.Companion.existCoupons(ShopActivity.this, new CouponCallback(), couponInfo);
                }
            }
        }
    }

    // Writes prices into pageBean before rendering. A price of "-1" becomes a fixed no-quote text;
    // any other value gets a "¥" prefix, so "199" becomes "¥199". An original price that is empty
    // or "-1" becomes an empty string. Skus without a priceMap entry keep their server values.
    // Coupon floors get no prices; their key/roleId pairs are gathered for one coupon lookup after
    // rendering. The spinner closes even when there is no page.
    private void applyDynamicPrices() {
        if (pageBean != null && pageBean.getData() != null && pageBean.getData().getFloors() != null && pageBean.getData().getFloors().size() > 0) {
            HashSet<String> couponInfo = new HashSet<>();

            for (FirstPageBean.Floor floor : pageBean.getData().getFloors()) {
                if (floor == null) {
                    continue;
                }

                boolean isCoupon = floor.getFloorType() == 21;

                if (floor.getItems() == null || floor.getItems().size() <= 0) {
                    continue;
                }

                for (FirstPageBean.Item item : floor.getItems()) {
                    if (item == null) {
                        continue;
                    }

                    if (isCoupon) {
                        if (item == null || item.getAction() == null || item.getAction().size() <= 0 || item.getAction().get(0) == null || TextUtils.isEmpty(item.getAction().get(0).getToUrl())) {
                            continue;
                        }

                        Uri uri = Uri.parse(item.getAction().get(0).getToUrl());
                        String key = uri.getQueryParameter("key"), roleId = uri.getQueryParameter("roleId");
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(roleId)) {
                            couponInfo.add(key + "_" + roleId);
                        }
                        continue;
                    }

                    if (!TextUtils.isEmpty(item.getSkuId())) {
                        String sku = item.getSkuId();
                        if (priceMap.get(sku) != null && !TextUtils.isEmpty(priceMap.get(sku).getP())) {
                            String price = priceMap.get(sku).getP();
                            if (!price.equals("-1")) {
                                item.setPrice("¥" + price);
                            } else {
                                item.setPrice("暂无报价");
                            }
                            String oPrice = priceMap.get(sku).getOp();
                            if (!TextUtils.isEmpty(oPrice) && !oPrice.equals("-1")) {
                                item.setOPrice("¥" + oPrice);
                            } else {
                                item.setOPrice("");
                            }
                        }
                    }

                    if (item.getSkus() == null || item.getSkus().size() <= 0) {
                        continue;
                    }

                    for (FirstPageBean.Sku sku : item.getSkus()) {
                        if (sku == null || TextUtils.isEmpty(sku.getSkuId())) {
                            continue;
                        }
                        String skuId = sku.getSkuId();
                        if (priceMap.get(skuId) != null && !TextUtils.isEmpty(priceMap.get(skuId).getP())) {
                            String price = priceMap.get(skuId).getP();
                            if (!price.equals("-1")) {
                                sku.setPrice("¥" + price);
                            } else {
                                sku.setPrice("暂无报价");
                            }
                            String oPrice = priceMap.get(skuId).getOp();
                            if (!TextUtils.isEmpty(oPrice) && !oPrice.equals("-1")) {
                                sku.setOPrice("¥" + oPrice);
                            } else {
                                sku.setOPrice("");
                            }
                        }
                    }
                }
            }

            renderPage(pageBean);

            if (couponInfo.size() > 0) {
                CouponApi.Companion.existCoupons(ShopActivity.this, new CouponCallback(), couponInfo);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    // Shared by every PriceCallback and read by applyDynamicPrices; keyed by sku id.
    HashMap<String, DynamicPriceBean> priceMap = new HashMap<>();

    // Reads the shop id into trackKey1, used by floors, search, category and tab jumps, and the
    // title into shopName, used by the share-title fallback. The page event is sent and tracking
    // enabled on success or error, and the spinner is closed either way.
    public class ShopInfoCallback implements HttpGroup.FullCallback {
        @Override
        public void onReady() {
        }

        @Override
        public void onEnd(DownloadInfo response) {

            JsonObjectWrapper stateObject = response.getState();
            if (stateObject != null) {
                JsonObjectWrapper dataObject = stateObject.getJsonObject("data");
                if (dataObject != null) {
                    trackKey1 = dataObject.getString("id");
                    shopName = dataObject.getString("title");
                }
            }
            // Closing the spinner is posted as a Runnable rather than called directly inside
            // onEnd.
            post(new Runnable() {

                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.refreshComplete();
                    }
                }
            });
            MaTracker.trackPageWithMap(this, trackPage, trackSource, trackCategory, trackKey1, trackKey2, trackKey3, trackExtras);
            trackEnabled = true;
        }

        @Override
        public void onError(HttpError error) {
            refreshLayout.refreshComplete();
            MaTracker.trackPageWithMap(this, trackPage, trackSource, trackCategory, trackKey1, trackKey2, trackKey3, trackExtras);
            trackEnabled = true;
        }
    }
}
