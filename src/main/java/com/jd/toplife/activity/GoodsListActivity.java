/*
 * Shows a product list for several entry routes: keyword search, category, brand or shop, coupon,
 * and a sku-plus-activity promotion. The static start helpers pack intent extras. onCreate reads
 * those extras in readIntentParams into pageType, searchMode, tracking fields and a
 * SearchInputParamBean. initViews then inflates the matching title bar and hosts a
 * GoodsListFragment built from the same extras. Search input and output beans are handed out as
 * serialization deep copies, so a caller can change what it gets without touching the stored
 * state. While resumed, a Handler ticks the promotion countdown once a second, and onResume
 * reloads the list when the saved address id has changed.
 */
package com.jd.toplife.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ProductDetailBean;
import com.jd.toplife.bean.SearchInputParamBean;
import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.sort.SearchSortBar;
import com.jd.toplife.fragment.FilterDialogFragment;
import com.jd.toplife.fragment.GoodsListFragment;
import com.jd.toplife.utils.ClickUtil;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.utils.MaTracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 商品列表页，包括普通列表页，分类页，品牌页
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout titleBarLayout;
    private ImageView searchButton;
    private View filterButton;
    private TextView goodsNumberView;
    private TextView promotionHintView;
    private TextView cartNumView;
    private TextView progressView;
    private FragmentTransaction fragmentTransaction;
    private GoodsListFragment goodsListFragment;
    private ImageButton backButton;
    private ImageView cartIcon;
    private TextView titleView;
    /**
     * Latest search result, stored as given by setSearchOutParam; searchOutParamCopy is the
     * snapshot that getSearchOutParam hands out.
     */
    private SearchOutParamBean searchOutParam;
    private SearchOutParamBean searchOutParamCopy;
    private String couponBatch;
    private String couponType;
    private String couponQuota;
    private String couponDiscount;
    private String couponMaxDiscount;
    /**
     * Created at the end of onCreate, so reloadGoods only works after onCreate has finished.
     */
    private SearchSortBar dataHelper;
    /**
     * Set only through setPromotionVO; while null the promotion hint is hidden and no countdown
     * runs.
     */
    private ProductDetailBean.PromotionVO promotionVO;

    public String keyword;
    public String cateName;
    public String phoenixTitle;
    public String hotWords;

    private SearchInputParamBean searchInputParam = null;
    private String filterText = "全部";//筛选的标题名，跟保存的跟存放在这里，进页面从这里显示
    private String address = "";
    private String addressId = "";

    /**
     * Parsed from the string extra "openPage"; the value 5 switches trackPage to "0003".
     */
    public int openPage = 0;
    /**
     * readIntentParams also uses 4 for a "couponList" entry and 5 for a sku plus activity entry;
     * later checks there override earlier ones.
     */
    public int pageType = 1; //1为列表页，2为分类页，3为品牌页
    /**
     * Becomes 2 only for a vender or brand entry that has no keyword.
     */
    public int searchMode = 1; //1为搜索模式，2为非搜索模式
    /**
     * While true, the next getSearchOutParam call takes a fresh snapshot of searchOutParam and
     * then clears this flag; setNeedsCopy sets it again.
     */
    public boolean needsCopy = true;

    public String shopId = null;
    public String venderId = null;
    public String phoenixShopId = null;
    public String phoenixVenderId = null;
    public String cid1 = null;
    public String cid2 = null;
    public String cid3 = null;
    public String fid = null;
    public boolean withSpecialService = false;
    /**
     * When non-empty, these brands replace the brand list in the snapshot that getSearchOutParam
     * returns.
     */
    public List<SearchOutParamBean.Brand> brandList = new ArrayList<SearchOutParamBean.Brand>();

    /**
     * Each tick subtracts 1000 ms from timeLeft and posts the next tick only while the remainder
     * is in (0, 86400000] ms. For example, 5000 becomes 4000 and shows "00:00:04". 1000 becomes 0,
     * so only the copy text is shown and the chain stops.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            promotionVO.setTimeLeft(promotionVO.getTimeLeft() - 1000);
            long seconds = promotionVO.getTimeLeft();
            promotionVO.getType();
            if (seconds <= 86400000 && seconds > 0) {
                promotionHintView.setText(promotionVO.getCopyWriter() + "  距结束"
                        + formatCountdown(seconds));
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                promotionHintView.setText(promotionVO.getCopyWriter());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentParams must run before initViews, because initViews picks the title bar layout
        // from pageType; the "0002" set here is only a default that readIntentParams may replace.
        super.onCreate(savedInstanceState);
        trackPage = "0002"; //普通列表页统计页面
        setContentView(R.layout.activity_goodslist);
        setCartVisible(true);
        readIntentParams();
        initViews();
        dataHelper = new SearchSortBar(this);
    }

    /**
     * A non-empty venderId makes readIntentParams treat this as a brand page (pageType 3),
     * whatever "from" says.
     */
    public static void startByShop(BaseActivity activity, String shopId, String from, String venderId, String hotWords) {
        Intent intent = new Intent(activity, GoodsListActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("from", from);
        intent.putExtra("venderId", venderId);
        intent.putExtra("hotWords", hotWords);
        activity.startActivity(intent);
    }

    /**
     * With a third level the id travels as cid3 with fid "-1"; otherwise it travels as cid2.
     */
    public static void startByCategory(BaseActivity activity, String cid2, boolean hasThird) {
        Intent intent = new Intent(activity, GoodsListActivity.class);
        intent.putExtra("from", "category");
        if (!hasThird) {
            intent.putExtra("cid2", cid2);
        } else {
            intent.putExtra("cid3", cid2);
            intent.putExtra("fid", "-1");
        }
        activity.startActivity(intent);
    }

    /**
     * Same routing as startByCategory, with the special-service flag added as a boolean extra;
     * readIntentParams prefers that extra over every other source.
     */
    public static void startByCategoryWithService(BaseActivity activity, String cid2, boolean hasThird, boolean withSpecialService) {
        Intent intent = new Intent(activity, GoodsListActivity.class);
        intent.putExtra("from", "category");
        intent.putExtra("withSpecialService", withSpecialService);
        if (!hasThird) {
            intent.putExtra("cid2", cid2);
        } else {
            intent.putExtra("cid3", cid2);
            intent.putExtra("fid", "-1");
        }
        activity.startActivity(intent);
    }

    /**
     * The extension string is sent as "hotWords", which later goes to the shop search from the
     * title bar.
     */
    public static void startByBrand(BaseActivity activity, String cid3, boolean withSpecialService, String phoenixShopId, String phoenixVenderId, String extension) {
        Intent intent = new Intent(activity, GoodsListActivity.class);
        intent.putExtra("from", "brand");
        intent.putExtra("withSpecialService", withSpecialService);
        intent.putExtra("cid3", cid3);
        intent.putExtra("fid", "-1");
        intent.putExtra("phoenixShopId", phoenixShopId);
        intent.putExtra("phoenixVenderId", phoenixVenderId);
        intent.putExtra("hotWords", extension);
        activity.startActivity(intent);
    }

    /**
     * phoenixTitle is only sent on the third-level route; on the cid2 route it is dropped.
     */
    public static void startByCategoryTitle(BaseActivity activity, String cid2, boolean hasThird, String phoenixTitle) {
        Intent intent = new Intent(activity, GoodsListActivity.class);
        intent.putExtra("from", "category");
        if (!hasThird) {
            intent.putExtra("cid2", cid2);
        } else {
            intent.putExtra("cid3", cid2);
            intent.putExtra("fid", "-1");
            intent.putExtra("phoenixTitle", phoenixTitle);
        }
        activity.startActivity(intent);
    }

    /**
     * Both skuId and activityId being non-empty is what makes readIntentParams switch to pageType
     * 5.
     */
    public static void startByPromotion(BaseActivity activity, String skuId, String activityId,
                                        ProductDetailBean.PromotionVO promotionVO) {
        Intent intent = new Intent(activity, GoodsListActivity.class);
        intent.putExtra("skuId", skuId);
        intent.putExtra("activityId", activityId);
        intent.putExtra("promotionVO", promotionVO);
        activity.startActivity(intent);
    }

    /**
     * Same promotion route as startByPromotion, carrying a keyword instead of a PromotionVO.
     */
    public static void startBySkuKeyword(String skuId, String activityId, String keyword, BaseActivity currentActivity) {
        Intent intent = new Intent(currentActivity, GoodsListActivity.class);
        intent.putExtra("skuId", skuId);
        intent.putExtra("activityId", activityId);
        intent.putExtra("keyword", keyword);
        currentActivity.startActivity(intent);
    }

    /**
     * The title bar is cleared and then refilled from one of two layouts. Both must contain every
     * id looked up below, because the results are used without null checks.
     */
    private void initViews() {
        goodsNumberView = (TextView) findViewById(R.id.goods_number);
        promotionHintView = (TextView) findViewById(R.id.promotion_hint);
        filterButton = findViewById(R.id.item4);
        progressView = (TextView) findViewById(R.id.search_product_progress);
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar);
        titleBarLayout.removeAllViews();
        if (pageType == 2) {
            View actionBar = LayoutInflater.from(this).inflate(R.layout.view_goods_cate_action_bar, titleBarLayout, false);
            titleBarLayout.addView(actionBar);
        } else {
            View actionBar = LayoutInflater.from(this).inflate(R.layout.view_goods_list_action_bar, titleBarLayout, false);
            titleBarLayout.addView(actionBar);
        }
        cartIcon = (ImageView) titleBarLayout.findViewById(R.id.product_shopping_cart_iv);
        cartNumView = (TextView) titleBarLayout.findViewById(R.id.product_cart_num_tv);
        titleView = (TextView) titleBarLayout.findViewById(R.id.result_title_tv);
        searchButton = (ImageView) titleBarLayout.findViewById(R.id.product_search_btn);
        backButton = (ImageButton) titleBarLayout.findViewById(R.id.search_result_back_btn);
        cartIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        initFragment();
    }

    /**
     * Builds a fresh bean in a local that shadows the field and stores it through
     * setSearchInputParam. With no intent nothing is stored, and getSearchInputParam keeps
     * returning empty beans.
     */
    private void readIntentParams() {
        SearchInputParamBean searchInputParam = new SearchInputParamBean();
        Intent intent = getIntent();
        if (intent != null) {
            String openPageString = intent.getStringExtra("openPage");
            if (!TextUtils.isEmpty(openPageString)) {
                openPage = Integer.valueOf(openPageString);
                if (openPage == 5) {
                    trackPage = "0003";
                }

            }
            // No "from" extra means a plain list page; an unknown non-empty value leaves pageType
            // at its earlier value.
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from)) {
                if ("category".equals(from)) {
                    pageType = 2;
                    trackPage = "0003";//分类二级页、三级页
                } else if ("brand".equals(from)) {
                    pageType = 3;
                } else if ("couponList".equals(from)) {
                    pageType = 4;
                }
            } else {
                pageType = 1;
            }
            keyword = intent.getStringExtra("keyword");
            // The keyword also becomes the tracking source.
            if (!TextUtils.isEmpty(keyword)) {
                searchInputParam.setKeyWords(keyword);
                trackSource = keyword;
            }
            phoenixShopId = intent.getStringExtra("phoenixShopId");
            phoenixVenderId = intent.getStringExtra("phoenixVenderId");
            shopId = intent.getStringExtra("shopId");
            if (!TextUtils.isEmpty(shopId)) {
                searchInputParam.setShopId(Integer.valueOf(shopId));
            }
            venderId = intent.getStringExtra("venderId");
            // Either vender id turns this into a brand page, but only the plain venderId is passed
            // to the search as shopVisualId.
            if (!TextUtils.isEmpty(venderId) || !TextUtils.isEmpty(phoenixVenderId)) {
                pageType = 3;
                if (TextUtils.isEmpty(keyword)) {
                    searchMode = 2;
                }
                if (!TextUtils.isEmpty(venderId)) {
                    searchInputParam.setShopVisualId(Integer.valueOf(venderId));
                }
            }
            cid1 = intent.getStringExtra("cid1");
            // A cid is only put into the search bean when it is all digits; the raw string is
            // still kept in the field.
            if (!TextUtils.isEmpty(cid1) && TextUtils.isDigitsOnly(cid1)) {
                searchInputParam.setCid1(Integer.valueOf(cid1));
            }
            cid2 = intent.getStringExtra("cid2");
            if (!TextUtils.isEmpty(cid2) && TextUtils.isDigitsOnly(cid2)) {
                searchInputParam.setCid2(Integer.valueOf(cid2));
            }
            cid3 = intent.getStringExtra("cid3");
            if (!TextUtils.isEmpty(cid3) && TextUtils.isDigitsOnly(cid3)) {
                searchInputParam.setCid3(Integer.valueOf(cid3));
            }
            fid = intent.getStringExtra("fid");
            // Unlike the cids, fid is not checked with isDigitsOnly, so the "-1" from the start
            // helpers parses to -1; other non-numeric text throws, is logged and is ignored.
            try {
                if (!TextUtils.isEmpty(fid)) {
                    searchInputParam.setFid(Integer.valueOf(fid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The boolean extra wins. If it is false, a non-empty "customStyle" decides, with true
            // only for "1". Only when customStyle is empty does a vender id equal to the fixed
            // value turn the flag on.
            withSpecialService = intent.getBooleanExtra("withSpecialService", false);
            if (withSpecialService == false && !TextUtils.isEmpty(intent.getStringExtra("customStyle"))) {
                withSpecialService = intent.getStringExtra("customStyle").equals("1");
            } else if (withSpecialService == false &&
                    (!TextUtils.isEmpty(phoenixVenderId) && phoenixVenderId.equals("814527")
                            || !TextUtils.isEmpty(venderId) && venderId.equals("814527"))) {
                withSpecialService = true;
            }
            // Falls back to "shopHotWords" when "hotWords" is missing or empty.
            hotWords = intent.getStringExtra("hotWords");
            if (TextUtils.isEmpty(hotWords)) {
                hotWords = intent.getStringExtra("shopHotWords");
            }
            cateName = intent.getStringExtra("cateName");
            couponBatch = intent.getStringExtra("batch");
            couponType = intent.getStringExtra("couponType");
            couponQuota = intent.getStringExtra("quota");
            couponDiscount = intent.getStringExtra("discount");
            couponMaxDiscount = intent.getStringExtra("maxDiscount");
            // A batch that fails to parse as a long is left out of the search bean, but
            // couponBatch keeps the string, and onClick still uses it to choose the coupon search.
            if (!TextUtils.isEmpty(couponBatch)) {
                try {
                    searchInputParam.setCouponBatch(Long.parseLong(couponBatch));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Brand pages track as "0052" without a keyword and "0053" with one; a realVenderId
            // also fills trackKey3, with shopId in trackKey1.
            if (pageType == 3) { //品牌页进来的trackKey规则
                if (TextUtils.isEmpty(keyword)) {
                    trackPage = "0052";
                } else {
                    trackPage = "0053";
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("realVenderId"))) {
                    trackKey3 = intent.getStringExtra("realVenderId");
                    trackKey1 = shopId;
                }
            }
            phoenixTitle = intent.getStringExtra("phoenixTitle");
            String skuId = intent.getStringExtra("skuId");
            String promotionId = intent.getStringExtra("activityId");
            // This check runs last, so a sku plus activity pair overrides any earlier pageType and
            // trackPage.
            if (!TextUtils.isEmpty(skuId) && !TextUtils.isEmpty(promotionId)) {
                pageType = 5;
                trackPage = "0072";
                trackExtras = new HashMap<>();
                trackExtras.put("PROMOTION_ID", promotionId);
                searchInputParam.setActivityId(promotionId);
                searchInputParam.setSkuId(skuId);
            }
            setSearchInputParam(searchInputParam);
        }
    }

    /**
     * Callers get a copy, so edits to it only take effect after setSearchInputParam. Because
     * deepCopy returns null when serialization fails, this can return null.
     */
    public SearchInputParamBean getSearchInputParam() {
        if (searchInputParam == null) {
            return new SearchInputParamBean();
        }

        return (SearchInputParamBean) deepCopy(searchInputParam);
    }

    /**
     * Stores a copy, so later changes to the passed bean are not seen here.
     */
    public void setSearchInputParam(SearchInputParamBean searchInputParam) {
        this.searchInputParam = (SearchInputParamBean) deepCopy(searchInputParam);
    }

    /**
     * Copies through a Java serialization round trip, so src and everything it references must be
     * Serializable. A null src comes back as null. On IOException or ClassNotFoundException the
     * trace is printed and null is returned.
     */
    private static Object deepCopy(Object src) {
        Object dest = null;
        try {
            // 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(src);

            // 将流序列化成对象
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream objIn = new ObjectInputStream(byteIn);
            dest = objIn.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return dest;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The address check runs first, so an address changed elsewhere reloads the list before
        // the countdown restarts.
        refreshAddress();
        refreshPromotionCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending tick freezes the countdown while paused, since timeLeft only
        // shrinks on ticks. If 30000 ms remain at pause, resume shows "00:00:30" however long the
        // pause was.
        countdownHandler.removeMessages(0);
    }

    private void refreshPromotionCountdown() {
        if (promotionVO != null) {
            promotionHintView.setVisibility(View.VISIBLE);
            long seconds = promotionVO.getTimeLeft();
            promotionVO.getType();
            if (seconds <= 86400000 && seconds > 0) {
                promotionHintView.setText(promotionVO.getCopyWriter() + "  距结束"
                        + formatCountdown(seconds));
                // Clearing any queued tick before posting keeps a single chain; two chains would
                // each subtract 1000 ms per second.
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                promotionHintView.setText(promotionVO.getCopyWriter());
            }
        } else {
            // Without a promotion the hint stays hidden.
            promotionHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Treats millis as a time of day in GMT+0, so the local offset does not shift the hours. For
     * example, 3723000 ms gives "01:02:03". HH wraps at 24 hours, so only the remainder within one
     * day is shown.
     */
    public static String formatCountdown(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        String hmsDate = format.format(date);
        return hmsDate;
    }


    /**
     * 地址改变刷新列表
     */
    public void refreshAddress() {
        // Reloads only when both the previous and the stored id are non-empty and differ. The
        // first call, with an empty addressId, just records the values: an old "12" and a stored
        // "34" reload once and then keep "34".
        if (TextUtils.isEmpty(addressId) == false && TextUtils.isEmpty(PrefUtils.getString("addressId")) == false &&
                addressId.equals(PrefUtils.getString("addressId")) == false) {
            reloadGoods();
        }
        addressId = PrefUtils.getString("addressId");
        address = PrefUtils.getString("address");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The fragment receives the same extras bundle the activity read. commitAllowingStateLoss lets
     * the commit go through even after state has been saved, and any exception here is swallowed.
     */
    private void initFragment() {
        try {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            goodsListFragment = GoodsListFragment.newInstance(getIntent().getExtras());
            if (!isFinishing()) {
                fragmentTransaction.replace(R.id.layout_goodslist, goodsListFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        // Any open keyboard is hidden before each click is handled.
        if (DeviceUtils.isKeyboardActive(this) && getCurrentFocus() != null) {
            DeviceUtils.hideKeyboard(this, getCurrentFocus());
        }
        switch (view.getId()) {
            case R.id.item4:
                if (pageType == 1) {
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051712|85", "", "", new HashMap<String, String>(), "", "", "");
                } else if (pageType == 2) {
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051712|26", "", "", new HashMap<String, String>(), "", "", "");
                } else if (pageType == 5) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("PROMOTION_ID", getSearchInputParam().getActivityId());
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|34", "", "", map, "", "", "");
                }
                // Filter tracking fires on every tap, but the dialog only opens when ClickUtil
                // does not report a fast repeat.
                if (!ClickUtil.isFastClick()) {
                    FilterDialogFragment filterDialogFragment = new FilterDialogFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(filterDialogFragment, "FilterDialogFragment");
                    fragmentTransaction.commitAllowingStateLoss();
                }
                break;
            case R.id.product_search_btn:
            case R.id.result_title_tv:
                if (pageType == 2) {
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051712|25", "", "", new HashMap<String, String>(), "", trackKey1, trackKey3);
                } else if (pageType == 5) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("PROMOTION_ID", getSearchInputParam().getActivityId());
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|33", "", "", map, "", trackKey1, trackKey3);
                }
                // This parses as (no vender ids) || (fid empty) || (fid not "-1"). The else branch
                // is reached only when some vender id exists and fid is exactly "-1", as from
                // startByBrand.
                if (TextUtils.isEmpty(phoenixVenderId) && TextUtils.isEmpty(venderId) || TextUtils.isEmpty(fid) || !fid.equals("-1")) {
                    // Without shop or vender ids, the search opens with the coupon first, then the
                    // sku and activity pair, and falls back to a plain keyword search.
                    if (TextUtils.isEmpty(shopId) && TextUtils.isEmpty(venderId)) {
                        if (!TextUtils.isEmpty(couponBatch)) {
                            SearchActivity.startWithCoupon(this, keyword, couponBatch, couponType,
                                    couponQuota, couponDiscount, couponMaxDiscount);
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("skuId"))
                                && !TextUtils.isEmpty(getIntent().getStringExtra("activityId"))) {
                            SearchActivity.startWithSku(getIntent().getStringExtra("skuId")
                                    , getIntent().getStringExtra("activityId")
                                    , keyword, this);
                        } else {
                            SearchActivity.startWithKeyword(this, keyword, 0);
                        }
                    } else {
                        SearchActivity.startWithShop(this, shopId, venderId, hotWords);
                    }
                } else {
                    // On this route the phoenix ids are preferred and the plain ids are used only
                    // when those are empty.
                    SearchActivity.startWithShop(this, TextUtils.isEmpty(phoenixShopId) ? shopId : phoenixShopId,
                            TextUtils.isEmpty(phoenixVenderId) ? venderId : phoenixVenderId,
                            hotWords);
                }
                break;
            case R.id.search_result_back_btn:
                this.finish();
                break;
            case R.id.product_shopping_cart_iv:
                // The cart keeps its own 1000 ms debounce through lastClickTime instead of
                // ClickUtil; rejected taps are neither tracked nor opened.
                long now = SystemClock.elapsedRealtime();
                long duration = now - lastClickTime;
                if (duration >= 1000) {
                    lastClickTime = now;
                    if (pageType == 1) {
                        MaTracker.trackEventWithFloor("TOPLIFE_2017051712|84", "", "", new HashMap<String, String>(), "", "", "");
                    } else if (pageType == 2) {
                        MaTracker.trackEventWithFloor("TOPLIFE_2017051712|24", "", "", new HashMap<String, String>(), "", "", "");
                    } else if (pageType == 5) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("PROMOTION_ID", getSearchInputParam().getActivityId());
                        MaTracker.trackEventWithFloor("TOPLIFE_201802023|32", "", "", map, "", "", "");
                    }
                    ShoppingCartActivity.launch(GoodsListActivity.this);
                }
                break;
            default:
                break;
        }


    }

    /**
     * Elapsed realtime of the last cart tap that was accepted; only the cart case reads and writes
     * it.
     */
    private long lastClickTime = 0;


    /**
     * For couponType 3 the discount is multiplied by ten and shown without decimals when whole,
     * otherwise with one decimal. "0.8" becomes 8.0, compareTo ignores scale and finds it equal to
     * 8, so "8" is shown; "0.85" becomes 8.5 and is shown as "8.5".
     */
    public void updateCouponHint(int couponLimitedCount) {
        if (!TextUtils.isEmpty(couponQuota) && !TextUtils.isEmpty(couponDiscount)) {
            if (couponType != null && Integer.parseInt(couponType) == 3) {
                BigDecimal bd = new BigDecimal(couponDiscount);
                bd = bd.multiply((BigDecimal.TEN));
                BigDecimal bigInt = new BigDecimal(bd.intValue());
                if (bigInt.compareTo(bd) == 0) {
                    goodsNumberView.setText(String.format(getString(R.string.search_product_coupon_discount_tip), couponQuota, bd.intValue() + "", couponMaxDiscount));
                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    goodsNumberView.setText(String.format(getString(R.string.search_product_coupon_discount_tip), couponQuota, df.format(bd), couponMaxDiscount));
                }
            } else {
                goodsNumberView.setText(String.format(getString(R.string.search_product_coupon_tip), couponQuota, couponDiscount));
            }
        }
        // Visibility follows whatever text the view now has, so without coupon data earlier text
        // stays visible.
        if (TextUtils.isEmpty(goodsNumberView.getText())) {
            goodsNumberView.setVisibility(View.GONE);
        } else {
            goodsNumberView.setVisibility(View.VISIBLE);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (titleView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a touch-down outside a focused title view clears focus and hides the
                    // keyboard; the event is always passed on afterwards.
                    if (titleView.hasFocus() && !isInsideView(titleView, x, y)) {
                        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (manager.isActive()) {
                            titleView.clearFocus();
                            manager.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isInsideView(View view, int x, int y) {
        if (view != null) {
            Rect r = new Rect();
            view.getGlobalVisibleRect(r);
            // Strict comparisons count touches on the exact edge as outside; the box is the
            // visible rect's left and top plus the view's full width and height.
            if (x > r.left && x < r.left + view.getWidth() && y > r.top && y < r.top + view.getHeight()) {
                return true;
            }
        }
        return false;
    }

    //隐藏软键盘
    public void hideKeyboard() {
        // Closes the keyboard through the title view's window token, so it needs initViews to have
        // run first.
        InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService.isActive()) {
            systemService.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
        }
    }

    public void setSearchOutParam(SearchOutParamBean searchOutParam) {
        this.searchOutParam = searchOutParam;
    }

    public SearchOutParamBean getSearchOutParam() {
        // A snapshot is taken once per needsCopy cycle. If searchOutParam is still null at that
        // point, this returns null until setNeedsCopy(true) is called and a later call copies a
        // real result.
        if (needsCopy) {
            searchOutParamCopy = (SearchOutParamBean) deepCopy(searchOutParam);
            needsCopy = false;
        }
        // Brands are refreshed on every call: the stored result's brands when brandList is empty,
        // otherwise brandList. Every other change a caller makes to the returned snapshot persists
        // until the next copy.
        if (searchOutParamCopy != null) {
            if (searchOutParam != null) {
                if (searchOutParam.getBrands() != null) {
                    if (brandList == null || brandList.size() == 0) {
                        searchOutParamCopy.setBrands(searchOutParam.getBrands());
                    } else {
                        searchOutParamCopy.setBrands(brandList);
                    }
                }
            }
        }
        return searchOutParamCopy;
    }

    public void reloadGoods() {
        // The sort bar colors are reset before the fragment restarts its search.
        dataHelper.refreshSortColors();
        goodsListFragment.restartSearch();
    }

    public String getFilterText() {
        return filterText;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public TextView getProgressView() {
        return progressView;
    }


    public void setNeedsCopy(boolean needsCopy) {
        this.needsCopy = needsCopy;
    }

    public void setPromotionVO(ProductDetailBean.PromotionVO promotionVO) {
        // The hint is shown or hidden and the countdown restarted at once, so this must not be
        // called before initViews has found promotionHintView.
        this.promotionVO = promotionVO;
        refreshPromotionCountdown();
    }
}
