/*
 * Shows the paged message list from "msg/list" (flag 1027). It loads once when the view is created
 * and again on pull refresh or load-more. onEnd parses the reply, computes pageCount from the
 * total message count and pageSize, and passes the bean to the handler. The handler advances page,
 * replaces or appends items, switches load-more and the footer, then calls showState to choose
 * which of the three layouts is visible. Failures from onError or a null page end loading and show
 * either the list or the empty layout, depending on whether items exist.
 */
package com.jd.toplife.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.loadmore.XListView;
import com.jd.toplife.R;
import com.jd.toplife.adapter.MessageListAdapter;
import com.jd.toplife.api.MessageRequest;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.base.BaseFragment;
import com.jd.toplife.bean.MessageBean;
import com.jd.toplife.bean.MessageItemBean;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息列表
 *
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class MessageListFragment extends BaseFragment implements View.OnClickListener, HttpGroup.FullCallback, XListView.XListViewListener {

    private View rootView;

    private XListView listView;
    private LinearLayout noDataLayout;
    private LinearLayout noMoreView;
    // Shown only when showState gets isFirstEnter true; every call inside this class passes false.
    private LinearLayout firstEnterLayout;
    private Button refreshButton;

    private List<MessageItemBean> messages = new ArrayList<>();
    private MessageListAdapter adapter;

    // Next page to request; the handler increments it after each successful reply, so page - 1
    // pages are loaded.
    private int page = 1;
    private int pageSize = 10;   //每页显示条数
    private int pageCount = 0;   //总页数
    private boolean loading = false;  //是否正在加载数据

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_list, container, false);
        initViews();
        // Data is requested at view creation rather than on resume, so coming back to this tab
        // reloads only on a pull refresh.
        loadData();
        return rootView;
    }

    private void initViews() {
        noMoreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.message_no_more, null);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.message_no_data_ll);
        firstEnterLayout = (LinearLayout) rootView.findViewById(R.id.message_first_enter_ll);
        refreshButton = (Button) rootView.findViewById(R.id.message_refresh_btn);
        listView = (XListView) rootView.findViewById(R.id.message_list);
        // The cast requires the hosting activity to be a MessageCenterActivity; any other host
        // throws ClassCastException here.
        adapter = new MessageListAdapter((MessageCenterActivity) getActivity(), messages);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity at tab 0 through the hosting activity.
                MainActivity.openTab((MessageCenterActivity) getActivity(), 0);
            }
        });
    }

    // All three layouts are hidden first and then exactly one is shown: the first-enter layout
    // takes priority over the list, and the list over the empty layout.
    public void showState(boolean isFirstEnter, boolean isHasItem) {
        noDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        firstEnterLayout.setVisibility(View.GONE);
        if (isFirstEnter) {
            // 首次打开
            firstEnterLayout.setVisibility(View.VISIBLE);
        } else if (isHasItem) {
            // 有数据
            listView.setVisibility(View.VISIBLE);
        } else {
            // 无数据
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        requestMessages();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestMessages();
    }

    @Override
    public void onLoadMore() {
        // Only load-more sets loading, so a refresh that is still running does not block it.
        if (hasMorePages() && !loading) {
            loading = true;
            requestMessages();
        } else {
            listView.setPullLoadEnable(false);
            listView.setAutoLoadEnable(false);
        }
    }

    /** Ends loading: load-more is allowed again and both spinners stop. */
    private void stopLoading() {
        loading = false;
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private boolean hasMorePages() {
        // Example: pageCount 3 and page 4 (three pages loaded) gives 3 < 3, which is false.
        return page - 1 < pageCount;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1027:
                    // 消息列表
                    stopLoading();

                    // Example: the first reply moves page from 1 to 2, which clears old items and
                    // restores the load-more footer, so a refresh replaces the list.
                    page++;
                    if (page == 2) {
                        messages.clear();
                        showLoadMoreFooter(noMoreView);
                    }
                    if (!hasMorePages()) {
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                        addNoMoreFooter(noMoreView);
                    } else {
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    }
                    // msg.obj is never null here, because onEnd only posts 1027 when getMessagePage()
                    // is non-null.
                    MessageBean bean = (MessageBean) msg.obj;
                    List<MessageItemBean> items = bean.getMessageList();
                    if (ListUtils.isNotEmpty(items)) {
                        messages.addAll(items);
                        // The adapter is given the same list the fragment keeps adding to.
                        adapter.setItems(messages);
                    }
                    // 请求网络成功
                    boolean isHasItem = messages.size() > 0;
                    showState(false, isHasItem);
                    break;
                case 2:
                    // 请求网络失败
                    stopLoading();
                    // After a failure, items that are already loaded stay on screen; the empty
                    // layout appears only when the list is empty.
                    showState(false, messages.size() > 0);
                    break;
            }
        }
    };

    @Override
    public void onReady() {

    }

    @Override
    public void onEnd(DownloadInfo downloadInfo) {
        String message = downloadInfo.getMessage();
        int flag = !StringUtils.isBlank(message) ? Integer.parseInt(message) : 0;
        switch (flag) {
            case 1027:
                MessageRequest request = new MessageRequest((BaseActivity) getActivity());
                request.parseJson(downloadInfo.getUrl());
                if (request.getMessagePage() == null) {
                    stopLoading();
                    // A null page shows the empty layout only when nothing is loaded yet;
                    // otherwise the current list stays.
                    if (ListUtils.isEmpty(messages)) {
                        // 请求网络失败
                        showState(false, false);
                    }
                } else {
                    int msgAll = request.getMessagePage().getMsgAll();
                    // Rounds up: msgAll 25 with pageSize 10 gives 2 + 1 = 3 pages, 20 gives 2, and
                    // 0 gives 0, so hasMorePages is false after the first reply.
                    pageCount = msgAll / pageSize + (msgAll % pageSize > 0 ? 1 : 0);
                    MessageBean datas = request.getMessagePage();
                    // The message is taken from the shared pool and handed to the handler, which
                    // applies the list changes on its looper thread.
                    Message msg = Message.obtain();
                    msg.obj = datas;
                    msg.what = 1027;
                    handler.sendMessage(msg);
                }
                break;
        }
    }

    @Override
    public void onError(HttpError httpError) {
        // Every HTTP error becomes message 2, which ends loading in the handler.
        handler.sendEmptyMessage(2);
    }

    /**
     * 获取“没有更多数据”的view并显示
     */
    private void addNoMoreFooter(View view) {
        // The XListView footer is hidden first. On the first call the view is wrapped in a
        // full-width LinearLayout added as a footer; later calls only show it again.
        listView.getFooterView().setVisibility(View.GONE);
        if (view.getParent() == null) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
            view.setLayoutParams(params);
            linearLayout.addView(view);
            listView.addFooterView(linearLayout);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏“没有更多数据”的view，显示加载更多footer
     */
    private void showLoadMoreFooter(View view) {
        // Acts only after the view has been attached as a footer, hiding it and bringing the
        // load-more footer back.
        if (view.getParent() != null) {
            listView.getFooterView().setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 消息列表
     */
    private void requestMessages() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "0");
        // Sends the current page field, so callers set page before calling this, as onRefresh
        // does.
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        params.put("source", "2");
        params.put("clientType", "android");

        PostRequests.postRequest(activity,
                this, 1, "msg/list",
                params, false, 1027);
    }

}
