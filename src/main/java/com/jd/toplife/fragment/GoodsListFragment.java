/*
 * Shows search or category results as a paged product list, loading one page at a time and
 * switching between the list, an empty notice and a network-error notice. loadPage builds request
 * flags from the host GoodsListActivity's page type and search mode plus the stored search
 * parameters, then asks GoodsListRequests for the next page. SearchCallback parses the reply into
 * searchResult and posts a code that the handler turns into adapter updates or a state change.
 * Scrolling to the end of the list requests the next page while loading is false and pages remain,
 * and restartSearch resets paging before loading page one again. The host activity must be a
 * GoodsListActivity, since every access casts it to that type.
 */
package com.jd.toplife.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.app.TLApp;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.loadmore.XListView;
import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.activity.NetErrorActivity;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.adapter.GoodsGridAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.ProductBean;
import com.jd.toplife.bean.SearchInputParamBean;
import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.request.GoodsListRequests;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.RequestParamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:搜索结果
 */
public class GoodsListFragment extends Fragment implements XListView.XListViewListener, View.OnClickListener {

    private XListView listView;
    private GoodsGridAdapter adapter;
    private LinearLayout emptyLayout;
    private Button refreshButton;
    private TextView emptyNoticeView;

    /**
     * Set when a scroll reaches the list end and a page request starts; cleared at the start of
     * SearchCallback.onEnd, and onScroll starts no new page while it is set.
     */
    private boolean loading = false;
    private ImageView backToTopButton = null;
    /**
     * True while the user drags or the list flings; the page indicator and back-to-top logic in
     * onScroll act only while it is set.
     */
    private boolean scrolling = false;
    private View rootView;
    private TextView keywordInput;

    /**
     * Number of the last page requested; loadPage increments it before sending, so it starts at 0
     * and the first request asks for page 1.
     */
    private int pageIndex = 0;
    private int pageSize = 10; // 每页显示的条数
    private TextView pageIndicator;
    private String keyWords = null;
    /**
     * Captured only while still null, so later page loads do not replace it; restartSearch writes
     * it back into the search parameters in keyword search mode.
     */
    private String savedKeyWords = null;
    /**
     * Total pages reported by the last successful reply; hasMorePages compares pageIndex against
     * it.
     */
    private int pageCount;
    private int resultCount;

    // 搜索结果
    private SearchOutParamBean searchResult = null;
    // 列表数据
    private List<ProductBean> products = new ArrayList<ProductBean>();
    /**
     * Receives the codes posted by SearchCallback: 0 for results, 1 for failure and 2 for an empty
     * result. For code 0 it reads the shared searchResult field, which the callback fills before
     * posting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Replies can arrive after the fragment has left its activity, and every branch below
            // uses the activity, so the message is dropped then.
            if (getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case 0: // 获取数据成功
                    showState(1);
                    adapter.appendProducts(searchResult.getWares(),
                            searchResult.getImgRuleIcon());
                    pageCount = searchResult.getPageCount();
                    // A missing result count is treated as 0, which also sets the coupon hint to
                    // 0.
                    if(searchResult.getResultCount() != null) {
                        resultCount = searchResult.getResultCount();
                    } else {
                        resultCount = 0;
                    }
                    adapter.setItemTotal(resultCount);
                    ((GoodsListActivity) getActivity()).updateCouponHint(resultCount);
                    // Example: after page 3 of 3 loads, pageIndex and pageCount are both 3, so
                    // hasMorePages is false and load-more is switched off.
                    if (!hasMorePages()) {
                        //没有更多页,禁用上拉加载更多
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    }
                    break;
                case 1: // 获取数据失败
                    showState(3);
                    break;
                case 2: // 显示数据空
                    showState(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Attaches args before the fragment is added, so they are in place by the time onCreateView
     * reads the search parameters.
     */
    public static GoodsListFragment newInstance(Bundle args) {
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keywords are read before initViews because initViews puts them in the title when no
        // category name is set.
        rootView = inflater.inflate(R.layout.fragment_goodslist_layout, container, false);
        keyWords = RequestParamUtils.getSearchParams(this).getKeyWords();
        initViews();
        // The first page is requested as soon as the view exists; its reply arrives through
        // SearchCallback.
        loadPage();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the button is added once the fragment's views and adapter
        // exist.
        initBackToTopButton();
    }

