/*
 * Shows one page of a video center list in either video-on-demand mode (the default) or live mode,
 * chosen by setMode before the view is built. In vod mode a single request goes through
 * responseCallback, which fills vodList from the first floor of the response. In live mode the
 * fragment itself is the callback and pages through liveList using the offset and lastStatus
 * cursor. Both callbacks post what 0 or 2 to messageHandler, which refreshes the adapters, stops
 * the list's refresh or load-more indicator and toggles the no-result layout. isRefreshing tells
 * both onEnd and the handler whether a response replaces or extends the list.
 */
package com.jd.toplife.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.loadmore.XListView;
import com.jd.toplife.R;
import com.jd.toplife.activity.LiveCenterActivity;
import com.jd.toplife.activity.VideoLiveActivity;
import com.jd.toplife.activity.VideoVodActivity;
import com.jd.toplife.adapter.LiveCenterAdapter2;
import com.jd.toplife.base.BaseFragment;
import com.jd.toplife.bean.LiveCenterBean;
import com.jd.toplife.bean.LiveCenterResultBean;
import com.jd.toplife.request.DiscoveryRequests;
import com.jd.toplife.utils.MaTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCenterItemFragment extends BaseFragment implements View.OnClickListener, HttpGroup.FullCallback, XListView.XListViewListener {
    private View rootView;
    private RelativeLayout noResultLayout;
    private Button refreshButton;
    private XListView videoListView;

    private LiveCenterAdapter2 vodAdapter;
    private LiveCenterAdapter2 liveAdapter;

    /**
     * Mode values compared against mode; setMode callers pass one of these numbers.
     */
    private final int liveMode=2;
    private final int vodMode=1;

    private int liveItemCount;
    private int vodItemCount;
    /**
     * Read by initViews, loadData, the handler and playItem, so setMode must run before
     * onCreateView for the live path to be used.
     */
    private int mode=vodMode;
    /**
     * True while a first load or pull-to-refresh is pending, false during load-more; onEnd clears
     * liveList only when true, and the handler picks stopRefresh or stopLoadMore from it.
     */
    private boolean isRefreshing=false;

    /**
     * Paging cursor for the live list: "-1" and an empty offset ask for the first page, and onEnd
     * advances both after each successful page.
     */
    private String lastStatus="-1";
    private String offset="";
    private ArrayList<LiveCenterBean> vodList=new ArrayList<>();
    private ArrayList<LiveCenterBean> liveList=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.video_center_viewpager_item, container, false);


        // initViews must run before loadData because the adapters and views it creates are what
        // the response handler updates.
        initViews();
        loadData();
        initRefreshButton();
        return rootView;
    }

    private void initViews(){
        videoListView=(XListView)rootView.findViewById(R.id.video_center_viewpager_item);
        noResultLayout = (RelativeLayout) rootView.findViewById(R.id.noresult_rl);
        refreshButton = (Button) rootView.findViewById(R.id.refresh_btn);

        liveAdapter = new LiveCenterAdapter2((LiveCenterActivity) activity, this,liveList);
        vodAdapter=new LiveCenterAdapter2((LiveCenterActivity) activity, this,vodList);

        // Live mode pages with load-more, so it shows the footer's no-more state; vod mode loads
        // everything in one request, so load-more is turned off.
        if (mode==liveMode){
            videoListView.setAdapter(liveAdapter);
            videoListView.setShowNoMore(true);
        }else {
            videoListView.setAdapter(vodAdapter);
            videoListView.setPullLoadEnable(false);
        }

        videoListView.setXListViewListener(this);
    }

    private void initRefreshButton(){
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    private void loadData(){
        // Marks this as a first load so a live response replaces liveList and the handler stops
        // the refresh indicator.
        isRefreshing=true;
        if (mode==liveMode){
            DiscoveryRequests.requestDiscoveryLiveList(activity, this,lastStatus,offset);
        }else {
            DiscoveryRequests.requestLiveVideo(activity, responseCallback);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Live refresh resets the cursor so the first page is requested again; vod refresh repeats
        // the single request without touching isRefreshing.
        if (mode==liveMode) {
            isRefreshing = true;
            lastStatus = "-1";
            offset = "";
            DiscoveryRequests.requestDiscoveryLiveList(activity, this, lastStatus, offset);
        }else {
            DiscoveryRequests.requestLiveVideo(activity, responseCallback);
        }

    }

    @Override
    public void onLoadMore() {
        // Keeps the current offset and lastStatus so the next page is requested, and clears
        // isRefreshing so onEnd appends instead of clearing.
        isRefreshing=false;
        DiscoveryRequests.requestDiscoveryLiveList(activity, this,lastStatus,offset);
    }

    // what == 0: data loaded, what == 2: load failed
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        // The Handler is created with no Looper argument, so it runs on the looper of the thread
        // that builds the fragment, letting network callbacks touch views there.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0: {
                    noResultLayout.setVisibility(View.GONE);

                    if (mode==liveMode) {
                        liveAdapter.notifyDataSetChanged();
                        if (isRefreshing) {
                            videoListView.stopRefresh();
                        }else {
                            videoListView.stopLoadMore();
                        }
                        // Item counts are recorded after notifyDataSetChanged so they match what
                        // the adapter now reports.
                        liveItemCount = liveAdapter.getCount();
                        break;
                    }else {
                        videoListView.stopRefresh();
                        videoListView.setVisibility(View.VISIBLE);

                        vodAdapter.notifyDataSetChanged();
                        vodItemCount=vodAdapter.getCount();
                        break;
                    }
                }
                case 2: {
                    if (mode==liveMode) {
                        // A failed refresh shows the no-result layout, while a failed load-more
                        // only stops the footer and leaves the rows already loaded.
                        if (isRefreshing) {
                            videoListView.stopRefresh();
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            videoListView.stopLoadMore();
                        }
                        break;
                    }else {
                        videoListView.stopRefresh();

                        noResultLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }

    };

    public void setMode(int mode){
        this.mode=mode;
    }

    /**
     * Replaces the contents of the same list object that vodAdapter was built with, so
     * notifyDataSetChanged in the handler sees the new rows.
     */
    public void refreshVodList(ArrayList<LiveCenterBean> list){
        vodList.clear();
        vodList.addAll(list);
        messageHandler.sendEmptyMessage(0);
    }


    /**
     * Opens the tapped row, passing the whole current list along with it.
     */
    public void playItem(int position){
        if (mode==liveMode) {
            // Only the first ten positions are tracked; the event id ends with position+47 in live
            // mode (position 0 gives 47, position 9 gives 56) and position+57 in vod mode.
            if (position<10) {
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|"+(position+47),"","", new HashMap<String, String>(),"","","");
            }
            // Live entries with status 1 open the live room; any other status plays as on-demand
            // video.
            if (liveList.get(position).getStatus()==1) {
                VideoLiveActivity.openLiveRoom(activity, liveList.get(position), liveList);
            }else {
                VideoVodActivity.startWithBean(activity,liveList.get(position),liveList);
            }
        }else {
            if (position<10) {
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|"+(position+57),"","", new HashMap<String, String>(),"","","");
            }
            VideoVodActivity.startWithBean(activity,vodList.get(position),vodList);
        }
    }

    HttpGroup.FullCallback responseCallback = new HttpGroup.FullCallback() {
        @Override
        public void onEnd(DownloadInfo downloadInfo) {
            try {
                // The string returned by downloadInfo.getUrl() is parsed as the JSON response.
                JSONObject jSONObject = new JSONObject(downloadInfo.getUrl());
                // With org.json, getJSONObject, getJSONArray and get(0) throw JSONException on a
                // missing key or empty array, so those cases end in the catch, which posts what 2.
                if (jSONObject.getJSONObject("data") != null && jSONObject.getJSONObject("data").getJSONArray("floors") != null
                        && jSONObject.getJSONObject("data").getJSONArray("floors").get(0) != null) {
                    String result = jSONObject.getJSONObject("data").getJSONArray("floors").get(0).toString();
                    LiveCenterResultBean liveCenterResultBean = new Gson().fromJson(result, LiveCenterResultBean.class);
                    ArrayList<LiveCenterBean> cacheList = new ArrayList<>();

                    // A null or empty list still leads to refreshVodList with an empty list, so
                    // what 0 is posted and the view shows no rows rather than the no-result
                    // layout.
                    if (liveCenterResultBean.getList() != null && liveCenterResultBean.getList().size() > 0) {
                        cacheList = liveCenterResultBean.getList();
                    }
                    refreshVodList(cacheList);
                    // Share info is optional; it is handed to the activity only when present.
                    if (jSONObject.getJSONObject("data").optJSONObject("shareInfo") != null) {
                        LiveCenterActivity.setShareInfo(jSONObject.getJSONObject("data").getJSONObject("shareInfo"));
                    }
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                messageHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onError(HttpError httpError) {
            messageHandler.sendEmptyMessage(2);
        }

        @Override
        public void onReady() {

        }
    };


    @Override
    public void onEnd(DownloadInfo downloadInfo) {
        try {
            JSONObject jSONObject = new JSONObject(downloadInfo.getUrl());
            // The page counts as loaded only when "code" is the string "0"; a null or other code
            // posts what 2.
            String code = (jSONObject.isNull("code")) ? null : jSONObject.getString("code");
            if ("0".equals(code)) {
                LiveCenterResultBean liveCenterResultBean = new Gson().fromJson(downloadInfo.getUrl(), LiveCenterResultBean.class);
                // Load-more keeps the existing rows and appends; only a refresh or first load
                // starts over.
                if (isRefreshing) {
                    liveList.clear();
                }
                // entries with status 100 or 99 are groups; only the items of status 99 groups are shown
                List<Integer> indexList = new ArrayList<>();
                for (int i=0; i<liveCenterResultBean.getList().size(); i++){
                    if (liveCenterResultBean.getList().get(i).getStatus()==100||liveCenterResultBean.getList().get(i).getStatus()==99){
                        indexList.add(i);
                    }
                }

                // Example: statuses [1, 99 with items a and b, 100, 2] give liveList [1, a, b, 2]:
                // plain entries are kept, status 99 groups are flattened into their items, and
                // status 100 entries are dropped.
                if (indexList.size()>0) {
                    for (int i = 0; i < liveCenterResultBean.getList().size(); i++) {
                        if (!indexList.contains(i)) {
                            liveList.add(liveCenterResultBean.getList().get(i));
                        } else if (liveCenterResultBean.getList().get(i).getStatus() == 99) {
                            liveList.addAll(liveCenterResultBean.getList().get(i).getItems());
                        }
                    }
                }else {
                    liveList.addAll(liveCenterResultBean.getList());
                }

                // An empty or missing offset leaves the previous cursor, so the next load-more
                // repeats it.
                if (liveCenterResultBean.getOffset() != null && !liveCenterResultBean.getOffset().isEmpty()) {
                    offset = liveCenterResultBean.getOffset();
                }

                // The size tested is the raw response list before group flattening. A load-more
                // returning 7 entries turns load-more off, but any refresh, even of 3 entries,
                // turns it back on.
                if (!isRefreshing&&liveCenterResultBean.getList().size() < 10) {
                    videoListView.setPullLoadEnable(false);
                } else {
                    videoListView.setPullLoadEnable(true);
                }

                if (liveList.size()>0){
                    // The status of the last row shown is sent with offset as the cursor for the
                    // next page.
                    lastStatus=String.valueOf(liveList.get(liveList.size()-1).getStatus());
                    videoListView.getFooterView().showNoMore(true);
                }

                messageHandler.sendEmptyMessage(0);
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onError(HttpError httpError) {
        messageHandler.sendEmptyMessage(2);

    }

    @Override
    public void onReady() {

    }
}
