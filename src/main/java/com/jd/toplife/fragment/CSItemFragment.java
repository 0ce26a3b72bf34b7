/*
 * Shows one of two paged after-sales lists in an XListView, chosen by mode before the view is
 * created: the user's own service requests (1023) or the items that can still be applied for
 * (1024). Requests go through PostRequests with a numeric id; onEnd matches the integer in
 * info.getMessage() against those ids and parses JSON from info.getUrl(). List results are passed
 * as Messages to the handler, which advances the page counter, clears the list on a first page,
 * appends items, switches load-more and the no-more footer, and picks the visible layout through
 * showState. The cancel (1022) and confirm (1034) dialogs send requests that refresh the list on
 * success.
 */
package com.jd.toplife.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.activity.CSActivity;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.adapter.CSItemAdapter;
import com.jd.toplife.adapter.CSNeedAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.base.BaseFragment;
import com.jd.toplife.bean.CSItemBean;
import com.jd.toplife.bean.CsNeedBean;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.CsItemRequest;
import com.jd.toplife.api.CsNeedRequest;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.widget.DialogHelper;
import com.jd.loadmore.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 售后申请界面fragment
 *
 */

public class CSItemFragment extends BaseFragment implements
        View.OnClickListener, HttpGroup.FullCallback, XListView.XListViewListener
{


    /**
     * Mode values; in initViews, loadData, onRefresh and onLoadMore, any mode other than MODE_MINE
     * takes the need branch.
     */
    private final int MODE_MINE = 1;// 我的售后详情
    private final int MODE_NEED = 2;// 可申请售后详情
    /**
     * Next page to request; starts at 1, is reset to 1 by onRefresh and goes up by one each time
     * the handler gets a page.
     */
    private int minePage = 1;
    /**
     * Total page count from the last paginator; 0 until a page arrives.
     */
    private int minePageCount = 0;
    /**
     * Page size shared by both list requests.
     */
    private int pageSize = 10;
    private int needPage = 1;
    private int needPageCount = 0;
    /**
     * A null or 0 value means no filtering.
     */
    private Long filterOrderId = null;// 带订单的id可申请显示
    private CSItemAdapter mineAdapter;// 我的适配器
    private CSNeedAdapter needAdapter;// 可申请的适配器
    private XListView listView;// 订单详情的XListView
    /**
     * Set when onLoadMore starts a request and cleared by the handler, so a second load-more
     * cannot start while one is pending.
     */
    private boolean isMineLoading = false;
    private boolean isNeedLoading = false;
    private View rootView;// 根布局
    /**
     * Read in initViews and loadData, so setMode must be called before the view is created.
     */
    private int mode = MODE_MINE;

    /**
     * The same list objects are handed to the adapters and refilled in place.
     */
    private List<CSItemBean.AfsServiceResult> mineItems = new ArrayList<>();
    private List<CsNeedBean.DatasBean> needItems = new ArrayList<>();

    // 没有更多了是否显示
    private LinearLayout emptyMineFooter, emptyNeedFooter;
    private LinearLayout noDataLayout;// 没有订单的view
    private LinearLayout firstEnterLayout;// 首次进入的view
    private Button refreshButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initViews must come first, because loadData's responses update the list view and
        // adapters it creates.
        rootView = inflater.inflate(R.layout.cs_pager_view, container, false);
        initViews();
        loadData();
        initListeners();
        return rootView;
    }

    private void initViews() {
        // 初始化没有更多了的footview
        emptyMineFooter = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cs_mine_no_more, null);
        emptyNeedFooter = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cs_need_no_more, null);
        listView = (XListView) rootView.findViewById(R.id.cs_viewpager_lv);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.cs_order_no_data_ll);
        firstEnterLayout = (LinearLayout) rootView.findViewById(R.id.cl_order_first_enter_ll);
        refreshButton = (Button) rootView.findViewById(R.id.cs_result_refresh_btn);
        // Only the adapter for the current mode is created; the other one stays null.
        if (mode == MODE_MINE) {
            mineAdapter = new CSItemAdapter((CSActivity) getActivity(),
                    this, mineItems);
            listView.setAdapter(mineAdapter);
        } else {
            needAdapter = new CSNeedAdapter((BaseActivity) getActivity(), needItems);
            listView.setAdapter(needAdapter);
        }
        listView.setXListViewListener(this);
    }

    /**
     * 初始化Listeners
     */
    private void initListeners() {
        // The refresh button opens tab 0 of MainActivity and does not reload this list.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openTab((BaseActivity) getActivity(), 0);
            }
        });
    }

    private void loadData() {
        if (mode == MODE_MINE) {
            requestMine();
        } else {
            requestNeed();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Resets to page 1 without checking the loading flags; when the reply comes, the handler sees
     * page 2 and replaces the old items.
     */
    @Override
    public void onRefresh() {
        if (mode == MODE_MINE) {
            minePage = 1;
            requestMine();
        } else {
            needPage = 1;
            requestNeed();
        }
    }

    /**
     * Example: with minePageCount 3 and minePage 2 after the first page, 2 - 1 < 3 allows loading;
     * after the third page minePage is 4, 3 < 3 fails, and load-more is turned off.
     */
    @Override
    public void onLoadMore() {
        if (mode == MODE_MINE) {
            if (hasMoreMine() && !isMineLoading) {
                isMineLoading = true;
                requestMine();
            } else {
                listView.setPullLoadEnable(false);
                listView.setAutoLoadEnable(false);
            }
        } else {
            if (hasMoreNeed() && !isNeedLoading) {
                isNeedLoading = true;
                requestNeed();
            } else {
                listView.setPullLoadEnable(false);
                listView.setAutoLoadEnable(false);
            }
        }
    }

    @Override
    public void onEnd(DownloadInfo info) {
        // A blank message leaves what at 0, which falls through to default and does nothing.
        int what = 0;
        if (!StringUtils.isBlank(info.getMessage())) {
            what = Integer.parseInt(info.getMessage());
        }
        switch (what) {
            case 1023:
                CsItemRequest request = new CsItemRequest();
                request.parseJson(info.getUrl());
                // An empty or malformed page only shows the no-data view when nothing has loaded
                // yet, so earlier pages stay on screen. The loading state is reset through the
                // handler.
                if (request.getItem() == null
                        || ListUtils.isEmpty(request.getItem().getDatas())
                        || request.getItem().getPaginator() == null) {

                    if (ListUtils.isEmpty(mineItems)) {
                        showState(false, false);
                    }
                    handler.sendEmptyMessage(2);
                    break;
                }
                // The page count is saved here, before the handler runs, so the hasMore checks in
                // the handler see the new total.
                minePageCount = request.getItem().getPaginator().getPages();
                List<CSItemBean.AfsServiceResult> items = request.getItem().getDatas();
                // Message.obtain takes a message from the system pool instead of allocating one.
                Message message = Message.obtain();
                message.obj = items;
                message.what = 1023;
                handler.sendMessage(message);
                break;
            // Cancel result: on success the server message, or a default success text, is shown
            // and the list reloads; on failure the server message or a default failure text is
            // shown.
            case 1022:
                try {
                    JSONObject json = new JSONObject(info.getUrl());
                    boolean success = false;
                    if (!json.isNull("success")) {
                        success = json.getBoolean("success");
                    }
                    String serverMessage = "";
                    if (!json.isNull("message")) {
                        serverMessage = json.getString("message");
                    }
                    if (success) {
                        ToastUtils.showAddCartResult(
                                TextUtils.isEmpty(serverMessage) ? getString(R.string.cs_detail_cancel_success) : serverMessage);
                        onRefresh();
                    } else {
                        ToastUtils.showAddCartResult(
                                TextUtils.isEmpty(serverMessage) ? getString(R.string.cs_detail_cancel_failed) : serverMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same flow as 1023 for the list of items that can be applied for.
            case 1024:
                CsNeedRequest need = new CsNeedRequest();
                need.parseJson(info.getUrl());
                if (need.getNeed() == null
                        || ListUtils.isEmpty(need.getNeed().getDatas())
                        || need.getNeed().getPaginator() == null) {

                    if (ListUtils.isEmpty(needItems)) {
                        showState(false, false);
                    }
                    handler.sendEmptyMessage(2);
                    break;
                }
                needPageCount = need.getNeed().getPaginator().getPages();
                List<CsNeedBean.DatasBean> its = need.getNeed().getDatas();
                Message msg = Message.obtain();
                msg.obj = its;
                msg.what = 1024;
                handler.sendMessage(msg);
                break;
            // Confirm result: the list reloads only on success, and no toast is shown.
            case 1034:
                try {
                    JSONObject json = new JSONObject(info.getUrl());
                    boolean success = false;
                    if (!json.isNull("success")) {
                        success = json.getBoolean("success");
                    }
                    if (success) {
                        onRefresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(HttpError error) {
        // Any network error ends loading; the no-data view shows only if nothing is loaded.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onReady() {

    }

    /**
     * Applies list responses and errors to the views; message 1023 and 1024 carry a page of items
     * in obj, and 2 carries nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1023://我的售后
                    isMineLoading = false;
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // The counter is advanced before the check, so page 2 here means this reply
                    // was for page 1; the old items are cleared and the no-more footer is hidden.
                    // For example, onRefresh sets 1, and the reply makes it 2 and clears.
                    minePage++;
                    if (minePage == 2) {
                        mineItems.clear();
                        removeFooter(emptyMineFooter);
                    }
                    // Example: with a page count of 1, after the first reply minePage is 2 and 1 <
                    // 1 fails, so load-more is turned off and the footer is shown.
                    if (hasMoreMine()) {
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                        addFooter(emptyMineFooter);
                    }
                    List<CSItemBean.AfsServiceResult> afsServiceResult = (List<CSItemBean.AfsServiceResult>) msg.obj;
                    // An empty page still advanced the counter above, but adds nothing.
                    if (afsServiceResult != null && afsServiceResult.size() > 0) {
                        mineItems.addAll(afsServiceResult);
                        mineAdapter.setData(mineItems);
                    }
                    boolean showMine = mineItems.size() > 0;
                    showState(false, showMine);
                    break;
                case 1024://可申请
                    isNeedLoading = false;
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // Same page logic as the 1023 case, using the need counters and footer.
                    needPage++;
                    if (needPage == 2) {
                        needItems.clear();
                        removeFooter(emptyNeedFooter);
                    }
                    if (hasMoreNeed()) {
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                        addFooter(emptyNeedFooter);
                    }
                    List<CsNeedBean.DatasBean> need = (List<CsNeedBean.DatasBean>) msg.obj;
                    if (need != null && need.size() > 0) {
                        // A null or 0 filter appends every page. Otherwise only the items for
                        // that order are appended from each page.
                        if (filterOrderId == null || filterOrderId == 0) {
                            needItems.addAll(need);
                        } else {
                            for (CsNeedBean.DatasBean d : need) {
                                if (d.getOrderId().longValue() == filterOrderId.longValue()) {
                                    needItems.add(d);
                                }
                            }
                        }
                        needAdapter.setData(needItems);
                    }
                    boolean showNeed = needItems.size() > 0;
                    showState(false, showNeed);
                    break;
                // Clears both loading flags whatever the mode, and stops both list animations.
                case 2://网络错误
                    isMineLoading = false;
                    isNeedLoading = false;
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    showState(false, mode == MODE_MINE ? mineItems.size() > 0 : needItems.size() > 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param mode 模式
     */
    public void setMode(int mode) {
        // Takes MODE_MINE (1) or MODE_NEED (2); it takes effect only if called before
        // onCreateView.
        this.mode = mode;
    }

    /**
     * @param filterOrderId 订单id
     */
    public void setFilterOrderId(Long filterOrderId) {
        // The filter is applied as each need page arrives, so it should be set before loading
        // starts.
        this.filterOrderId = filterOrderId;
    }

    /**
     * minePage - 1 is the number of pages loaded; for example, 2 loaded (minePage 3) of 3 total
     * gives 2 < 3, so there is more.
     */
    private boolean hasMoreMine() {
        return minePage - 1 < minePageCount;
    }

    private boolean hasMoreNeed() {
        return needPage - 1 < needPageCount;
    }

    /**
     * @param isFirstEnter 是否首次进入
     * @param hasData      是否有数据
     */
    public void showState(final boolean isFirstEnter,
                          final boolean hasData) {
        // All three layouts are hidden first, then exactly one is shown, in the order first-enter,
        // then list, then no-data.
        noDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        firstEnterLayout.setVisibility(View.GONE);
        if (isFirstEnter) {
            firstEnterLayout.setVisibility(View.VISIBLE);
        } else if (hasData) {
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On first use, the footer has no parent; it is wrapped in a full-width LinearLayout, added as
     * a list footer and the XListView's own footer is hidden. Later calls only make it visible
     * again.
     */
    private void addFooter(View footer) {
        if (footer.getParent() == null) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(lp);
            footer.setLayoutParams(lp);
            linearLayout.addView(footer);
            listView.getFooterView().setVisibility(View.GONE);
            listView.addFooterView(linearLayout);
        } else {
            footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if the footer was never added; otherwise it hides the footer and shows the
     * XListView's own footer again.
     */
    private void removeFooter(View footer) {
        if (footer.getParent() != null) {
            listView.getFooterView().setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * 我的售后详情
     */
    public void requestMine() {
        // The image width and height are sent as 100 dp converted to pixels; the reply comes back
        // to onEnd as id 1023.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + minePage);
        params.put("itemsPerPage", "" + pageSize);
        params.put("width", "" + DensityUtils.dipToPx(getActivity(), 100.0F));
        params.put("height", "" + DensityUtils.dipToPx(getActivity(), 100.0F));
        PostRequests.postRequest(activity, this, 1, "afterSale/getAfsList", params, false, 1023);
    }

    /**
     * 可申请售后详情
     */
    public void requestNeed() {
        // This endpoint takes the page number under "offset" and the size under "pageSize"; the
        // reply is id 1024.
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", "" + needPage);
        params.put("pageSize", "" + pageSize);
        params.put("width", "" + DensityUtils.dipToPx(getActivity(), 100.0F));
        params.put("height", "" + DensityUtils.dipToPx(getActivity(), 100.0F));
        PostRequests.postRequest(activity, this, 1, "afterSale/afsApplyList", params, false, 1024);
    }

    /**
     * The reply is handled in onEnd as id 1022.
     */
    private void requestCancel(String serviceOrderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceOrderId", serviceOrderId);
        PostRequests.postRequest(activity, this, 1, "afterSale/cancelAfs", params, false, 1022);
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; the positive button dismisses it and
     * sends the cancel request, and the negative button only dismisses.
     */
    public void showCancelDialog(final String serviceOrderId) {
        DialogHelper.create(activity)
                .setCancelable(false)
                .setTheme(R.style.alert)
                .setTitle((CharSequence) getString(R.string.cs_dialog_title))
                .setPositiveButton(R.string.cs_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                requestCancel(serviceOrderId);
                            }
                        })
                .setNegativeButton(R.string.cs_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * The reply is handled in onEnd as id 1034.
     */
    private void requestConfirm(String serviceOrderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceOrderId", serviceOrderId);
        PostRequests.postRequest(activity, this, 1, "afterSale/userConfirm", params, false, 1034);
    }

    /**
     * Same pattern as showCancelDialog, but the positive button sends the confirm request.
     */
    public void showConfirmDialog(final String serviceOrderId) {
        DialogHelper.create(activity)
                .setCancelable(false)
                .setTheme(R.style.alert)
                .setTitle((CharSequence) getString(R.string.cs_confirm_title))
                .setPositiveButton(R.string.cs_confirm_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                requestConfirm(serviceOrderId);
                            }
                        })
                .setNegativeButton(R.string.cs_confirm_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }
}