    private void initViews() {
        //设置空界面
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.search_empty_layout);
        emptyNoticeView = (TextView) rootView.findViewById(R.id.result_empty_notice);
        refreshButton = (Button) rootView.findViewById(R.id.result_refresh_btn);
        refreshButton.setOnClickListener(this);

        listView = (XListView) rootView.findViewById(R.id.list_goods);
        //设置商品搜素列表adapter
        if(getActivity() != null && !getActivity().isFinishing()) {
            adapter = new GoodsGridAdapter((GoodsListActivity) getActivity(), products);
            adapter.setShowSpecialService(((GoodsListActivity) getActivity()).withSpecialService);
            listView.setAdapter(adapter);

            pageIndicator = ((GoodsListActivity) getActivity()).getProgressView();
            keywordInput = ((GoodsListActivity) getActivity()).getTitleView();
            // Title priority: category name, then the search keywords, then phoenixTitle, and
            // finally the literal "全部" when all of them are empty.
            if (!TextUtils.isEmpty(((GoodsListActivity) getActivity()).cateName)) {
                keywordInput.setText(((GoodsListActivity) getActivity()).cateName);
            } else {
                keywordInput.setText(keyWords);
            }
            if (TextUtils.isEmpty(keywordInput.getText())) {
                if (!TextUtils.isEmpty(((GoodsListActivity) getActivity()).phoenixTitle)) {
                    keywordInput.setText(((GoodsListActivity) getActivity()).phoenixTitle);
                } else {
                    keywordInput.setText("全部");
                }
            }
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case OnScrollListener.SCROLL_STATE_FLING:
                            scrolling = true;
                            break;
                        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            scrolling = true;
                            break;
                        case OnScrollListener.SCROLL_STATE_IDLE:
                            scrolling = false;
                            // At rest, reaching the last row shows the button and resting at the
                            // top hides it; if both hold, as in a short list, the hide wins
                            // because it runs second.
                            if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                                showBackToTopButton();
                            }
                            if (listView.getFirstVisiblePosition() == 0) {
                                hideBackToTopButton();
                            }
                            // Hides the page indicator whenever scrolling stops, so it is only
                            // seen during a scroll.
                            pageIndicator.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    // The next page is requested when the last item becomes visible, pages remain
                    // and no request is in flight; totalItemCount > 0 keeps an empty list from
                    // matching.
                    if (hasMorePages() && totalItemCount > 0
                            && (firstVisibleItem + visibleItemCount == totalItemCount) && !loading) {
                        loading = true;
                        // 加载下一页
                        loadPage();
                    }

