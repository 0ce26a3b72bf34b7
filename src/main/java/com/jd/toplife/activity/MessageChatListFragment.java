/*
 * Shows the paged chat list in an XListView with pull-to-refresh and load-more. Every resume and
 * every pull refresh reset page to 1 and post "chat/list" with flag 1051. onEnd parses the reply
 * and, when it has items, passes the bean to the handler. The handler advances page, clears old
 * items on the first page, sets the load-more state from pageCount and appends the items. Errors
 * reach the handler as message 2. The fields page, pageCount and loading are shared by the
 * request, hasMore and the handler.
 */
package com.jd.toplife.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.loadmore.XListView;
import com.jd.toplife.R;
import com.jd.toplife.adapter.MessageChatAdapter;
import com.jd.toplife.api.MessageChatResponse;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.base.BaseFragment;
import com.jd.toplife.bean.MessageChatBean;
import com.jd.toplife.bean.MessageChatItemBean;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageChatListFragment extends BaseFragment implements View.OnClickListener, HttpGroup.FullCallback, XListView.XListViewListener {

    private View rootView;
    private XListView listView;
    private LinearLayout noDataLayout;
    private LinearLayout noMoreView;
    private List<MessageChatItemBean> chatItems = new ArrayList<>();
    private MessageChatAdapter adapter;
    /**
     * Next page to request; once page n is handled it becomes n + 1, so page - 1 is the number of
     * pages already loaded.
     */
    private int page = 1;
    private int pageSize = 10;   //每页显示条数
    /**
     * Total page count as sent by the server; while it is 0, hasMore returns false.
     */
    private int pageCount = 0;
    /**
     * Set only by onLoadMore and cleared by stopLoading, so a second load-more cannot start while
     * one is pending.
     */
    private boolean loading = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_chat_list, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // Inflated once with no parent; getParent() later shows whether addNoMoreFooter has
        // already attached it as a footer.
        noMoreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.message_no_more, null);
        listView = (XListView) rootView.findViewById(R.id.message_chat_list);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.message_chat_no_data_ll);
        adapter = new MessageChatAdapter(getActivity(), chatItems);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, so the list is replaced rather than
        // added to.
        refresh();
    }

    protected void refresh() {
        page = 1;
        loadChatList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onEnd(DownloadInfo downloadInfo) {
        String message = downloadInfo.getMessage();
        // The message carries the request flag as a decimal string; a blank message maps to 0,
        // which matches no case.
        int flag = !StringUtils.isBlank(message) ? Integer.parseInt(message) : 0;
        switch (flag) {
            case 1051:
                MessageChatResponse response = new MessageChatResponse();
                response.parseJson(downloadInfo.getUrl());
                // A reply with no chat bean ends loading and shows the empty layout in place of
                // the list.
                if (response.getMessageChat() == null) {
                    stopLoading();
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    // An empty chat list shows the empty layout; page and pageCount stay as they
                    // were.
                    if (ListUtils.isEmpty(response.getMessageChat().getChatList())) {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        // pageCount is taken directly from the reply, whereas MessageListFragment
                        // computes it from a total item count.
                        pageCount = response.getMessageChat().getPageCount();
                        // The bean goes through the handler, so the list changes run on the thread
                        // whose looper the handler was created on.
                        Message msg = handler.obtainMessage();
                        msg.what = 1051;
                        msg.obj = response.getMessageChat();
                        handler.sendMessage(msg);
                    }
                }
                break;
        }
    }

    @Override
    public void onError(HttpError httpError) {
        handler.sendEmptyMessage(2);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    stopLoading();
                    // The empty layout replaces the list only when nothing is loaded yet, so items
                    // from earlier pages stay visible after a failed load-more.
                    if (chatItems.isEmpty()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    break;
                case 1051:
                    stopLoading();
                    // Example with pageCount 3: the first reply moves page to 2, clears old items,
                    // and hasMore (1 < 3) keeps load-more on. After the third reply page is 4, 3 <
                    // 3 is false, and the no-more footer is shown.
                    page++;
                    if (page == 2) {
                        // Clearing only when page reaches 2 makes a refresh replace the list while
                        // load-more appends to it.
                        chatItems.clear();
                        showLoadMoreFooter(noMoreView);
                    }
                    if (!hasMore()) {
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                        addNoMoreFooter(noMoreView);
                    } else {
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    }
                    // Items are appended and the adapter is notified only when the bean has a
                    // non-empty list.
                    if (msg.obj != null) {
                        MessageChatBean bean = (MessageChatBean) msg.obj;
                        if (bean.getChatList() != null && bean.getChatList().size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            chatItems.addAll(bean.getChatList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    public void loadChatList() {
        HashMap<String, String> params = new HashMap<>();
        // The server receives page and pageSize as strings, so page must be set before each call.
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        PostRequests.postRequest(activity, this, 1,
                "chat/list", params, false, 1051);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadChatList();
    }

    @Override
    public void onLoadMore() {
        // A refresh does not set loading, so only load-more requests are guarded.
        if (hasMore() && !loading) {
            loading = true;
            loadChatList();
        } else {
            // Load-more is switched off when there are no more pages or a load is still running;
            // the handler turns it back on after a reply with pages left.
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

    private boolean hasMore() {
        // Compares the pages already loaded (page - 1) with pageCount, e.g. page 3 and pageCount 2
        // gives false.
        return page - 1 < pageCount;
    }

    /**
     * 隐藏“没有更多数据”的view，显示加载更多footer
     */
    private void showLoadMoreFooter(View view) {
        // Does nothing until addNoMoreFooter has attached the view; after that it hides the view
        // again and brings back the XListView footer.
        if (view.getParent() != null) {
            listView.getFooterView().setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The XListView footer is hidden first. On the first call the view is wrapped in a full-width
     * LinearLayout and added as a list footer; later calls only make it visible again.
     */
    private void addNoMoreFooter(View view) {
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
}
