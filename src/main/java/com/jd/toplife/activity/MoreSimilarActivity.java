/*
 * Shows the product passed in by launch as a list header and, under it, a list of similar products
 * fetched for that product's SKU. A floating back-to-top button appears and hides as the list
 * scrolls. launch stores the bean in the intent, and onCreate calls initViews, which reads the
 * bean back, binds the header and wires up the list, footer and scroll listener before the first
 * request is sent. SimilarListCallback parses the answer, replaces the contents of similarList
 * (the list the adapter was built on) and posts every view change to the UI thread. isLoading and
 * requestCount are shared between the scroll listener and the callback.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.adapter.SimilarAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.SimilarBean;
import com.jd.toplife.request.GoodsListRequests;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.PriceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreSimilarActivity extends BaseActivity {
    private LinearLayout headerView;
    private ImageView productImage;
    private TextView productTitle;
    private TextView productPrice;
    private ImageButton backButton;
    private ListView goodsList;
    private SimilarAdapter adapter;
    private LinearLayout emptyLayout;
    private LinearLayout footerView;
    private SimilarBean similarBean = null;
    /**
     * Shared with the adapter from initViews onward; the callback refills this same list object
     * instead of replacing it.
     */
    private List<SimilarBean> similarList = new ArrayList<>();

    private ImageView backToTopView = null;
    /**
     * True only between a touch or fling and the next idle scroll state; onScroll reads the scroll
     * direction only while it is set.
     */
    private boolean isScrolling = false;
    /**
     * First visible row at the last change of direction, compared against the next
     * firstVisibleItem in onScroll.
     */
    private int lastScrollPosition = 0;

    private boolean isLoading;
    private int requestCount = 0; //已加载页数
    private int pageCount; //总页数
    private int pageSize = 12; //每页数量；

    /**
     * Starts this screen from another activity; a null bean is simply left out of the intent.
     */
    public static void launch(BaseActivity act, SimilarBean similarBean){
        Intent intent=new Intent();
        intent.setClass(act, MoreSimilarActivity.class);
        if (similarBean != null) {
            intent.putExtra("similarBean", similarBean);
        }
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_similar);
        trackPage = "0041";
        initViews();
        requestSimilarList();
    }

    /**
     * The bean is read before bindHeaderData uses it, and the header and footer are added before
     * setAdapter so that the list wraps the adapter with them.
     */
    public void initViews() {
        if (getIntent() != null) {
            similarBean = (SimilarBean) getIntent().getSerializableExtra("similarBean");
        }
        backButton = findViewById(R.id.more_similar_back_iv);
        backButton.setOnClickListener(this);
        emptyLayout = findViewById(R.id.empty_layout);
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_more_similar_header, null);
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.more_similar_footer,null);
        bindHeaderData();
        goodsList = findViewById(R.id.more_similar_list_goods);
        goodsList.addHeaderView(headerView);
        goodsList.addFooterView(footerView);
        // The adapter holds similarList, so the callback's clear and addAll change what it shows
        // once setBeans is called.
        adapter = new SimilarAdapter(this, similarList);
        goodsList.setAdapter(adapter);
        goodsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header and footer rows, so with 12 products the count is
                // 14 and the bottom is reached when the last visible position is 13. If the whole
                // list fits on screen, both checks pass and the hide, which runs last, wins.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //isScrolling就是为了判断是否滚动.
                        isScrolling = false;
                        if (goodsList.getLastVisiblePosition() == (goodsList.getCount() - 1)) {
                            //滑动到了底部
                            showBackToTop();
                        }
                        if (goodsList.getFirstVisiblePosition() == 0) {
                            //滑动到了顶部
                            hideBackToTop();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        //滑动.
                        isScrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        //拖动中.
                        isScrolling = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A load-more fires when the last row (counting header and footer) becomes
                // visible, more pages are expected and no request is in flight; isLoading is set
                // here and cleared only in the callback's onEnd.
                if (hasMorePages() && totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount) && !isLoading) {
                    isLoading = true;
                    requestSimilarList();
                }

                // Direction is judged only during a drag or fling and only once the list's bottom
                // edge reaches the screen height. Example: lastScrollPosition 3 and
                // firstVisibleItem 5 shows the button and stores 5; a later 2 hides it and stores
                // 2.
                if (isScrolling && (goodsList.getBottom() >= DensityUtils.getScreenHeight(MoreSimilarActivity.this))) {
                    if (firstVisibleItem > lastScrollPosition) {
                        //向下滚
                        showBackToTop();
                    } else if (firstVisibleItem < lastScrollPosition) {
                        //向上滚
                        hideBackToTop();
                    } else {
                        // The same first row as last time means there is nothing to change, and
                        // lastScrollPosition keeps its value.
                        return;
                    }
                    lastScrollPosition = firstVisibleItem;
                }

            }
        });
        initBackToTopButton();
    }

    /**
     * With no bean, the header stays as inflated, with no data and no click handler.
     */
    private void bindHeaderData() {
        if (similarBean != null) {
            productImage = headerView.findViewById(R.id.similar_img);
            productTitle = headerView.findViewById(R.id.more_similar_product_title);
            productPrice = headerView.findViewById(R.id.more_similar_product_price);
            productTitle.setText(similarBean.getShortName());
            PriceUtils.setPriceText(productPrice, similarBean.getPrice(), true);
            TextView noStockTips = headerView.findViewById(R.id.no_stock_tips);
            ImageLoader.loadUrl(this, productImage, similarBean.getImageUrl());
            View v = headerView.findViewById(R.id.more_similar_item);
            if (v != null)
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numeric SKU is turned into a string by concatenation with an empty
                    // string.
                    ProductDetailActivity.launch(MoreSimilarActivity.this, similarBean.getSkuId() + "");
                }
            });
        }
    }

    /**
     * requestCount is incremented before the call, so it counts requests sent rather than answers
     * received; the SKU is read from similarBean, which must already be set from the intent.
     */
    private void requestSimilarList() {
        requestCount++;
        GoodsListRequests.requestDiviner(this, new SimilarListCallback(), String.valueOf(similarBean.getSkuId()));
    }

    /***
     * 返回顶部
     */
    private void initBackToTopButton() {
        // Removes an earlier button from its parent first, so calling this again leaves only one
        // button on the window.
        if (backToTopView != null) {
            ViewParent parent = backToTopView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(backToTopView);
            }
            backToTopView.setVisibility(View.GONE);
            backToTopView = null;
        }
        backToTopView = new ImageView(this);
        // Hidden before it is attached, so the button stays invisible until scrolling shows it.
        hideBackToTop();
        backToTopView.setImageResource(R.drawable.pic_list_top);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = DensityUtils.dip2px(this, 70f);
        params.rightMargin = DensityUtils.dip2px(this, 15f);
        backToTopView.setClickable(true);
        // Added to the window's content frame rather than to the list, so it floats at the bottom
        // right, 70dp up and 15dp in, above the whole layout.
        getWindow().addContentView(backToTopView, params);
        backToTopView.setAlpha(0.7f);
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBackToTop();
                // Hidden at once instead of waiting for the idle scroll state at the top.
                goodsList.smoothScrollToPositionFromTop(0, 0);
            }
        });
    }

    private void showBackToTop() {
        // The visibility check skips setting a state the view already has; hideBackToTop does the
        // same for GONE.
        if (backToTopView != null && backToTopView.getVisibility() != View.VISIBLE) {
            backToTopView.setVisibility(View.VISIBLE);
        }
    }

    private void hideBackToTop() {
        if (backToTopView != null && backToTopView.getVisibility() != View.GONE) {
            backToTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the number of requests sent with pageCount.
     */
    private boolean hasMorePages() {
        return requestCount < pageCount;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more_similar_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private class SimilarListCallback implements HttpGroup.FullCallback {

        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(final DownloadInfo httpResponse) {
            try {
                // Cleared before any parsing, so a JSONException still lets the next scroll send a
                // request.
                isLoading = false;
                // The JSON text is taken from getUrl() of the DownloadInfo.
                JSONObject json = new JSONObject(httpResponse.getUrl());
                JSONArray data = json.isNull("data") ? null : json.getJSONArray("data");
                boolean isSuccess = !json.isNull("success") && json.getBoolean("success");
                List<SimilarBean> items = new ArrayList<>();
                // A failed answer, missing data and an empty array all end the same way: the empty
                // layout is shown, the footer is hidden and the list is left as it was.
                if(!isSuccess || (data == null) || (data.length() <= 0)) {
                    postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyLayout.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                Gson gson = new Gson();
                items = gson.fromJson(data.toString(), new TypeToken<List<SimilarBean>>() {
                }.getType());
                // Each answer replaces the list contents rather than appending to them.
                similarList.clear();
                similarList.addAll(items);
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (similarList == null || similarList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            footerView.setVisibility(View.VISIBLE);
                            // setBeans receives the same list object the adapter was built with.
                            adapter.setBeans(similarList);
                        }

                    }
                });
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError httpError) {

        }
    }

}