                    if (!scrolling) {
                        pageIndicator.setVisibility(View.GONE);
                    } else {
                        // 计算当前页码
                        if(firstVisibleItem != 0) {

                            // Estimated page number during a scroll. Example: firstVisibleItem 7,
                            // visibleItemCount 4 and pageSize 10 give (14 + 4) / 10 + 1 = 2, shown
                            // as 2/pageCount; values above pageCount are capped to
                            // pageCount/pageCount. When firstVisibleItem is 0 the text is left as
                            // it was.
                            if ((firstVisibleItem * 2 + visibleItemCount) / pageSize + 1 > pageCount) {

                                pageIndicator.setText(pageCount + "/" + pageCount);
                            } else {

                                pageIndicator.setText((firstVisibleItem * 2 + visibleItemCount) / pageSize + 1 + "/" + pageCount);
                            }
                            pageIndicator.setVisibility(View.VISIBLE);
                        }
                    }
                    if (scrolling) {
                        // While scrolling, the button shows once the last visible position is 3 or
                        // more, since 3 * 2 = 6 > 4 but 2 * 2 = 4 is not.
                        if (view.getLastVisiblePosition() * 2 > 4) {
                            showBackToTopButton();
                        } else {
                            hideBackToTopButton();
                        }
                    }
                }
            });

            // Pull-to-refresh is disabled; load-more starts enabled and the handler turns it off
            // once the last page has loaded.
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
            listView.setXListViewListener(this);
        }
    }

    /**
     * 返回顶部按钮
     */
    private void initBackToTopButton() {
        // Removes a button left from an earlier call from its parent, so only one button stays in
        // the window.
        if (backToTopButton != null) {
            ViewParent backToTopButtonParent = backToTopButton.getParent();
            if (backToTopButtonParent != null && backToTopButtonParent instanceof ViewGroup) {
                ((ViewGroup) backToTopButtonParent).removeView(backToTopButton);
            }
            backToTopButton.setVisibility(View.GONE);
            backToTopButton = null;
        }
        if (getActivity() != null) {
            // Built with the application context and added to the activity's window content, so it
            // floats above the fragment's layout at the bottom-right corner.
            backToTopButton = new ImageView(TLApp.getTLApp());
            // Starts hidden; the scroll listener decides when it appears.
            hideBackToTopButton();
            backToTopButton.setImageResource(R.drawable.pic_list_top);
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            // Margins are converted from dp to pixels: 70 dp above the bottom edge and 15 dp from
            // the right.
            llp.bottomMargin = DensityUtils.dip2px(TLApp.getTLApp(), 70.0f);
            llp.rightMargin = DensityUtils.dip2px(TLApp.getTLApp(), 15.0f);

            backToTopButton.setClickable(true);
            getActivity().getWindow().addContentView(backToTopButton, llp);
            backToTopButton.setAlpha(0.7f);
            backToTopButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideBackToTopButton();
                    // Jumps straight to the first item without animating.
                    listView.setSelection(0);
                }
            });
        }
    }

    /**
     * 显示返回顶部按钮
     */
    private void showBackToTopButton() {
        // The visibility checks avoid redundant calls, and both show and hide do nothing before
        // the button exists.
        if (backToTopButton != null && backToTopButton.getVisibility() != View.VISIBLE) {
            backToTopButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏返回顶部按钮
     */
    private void hideBackToTopButton() {
        if (backToTopButton != null && backToTopButton.getVisibility() != View.GONE) {
            backToTopButton.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据
     **/
    private void loadPage() {
        // Incremented before the request, so pageIndex names the page being requested; the refresh
        // button undoes this step to retry the same page.
        pageIndex += 1;
        int pageType = ((GoodsListActivity) getActivity()).pageType;
        int searType = ((GoodsListActivity) getActivity()).searchMode;
        // isClassify is false for page type 2, and for page type 3 when the keywords are empty;
        // every other page type sends true. The branches below can still turn it on.
        boolean isClassify = pageType != 2 && (pageType != 3 || !TextUtils.isEmpty(RequestParamUtils.getSearchParams(this).getKeyWords()));
        SearchInputParamBean paramBean = RequestParamUtils.getSearchParams(this);
        // fromSearch holds when the fid, turned into a string, is exactly "-1".
        boolean fromSearch = "-1".equals(String.valueOf(paramBean.getFid()));
        boolean isSpecial = pageType == 5;

        if (pageType == 3) {
            // Non-empty saved keywords also force isClassify on for this request.
            if (searType == 1 && savedKeyWords == null) {
                savedKeyWords = RequestParamUtils.getSearchParams(this).getKeyWords();
                if (!TextUtils.isEmpty(savedKeyWords)) {
                    isClassify = true;
                }
            }
            // In shop mode, with both shop ids set and not coming from search, the keywords are
            // rewritten into a filter string. Example: shopId 12 and shopVisualId 34 give
            // "ids,,12;;ShopCategoryIDS,,34". The rewritten parameters are stored back, so later
            // pages read them too.
            if (RequestParamUtils.getSearchParams(this).getShopVisualId() != null && RequestParamUtils.getSearchParams(this).getShopId() != null && searType == 2 && !fromSearch) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("ids,,")
                        .append(RequestParamUtils.getSearchParams(this).getShopId());
                stringBuffer.append(";;");
                stringBuffer.append("ShopCategoryIDS,,")
                        .append(RequestParamUtils.getSearchParams(this).getShopVisualId());

                paramBean.setKeyWords(String.valueOf(stringBuffer));
                RequestParamUtils.setSearchParams(paramBean, this);
                isClassify = true;
            }
        }

        // The request carries the current pageIndex and pageSize; each request gets its own
        // SearchCallback for the reply.
        GoodsListRequests.requestWareList(((BaseActivity) getActivity()), new SearchCallback(), pageIndex, pageSize, isClassify, fromSearch, isSpecial, this);
    }

    /**
     * 重新搜索
     */
    public void restartSearch() {
        // Resets paging so the next loadPage asks for page 1, and hasMorePages stays false until a
        // reply sets pageCount.
        pageIndex = 0;
        pageCount = 0;
        products.clear();
        SearchInputParamBean paramBean = RequestParamUtils.getSearchParams(this);
        int type = ((GoodsListActivity) getActivity()).pageType;
        int searchType = ((GoodsListActivity) getActivity()).searchMode;
        // For page type 3 without a shop visual id, keyword mode restores the saved keywords and
        // shop mode takes the visual id from the activity's venderId, using 0 when it is empty or
        // not all digits.
        if (type == 3 && RequestParamUtils.getSearchParams(this).getShopVisualId() == null) {
            if (searchType == 1) {
                paramBean.setKeyWords(savedKeyWords);
            } else if (searchType == 2) {
                String shopId = ((GoodsListActivity) getActivity()).venderId;
                if (!TextUtils.isEmpty(shopId) && TextUtils.isDigitsOnly(shopId)) {
                    paramBean.setShopVisualId(Integer.parseInt(shopId));
                } else {
                    paramBean.setShopVisualId(0);
                }
            }
        }
        // Keywords held by this fragment override whatever the branch above set.
        if (!TextUtils.isEmpty(keyWords)) {
            paramBean.setKeyWords(keyWords);
        }
        updateKeyWordsText();
        // Parameters are stored before loadPage because loadPage reads them again through
        // RequestParamUtils.
        RequestParamUtils.setSearchParams(paramBean, this);
        loadPage();
    }

    private void updateKeyWordsText() {
        // On page type 2 the title follows the filter text, falling back to the category name when
        // the filter is "全部"; an empty title then falls back as in initViews.
        if (((GoodsListActivity) getActivity()).pageType == 2) {
            if (!"全部".equals(((GoodsListActivity) getActivity()).getFilterText())) {
                keywordInput.setText(((GoodsListActivity) getActivity()).getFilterText());
            } else {
                keywordInput.setText(((GoodsListActivity) getActivity()).cateName);
            }
        }
        if (TextUtils.isEmpty(keywordInput.getText())) {
            if (!TextUtils.isEmpty(((GoodsListActivity) getActivity()).phoenixTitle)) {
                keywordInput.setText(((GoodsListActivity) getActivity()).phoenixTitle);
            } else {
                keywordInput.setText("全部");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {//修改回车键功能
                if (event.getAction() == KeyEvent.ACTION_DOWN && keywordInput.getText().toString().length() > 0) {
                    keyWords = keywordInput.getText().toString();
                    if (getActivity() != null) {
                        ((GoodsListActivity) getActivity()).setNeedsCopy(true);
                        ((GoodsListActivity) getActivity()).hideKeyboard();
                        ((GoodsListActivity) getActivity()).pageType = 1;
                        SearchInputParamBean params = new SearchInputParamBean();
                        RequestParamUtils.setSearchParams(params, GoodsListFragment.this);
                        restartSearch();
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_refresh_btn:
                // Steps pageIndex back so loadPage's increment requests the failed page again.
                pageIndex -= 1;
                loadPage();
                break;
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新禁用
    }

    @Override
    public void onLoadMore() {
        // Only switches load-more off when no pages remain or a request is running; the next page
        // itself is requested from onScroll.
        if (!hasMorePages() || loading) {
            listView.setPullLoadEnable(false);
            listView.setAutoLoadEnable(false);
        }
    }

    /**
     * States: 1 shows the list, 2 the no-result notice, 3 the network-error notice with a refresh
     * button; any other value does nothing. States 2 and 3 both reset the coupon hint to 0.
     */
    private void showState(int what) {
        if (getActivity() != null) {
            if (what == 1) { // 成功
                // 有数据
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else if (what == 2) {

                // 无搜索结果
                listView.setVisibility(View.GONE);
                ((GoodsListActivity) getActivity()).updateCouponHint(0);
                if (keyWords != null) {
                    // The no-result text is formatted with the keywords when the fragment has
                    // them, otherwise a fixed notice is used.
                    emptyNoticeView.setText(String.format(getString(R.string.search_product_empty_desc), keyWords));
                } else {
                    emptyNoticeView.setText(R.string.search_product_empty_desc3);
                }
                refreshButton.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (what == 3) {
                // 网络异常
                listView.setVisibility(View.GONE);
                ((GoodsListActivity) getActivity()).updateCouponHint(0);
                emptyNoticeView.setText(R.string.search_product_empty_desc2);
                refreshButton.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                // A network failure also opens NetErrorActivity on top of the in-page error view.
                NetErrorActivity.start(((BaseActivity) getActivity()), "");
            }
        }
    }

    /**
     * 判断是否还有更多页
     **/
    private boolean hasMorePages() {
        // Example: pageIndex 2 with pageCount 5 is true, 5 with 5 is false. Before the first reply
        // pageCount is 0, so this is false.
        if (pageIndex < pageCount) {
            return true;
        }
        return false;
    }

    /**
     * 搜索回调
     **/
    private class SearchCallback implements HttpGroup.FullCallback {
        @Override
        public void onReady() {
        }

        @Override
        public void onEnd(DownloadInfo info) {
            try {
                // Cleared first, so the flag drops on every reply that reaches onEnd, including
                // those that end in a redirect or a JSON error.
                loading = false;
                boolean success = false;
                JSONObject json = new JSONObject(info.getString());
                JSONObject object = null;
                if (!json.isNull("data")) {
                    String data = json.getString("data");
                    // A "data" value made only of digits is passed to ProductDetailActivity.launch
                    // and the host activity is closed instead of showing a list.
                    if (!TextUtils.isEmpty(data) && TextUtils.isDigitsOnly(data)) {
                        if (getActivity() != null) {
                            ProductDetailActivity.launch(((BaseActivity) getActivity()), data);
                            getActivity().finish();
                        }
                        return;
                    }
                    // Any other non-null "data" must be a JSON object; otherwise getJSONObject
                    // throws and the catch below only logs it.
                    object = json.getJSONObject("data");
                }
                if (!json.isNull("success")) {
                    success = json.getBoolean("success");
                }
                // Both a true "success" and an object "data" are needed; anything else is posted
                // as failure, code 1.
                if (success && object != null) {
                    // 解析结果
                    Gson gson = new Gson();
                    searchResult = gson.fromJson(object.toString(),
                            new TypeToken<SearchOutParamBean>() {
                            }.getType());
                    // The parsed result is kept in searchResult even when the activity is gone,
                    // but nothing is posted then.
                    if (getActivity() == null) {
                        return;
                    }
                    ((GoodsListActivity) getActivity()).setSearchOutParam(searchResult);
                    if(searchResult != null && searchResult.getPromotionVO() != null)
                    {
                        ((GoodsListActivity) getActivity()).setPromotionVO(searchResult.getPromotionVO());
                    }
                    // A result with a null or empty wares list is posted as empty, code 2, even
                    // when success is true.
                    if (searchResult != null && searchResult.getWares() != null
                            && searchResult.getWares().size() != 0) {
                        // 显示搜索结果
                        handler.obtainMessage(0).sendToTarget();
                    } else {
                        // 结果为空
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(1).sendToTarget();
                }
            } catch (JSONException e) {
                // Parse errors post no message, so the list and notice views keep their current
                // state.
                e.printStackTrace();
            }
        }

        /**
         * Transport errors are shown like a failed reply, through code 1.
         */
        @Override
        public void onError(HttpError error) {
            // 获取数据失败
            handler.obtainMessage(1).sendToTarget();
        }
    }
}
