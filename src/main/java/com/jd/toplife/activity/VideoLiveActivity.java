/*
 * Plays one live video room and surrounds it with its details, the anchor's product grid, a list
 * of other rooms and a live chat overlay. readIntentAndLoad works out a room id, then fires a
 * details request and a products request. Their HTTP callbacks post numbered messages to
 * uiHandler, which binds views and calls startPlayback. startPlayback creates the chat client, and
 * its listener feeds comments into the throttled commentHandler and pushed products into the grid.
 * The flags toProductDetail and isSharing are read by onPause, onResume and onWindowFocusChanged,
 * so the stream keeps running while a product page or share screen is in front.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.live.chat.socket.LiveChatClient;
import com.jd.live.chat.socket.ChatCallback;
import com.jd.app.TLApp;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.LogUtil2;
import com.jd.common.cache.PrefUtils;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.adapter.LiveCenterAdapter;
import com.jd.toplife.adapter.LiveShareGoodsAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CommentEntity;
import com.jd.toplife.bean.LiveCenterBean;
import com.jd.toplife.bean.LiveCenterResultBean;
import com.jd.toplife.bean.LiveDetailsBean;
import com.jd.toplife.bean.LiveShareGoods;
import com.jd.toplife.bean.SkuList;
import com.jd.toplife.api.UserResponse;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.request.LiveRequests;
import com.jd.toplife.request.DiscoveryRequests;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.FontScaleUtil;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.utils.PhoneUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.CustomLivePlayer;

import de.tavendo.autobahn.WebSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.example.widget.media.LiveDnsManager;

/**
 * Needs onCreate to run initViews before readIntentAndLoad, because the request callbacks and list
 * setup write to views that initViews looks up; startPlayback must not run before liveDetails and
 * pullUrl are set by the details callback.
 */
public class VideoLiveActivity extends BaseActivity implements View.OnClickListener {

    private int screenWidth;
    /**
     * Portrait height of the video container, computed once in initViews; exitFullScreen restores
     * it.
     */
    private int videoHeight;
    private ImageView logoImage;
    private TextView liveNameText, anchorNameText, liveDescText;
    private LiveDetailsBean liveDetails;
    private LiveShareGoods shareGoods;
    private ListView moreListView;
    private ArrayList<LiveCenterBean> liveList;
    private ScrollView scrollView;
    private EditText commentInput;
    private GridView goodsGrid;
    private TextView noGoodsText;
    /**
     * Starts as an empty list so the duplicate check and size tests in the chat listener work
     * before the products response arrives; showShareGoods replaces it with the response's list.
     */
    private ArrayList<SkuList> skuList = new ArrayList<>();
    /**
     * Rebuilt by every buildMoreList call; the more-list click handlers index it by row position,
     * so it must stay the list handed to the adapter.
     */
    private ArrayList<LiveCenterBean> moreLiveList;
    private LiveShareGoodsAdapter goodsAdapter;
    /**
     * Set just before a product page opens. onPause then skips pausing, onWindowFocusChanged parks
     * the video view on the application object, and onResume takes it back and clears the flag.
     */
    private boolean toProductDetail = false;
    /**
     * Set when the share screen opens so onPause leaves playback running; onResume clears it.
     */
    private boolean isSharing = false;

    private FrameLayout videoContainer;
    private CustomLivePlayer livePlayer;
    private String pullUrl;
    private LiveChatClient chatClient;
    private String nickName;
    private LiveCenterBean liveBean;
    /**
     * Stays 0 when the intent holds neither a bean, a room number nor a deep-link room id; all
     * requests and the chat group id use this value.
     */
    private int roomId;
    private CountDownTimer hideTimer;
    /**
     * Starts at construction time, so a comment arriving within 1500 ms of opening the screen is
     * queued, not drawn at once.
     */
    private long lastCommentRefreshTime = System.currentTimeMillis();
    /**
     * Comments waiting to be drawn; onConnected hands this same list to the player, and
     * commentHandler appends to it.
     */
    private List<CommentEntity> comments = new ArrayList<>();
    /**
     * Handles the room's product response: code "0" stores the parsed LiveShareGoods and posts 66,
     * and any other code posts 2. A missing or JSON-null code becomes null and counts as failure.
     * uiHandler has no case for 2, so a failure leaves the product area as it is. A body that is
     * not JSON only prints a stack trace.
     */
    HttpGroup.FullCallback roomInfoCallback = new HttpGroup.FullCallback() {
        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject jo = new JSONObject(info.getResultString());
                String code = jo.isNull("code") ? null : jo.getString("code");
                if ("0".equals(code)) {
                    Gson gson = new Gson();
                    shareGoods = gson.fromJson(info.getResultString(), LiveShareGoods.class);
                    uiHandler.sendEmptyMessage(66);
                } else {
                    uiHandler.sendEmptyMessage(2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {

        }

        @Override
        public void onReady() {

        }
    };

    /**
     * Fills the brand name and new-item flag of entries in skuList from a response keyed by SKU
     * id, then posts 77 so the grid redraws. Entries are matched by index into the current
     * skuList, so it relies on that list not being replaced while the request is in flight.
     */
    HttpGroup.FullCallback skuInfoCallback = new HttpGroup.FullCallback() {
        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject jo = new JSONObject(info.getResultString());
                String code = jo.isNull("code") ? null : jo.getString("code");
                if ("0".equals(code)) {
                    // getJSONObject throws when "data" is missing or not an object, so that case
                    // ends in the catch below instead of the else branch.
                    JSONObject data = jo.getJSONObject("data");
                    if (data != null) {
                        // SKUs in skuList that are not keys in data are skipped, so a request
                        // for only some SKUs still fills those entries and triggers the 77
                        // redraw.
                        for (int i = 0; i < skuList.size(); i++) {
                            JSONObject item = data.optJSONObject(skuList.get(i).getSku());
                            if (item == null) {
                                continue;
                            }
                            skuList.get(i).setBrandName(item.optString("brandName"));
                            skuList.get(i).setNew(item.optBoolean("isNew"));
                        }
                        uiHandler.sendEmptyMessage(77);
                    } else {
                        uiHandler.sendEmptyMessage(2);
                    }
                } else {
                    uiHandler.sendEmptyMessage(2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {

        }

        @Override
        public void onReady() {

        }
    };
    /**
     * Fetches the user profile when no nickname is cached. It stores the nickname under the
     * preference key "nikeName", which startPlayback reads back, so both spellings must match. It
     * then creates the chat client and joins. With no user in the response nothing happens and
     * chat stays off.
     */
    HttpGroup.FullCallback userInfoCallback = new HttpGroup.FullCallback() {
        @Override
        public void onEnd(DownloadInfo info) {
            UserResponse result = new UserResponse();
            result.parseJson(info.getResultString());
            if (result.getUser() != null) {
                PrefUtils.putString("nikeName", result.getUser().getNickname());
                nickName = result.getUser().getNickname();
                chatClient = new LiveChatClient(UserManager.getUser() == null ? "" : UserManager.getUser().getPin(), nickName,
                        UserManager.getUser() == null ? "" : UserManager.getUser().getA2(), "333", DeviceUtils.getDeviceId(VideoLiveActivity.this), chatListener);
                chatClient.joinLiveStream();
            }
        }

        @Override
        public void onError(HttpError error) {

        }

        @Override
        public void onReady() {

        }
    };

    /**
     * Handles the room details: on code "0" it parses the whole body as LiveDetailsBean, takes the
     * stream URL from its data and posts 0, which binds the views and starts playback. pullUrl
     * must be set here before message 0 is handled, because startPlayback reads it.
     */
    HttpGroup.FullCallback liveDetailsCallback = new HttpGroup.FullCallback() {
        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject jo = new JSONObject(info.getResultString());
                String code = jo.isNull("code") ? null : jo.getString("code");
                if ("0".equals(code)) {
                    Gson gson = new Gson();
                    liveDetails = gson.fromJson(info.getResultString(), LiveDetailsBean.class);
                    pullUrl = liveDetails.getData().getMPull();
                    uiHandler.sendEmptyMessage(0);
                } else {
                    uiHandler.sendEmptyMessage(2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError error) {

        }

        @Override
        public void onReady() {

        }
    };

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread. It turns callback results into view work by message code: 0 means details are
     * ready, 66 means room products are ready, 77 means SKU extras arrived, and 88 means the
     * fetched room list is ready.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ArrayList<LiveCenterBean> moreItems;
            switch (msg.what) {
                case 0:
                    bindLiveDetails();
                    startPlayback();
                    break;
                case 66:
                    showShareGoods();
                    break;
                case 77:
                    goodsAdapter.notifyDataSetChanged();
                    break;
                // Same list setup as readIntentAndLoad, used when the room list had to be fetched
                // because the intent carried none.
                case 88:
                    if (liveList != null) {
                        moreItems = buildMoreList();
                        LiveCenterAdapter adapter = new LiveCenterAdapter(
                                VideoLiveActivity.this, moreItems);
                        moreListView.setAdapter(adapter);
                        FontScaleUtil.setListViewHeight(moreListView);
                        scrollView.smoothScrollTo(0, 20);
                        moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Status 1 rooms open live and need a login; any other status
                                // opens the replay screen. This screen finishes only once the next
                                // one is started.
                                if (moreItems.get(position).getStatus() == 1) {
                                    if (UserManager.getUser().isExistsA2() && UserManager.getUser().isExistsUserInfo()) {
                                        openLiveRoom(VideoLiveActivity.this, moreLiveList.get(position), liveList);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(VideoLiveActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    VideoVodActivity.startWithBean(VideoLiveActivity.this, moreLiveList.get(position), liveList);
                                    finish();
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens a room from a list entry. The whole list travels along so the next screen can build
     * its own "more rooms" list without fetching it.
     */
    public static void openLiveRoom(BaseActivity context, LiveCenterBean bean, ArrayList<LiveCenterBean> liveList) {
        Intent intent = new Intent(context, VideoLiveActivity.class);
        intent.putExtra("videoList", liveList);
        intent.putExtra("LiveCenterBean", bean);
        context.startActivity(intent);
    }

    /**
     * Opens a room by its number only; readIntentAndLoad parses that number, so it must be a
     * decimal integer string.
     */
    public static void openRoomByNumber(BaseActivity context, String status, String number) {
        Intent intent = new Intent(context, VideoLiveActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("roomNumber", number);
        context.startActivity(intent);
    }

    /**
     * Creates the grid adapter over the current skuList object, so later in-place changes to that
     * list show after notifyDataSetChanged. A replaced skuList needs this method run again.
     */
    private void showProductGrid() {
        goodsGrid.setVisibility(View.VISIBLE);
        noGoodsText.setVisibility(View.GONE);
        goodsAdapter = new LiveShareGoodsAdapter(VideoLiveActivity.this, skuList);
        goodsGrid.setAdapter(goodsAdapter);
        // The grid sits inside a ScrollView, so its height is fixed from measured rows instead of
        // letting it scroll by itself.
        setGridHeight(goodsGrid);
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps playback and the video view alive across the product page; see onPause and
                // onWindowFocusChanged.
                toProductDetail = true;
                ProductDetailActivity.launch(VideoLiveActivity.this, skuList.get(position).getSku());
            }
        });
    }

    /**
     * Shows the products returned for the room and asks for extra details of all of them in one
     * request, with ids joined by commas: SKUs 11, 22 and 33 give "11,22,33". showProductGrid runs
     * before the request so goodsAdapter exists when message 77 arrives. With no products the grid
     * is hidden and the empty notice shown.
     */
    private void showShareGoods() {
        skuList = shareGoods.getData().getSkuList();
        if (skuList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < skuList.size(); i++) {
                sb.append(skuList.get(i).getSku());
                if (i != skuList.size() - 1) {
                    sb.append(",");
                }
            }
            showProductGrid();
            LiveRequests.requestSkuSimple(this, skuInfoCallback, sb.toString());
        } else {
            goodsGrid.setVisibility(View.GONE);
            noGoodsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes a grid to show all rows at once. With 5 items, i takes 0, 2 and 4, so three rows are
     * summed, each as the measured item height plus the vertical spacing. measure(0, 0) passes
     * UNSPECIFIED specs, so each item reports its natural height. The cast needs the grid's layout
     * params to be margin params.
     */
    public static void setGridHeight(GridView gridView) {
        ListAdapter la = gridView.getAdapter();
        if (la != null) {
            int totalHeight = 0;
            // 两列网格，每行只量一个子项
            for (int i = 0; i < la.getCount(); i += 2) {
                View listItem = la.getView(i, null, gridView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight() + gridView.getVerticalSpacing();
            }

            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight;
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
            gridView.setLayoutParams(params);
        }
    }

    /**
     * Fills the header from the details and gives the player its title. For an ended room it
     * pauses at once and shows the overlay whose tap opens the replay.
     */
    private void bindLiveDetails() {
        liveDescText.setText(liveDetails.getData().getDesc());
        ImageLoader.loadWithPlaceholder(this, logoImage, liveDetails.getData().getUserPic(), R.drawable.pic_live_logo, 0);
        liveNameText.setText(liveDetails.getData().getTitle());
        anchorNameText.setText(liveDetails.getData().getUserName());
        livePlayer.setTitleName(liveDetails.getData().getTitle());
        // 直播已结束
        if (liveDetails.getData().getStatus() == 3) {
            livePlayer.pausePlay();
            livePlayer.showOverView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openReplay();
                    finish();
                }
            });
        }
    }

    /** Opens the room's replay: by its bean, or, opened by room number with no bean, by the room's number. */
    private void openReplay() {
        // The bean path passes liveList along, so the replay screen gets the same room list; the
        // number path uses status "3" with the room id as text.
        if (liveBean != null) {
            VideoVodActivity.startWithBean(this, liveBean, liveList);
        } else {
            VideoVodActivity.startWithStatus(this, "3", String.valueOf(roomId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page id used by BaseActivity's tracking; its meaning is not shown here.
        trackPage = "0024";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hides the navigation bar in sticky immersive mode, so it comes back only briefly on
            // a swipe. The flags need API 19, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setContentView(R.layout.activity_livevideo);
        initViews();
        readIntentAndLoad();
    }

    /**
     * Called from uiHandler case 0 once pullUrl and liveDetails are set. The wifi notice is
     * advisory only, and playback starts either way. Chat is set up in three ways: a logged-in
     * user with a cached nickname joins at once; a logged-in user with no cached nickname first
     * fetches the profile, and userInfoCallback joins; a user who is not logged in joins with
     * whatever nickName holds.
     */
    public void startPlayback() {
        if (!PhoneUtils.isWifi(this)) {
            ToastUtils.showAddCartResult(getString(R.string.none_wifi_video_play_tips));
        }
        livePlayer.setVideoPath(pullUrl);
        livePlayer.setBackgroundIndexImgUrl(liveDetails.getData().getIndexImage());
        // Hands the stream URL to the player library's DNS helper.
        LiveDnsManager.getInstance().addLiveUrl(pullUrl);
        if (UserManager.getUser().isExistsA2() && UserManager.getUser().isExistsUserInfo()) {
            nickName = PrefUtils.getString("nikeName");
            if ("".equals(nickName)) {
                PostRequests.postRequest(VideoLiveActivity.this, userInfoCallback, 1, "user/getUser", null, true, 1000);
            } else {
                chatClient = new LiveChatClient(UserManager.getUser() == null ? "" : UserManager.getUser().getPin(), nickName,
                        UserManager.getUser() == null ? "" : UserManager.getUser().getA2(), "333", DeviceUtils.getDeviceId(VideoLiveActivity.this), chatListener);
                chatClient.joinLiveStream();
            }
        } else {
            // Guest path: nickName has not been set by this activity here, so the client gets its
            // initial value.
            chatClient = new LiveChatClient(UserManager.getUser() == null ? "" : UserManager.getUser().getPin(), nickName,
                    UserManager.getUser() == null ? "" : UserManager.getUser().getA2(), "333", DeviceUtils.getDeviceId(VideoLiveActivity.this), chatListener);
            chatClient.joinLiveStream();
        }
    }

    /**
     * Looks up views, puts a new player inside the video container, sizes it and wires the
     * player's buttons. It also adds a layout listener that shows or hides the comment box as the
     * keyboard appears or goes away.
     */
    public void initViews() {
        logoImage = findViewById(R.id.logo_img);
        liveNameText = findViewById(R.id.live_name);
        anchorNameText = findViewById(R.id.live_logo_text);
        liveDescText = findViewById(R.id.live_des);
        moreListView = findViewById(R.id.video_details_morelist);
        scrollView = findViewById(R.id.scrollView);
        goodsGrid = findViewById(R.id.live_detail_grid);
        noGoodsText = findViewById(R.id.noGoods_tv);
        commentInput = findViewById(R.id.bbs_et);
        findViewById(R.id.goto_center).setOnClickListener(this);
        videoContainer = findViewById(R.id.video_content);
        livePlayer = new CustomLivePlayer(this);
        videoContainer.addView(livePlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        livePlayer.setCouldAutoHide(true);
        screenWidth = DensityUtils.getScreenWidth(this);
        // Keeps the container at a 375:211 ratio to the screen width; a 1080 px wide screen gives
        // 1080 * 211 / 375 = 607 after integer division.
        videoHeight = screenWidth * 211 / 375;
        setVideoHeight(videoHeight);
        bindFullScreenButton();
        commentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On Enter the message is sent trimmed, and blank input is
                // ignored. Returning false lets the key event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    if (chatClient != null && !TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                        // chatClient is only set once startPlayback or the profile callback has
                        // run. Before that nothing is sent.
                        chatClient.sendMessage(commentInput.getText().toString().trim());
                        commentInput.setText("");
                    }
                }
                return false;
            }
        });

        // Comment button on the player: a logged-in user gets the keyboard toggled, which makes
        // the layout listener below show the input box; anyone else is sent to login.
        livePlayer.setBBsListerner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getUser().isExistsA2() && UserManager.getUser().isExistsUserInfo()) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    Intent intent = new Intent(VideoLiveActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        livePlayer.setLiveDetailsListerner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullScreen();
            }
        });
        // Closing from the player forces portrait first, so the screen underneath is not left in
        // landscape.
        livePlayer.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                finish();
            }
        });

        // Builds share data, taking title, text and image from the list bean when the room came
        // from a list, else from the loaded details. Empty values fall back to fixed default text.
        // The target link always carries roomId. isSharing is set first so onPause keeps the
        // stream playing behind the share screen.
        livePlayer.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSharing=true;
                String title = "";
                String desc = "";
                String imgUrl = "";
                String jumpUrl = "http://m.shop.example/videoPlay.html?roomId=" + roomId;
                if (null != liveBean) {
                    title = "ACME直播";
                    desc = liveBean.getTitle();
                    imgUrl = liveBean.getIndexImage();
                    jumpUrl = "http://m.shop.example/videoPlay.html?roomId=" + roomId;
                } else if (null != liveDetails && null != liveDetails.getData()) {
                    title = liveDetails.getData().getTitle();
                    desc = liveDetails.getData().getDesc();
                    imgUrl = liveDetails.getData().getIndexImage();
                    jumpUrl = "http://m.shop.example/videoPlay.html?roomId=" + roomId;
                }
                HashMap<String, String> shareData = new HashMap<>();
                shareData.put("title", TextUtils.isEmpty(title) ? "ACME直播" : title);
                shareData.put("text", TextUtils.isEmpty(desc) ? "观赏精彩直播，领略时尚前沿" : desc);
                shareData.put("pictureUrl", imgUrl);
                shareData.put("targetUrl", jumpUrl);
                ShareActivity.start(VideoLiveActivity.this, shareData);

                // Records the share tap as an analytics event with a fixed event id.
                MaTracker.trackEventWithFloor("TOPLIFE_20170517" + "15" + "|" + 48, "", "", new HashMap<String, String>(), "", "", "");

            }
        });

        // Compares the visible window frame with the full decor height on every layout pass to
        // tell whether the soft keyboard is up.
        final View decorView = getWindow().getDecorView();

        // 根据可见区域高度判断软键盘是否弹出
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();

                decorView.getWindowVisibleDisplayFrame(r);

                // Despite the name, this is the visible frame's height, not a difference.
                int heightDiff = r.bottom - r.top;

                int visibleHeight = decorView.getHeight();

                double ratio = (double) heightDiff / visibleHeight;

                // The keyboard counts as up when under 80% of the decor is visible. With a decor
                // of 1920 px and a visible frame of 1100 px, the ratio is 0.57, so the input is
                // shown with height 1100. A visible frame of 1700 px gives 0.89, so it is hidden.
                boolean isKeyBoardVisible = ratio < 0.8 ? true : false;
                if (isKeyBoardVisible) {
                    showCommentInput(r.bottom - r.top);
                } else {
                    hideCommentInput();
                }
            }
        });

    }

    /**
     * Acts only when the box is hidden, so repeated layout passes while the keyboard stays up do
     * not reposition it. The top margin places it 130 px above the keyboard's top edge: a visible
     * height of 1100 gives a top margin of 970. The new params assume the parent is a
     * RelativeLayout.
     */
    private void showCommentInput(int height) {
        if (commentInput.getVisibility() == View.GONE) {
            commentInput.setVisibility(View.VISIBLE);
            commentInput.requestFocus();
            commentInput.setFocusable(true);
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                    commentInput.getLayoutParams());
            mlp.setMargins(30, height - 130, 30, mlp.height);
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                    mlp);
            commentInput.setLayoutParams(lParams);
        }
    }

    private void hideCommentInput() {
        commentInput.setVisibility(View.GONE);
    }

    /**
     * Picks roomId, in order: the list bean's jump id, else the "roomNumber" extra. A deep link
     * with the app's scheme and a "roomId" extra then overrides it. A deep-link id that is not a
     * number is ignored and the earlier value kept. It then requests details and products for that
     * id, and fills the other-rooms list from the intent or fetches it.
     */
    public void readIntentAndLoad() {
        liveBean = (LiveCenterBean) getIntent().getSerializableExtra("LiveCenterBean");
        if (liveBean == null) {
            String roomNumber = getIntent().getStringExtra("roomNumber");
            if (!TextUtils.isEmpty(roomNumber)) {
                roomId = Integer.parseInt(roomNumber);
            }
        } else {
            roomId = Integer.parseInt(liveBean.getJump().getParams().getId());
        }
        if (null != getIntent() && null != getIntent().getScheme()) {
            if ("openapp.toplife".equals(getIntent().getScheme())) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("roomId"))) {
                    String roomIdExtra = getIntent().getStringExtra("roomId").trim();
                    try {
                        roomId = Integer.parseInt(roomIdExtra);
                    } catch (NumberFormatException e) {

                    }
                }
            }
        }
        // Both requests run in parallel; the details reply drives playback and the products reply
        // drives the grid, in whichever order they return.
        LiveRequests.requestLiveDetail(this, liveDetailsCallback, roomId);
        LiveRequests.requestLiveCartDetail(this, roomInfoCallback, roomId);
        // When the extra is absent, liveListCallback creates and fills liveList, and uiHandler
        // case 88 builds the list.
        liveList = (ArrayList<LiveCenterBean>) getIntent().getSerializableExtra("videoList");
        if (liveList != null) {
            final ArrayList<LiveCenterBean> moreItems = buildMoreList();

            LiveCenterAdapter adapter = new LiveCenterAdapter(this, moreItems);
            moreListView.setAdapter(adapter);
            FontScaleUtil.setListViewHeight(moreListView);
            scrollView.smoothScrollTo(0, 20);
            moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (moreItems.get(position).getStatus() == 1) {
                        if (UserManager.getUser().isExistsA2() && UserManager.getUser().isExistsUserInfo()) {
                            openLiveRoom(VideoLiveActivity.this, moreLiveList.get(position), liveList);
                            finish();
                        } else {
                            Intent intent = new Intent(VideoLiveActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        VideoVodActivity.startWithBean(VideoLiveActivity.this, moreLiveList.get(position), liveList);
                        finish();
                    }
                }
            });
        } else {
            DiscoveryRequests.requestDiscoveryLiveList(this, liveListCallback, "-1", "");
        }
    }

    /**
     * Builds the "more rooms" list without the current room, matched by id, and stores it in
     * moreLiveList. From five or more rooms it takes the first five and keeps at most four: with
     * the current room at index 2 it keeps 0, 1, 3 and 4; with the current room beyond index 4 it
     * keeps 0 to 3. Shorter lists keep every room except the current one. With no bean, such as
     * when opened by number, nothing is filtered.
     */
    private ArrayList<LiveCenterBean> buildMoreList() {
        moreLiveList = new ArrayList<>();
        if (liveList.size() >= 5) {
            for (int i = 0; i < 5; i++) {
                if (null != liveBean) {
                    if (!liveList.get(i).getId().equals(liveBean.getId())) {
                        moreLiveList.add(liveList.get(i));
                    }
                } else {
                    moreLiveList.add(liveList.get(i));
                }
            }

            // Five left means the current room was not among the first five, so the last one is
            // dropped to keep the list at four.
            if (moreLiveList.size() == 5)
                moreLiveList.remove(4);
        } else {

            for (int i = 0; i < liveList.size(); i++) {
                if (null != liveBean) {
                    if (!liveList.get(i).getId().equals(liveBean.getId())) {
                        moreLiveList.add(liveList.get(i));
                    }
                } else {
                    moreLiveList.add(liveList.get(i));
                }
            }
        }
        return moreLiveList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                finish();
                break;
            // Opens the full live list screen; this screen stays open.
            case R.id.goto_center:
                LiveCenterActivity.startLiveCenter(this);
                break;
        }
    }

    /**
     * Handles the fetched room list when the intent had none. Entries with status 100 are dropped,
     * and entries with status 99 are replaced by their child items. With statuses [1, 100, 99 with
     * two items, 3], liveList gets the first entry, the two children, then the last entry, in that
     * order. It then posts 88. A code other than "0" leaves the list empty.
     */
    HttpGroup.FullCallback liveListCallback = new HttpGroup.FullCallback() {
        @Override
        public void onEnd(DownloadInfo info) {
            try {
                JSONObject jo = new JSONObject(info.getResultString());
                String code = jo.isNull("code") ? null : jo.getString("code");
                if ("0".equals(code)) {
                    // Rooms are appended, so an existing list keeps its earlier rooms.
                    if (null == liveList) {
                        liveList = new ArrayList<>();
                    }
                    Gson gson = new Gson();
                    LiveCenterResultBean bean = gson.fromJson(info.getResultString(), LiveCenterResultBean.class);
                    List<Integer> skipId = new ArrayList<>();
                    for (int i = 0; i < bean.getList().size(); i++) {
                        if (bean.getList().get(i).getStatus() == 100 || bean.getList().get(i).getStatus() == 99) {
                            skipId.add(i);
                        }
                    }
                    if (skipId.size() > 0) {
                        for (int i = 0; i < bean.getList().size(); i++) {
                            if (!skipId.contains(i)) {
                                liveList.add(bean.getList().get(i));
                            } else {
                                if (bean.getList().get(i).getStatus() == 99) {
                                    liveList.addAll(bean.getList().get(i).getItems());
                                }
                            }
                        }
                    } else {
                        liveList.addAll(bean.getList());
                    }
                    uiHandler.sendEmptyMessage(88);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(HttpError error) {
        }

        @Override
        public void onReady() {
        }
    };

    /**
     * After a product page it re-attaches the video view parked on the application object. The
     * view is detached from its current parent first, because a view cannot have two parents. The
     * shared reference is then cleared so it is not reused. Without a parked view nothing resumes
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (toProductDetail) {
            toProductDetail = false;
            if (null != TLApp.getTLApp().videoView) {
                ViewGroup parent = (ViewGroup) TLApp.getTLApp().videoView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                livePlayer.addVideoView(TLApp.getTLApp().videoView);
                livePlayer.play();
                TLApp.getTLApp().videoView = null;
            }
        } else {
            livePlayer.play();
        }
        if (isSharing){
            isSharing=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the live stream running while the product page or the share screen is in front.
        if (!toProductDetail && !isSharing) {
            livePlayer.pausePlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatClient != null) {
            // Disconnects chat before releasing the player so no more messages reach a player
            // being torn down.
            chatClient.disconnect(true);
        }
        livePlayer.releasePlayer();
    }

    public void clickEvent(View v) {
        switch (v.getId()) {

        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////横竖屏////////////////////////////////////////////////

    private boolean isFullScreen = false;

    /**
     * Taps before the details have loaded are ignored, because the room's screen mode decides the
     * kind of full screen. Mode "1" rotates to landscape; any other value stays in the current
     * orientation and stretches the video to the screen height.
     */
    private void bindFullScreenButton() {
        livePlayer.setFullBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveDetails == null || liveDetails.getData() == null) {
                    return;
                }
                if ("1".equals(liveDetails.getData().getScreen())) {
                    enterFullScreenWithOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    enterFullScreen();
                }
            }
        });
    }

    /**
     * Undoes either full-screen mode: it drops the fullscreen flag and pads the content root by
     * the status-bar height on API 19 and later. It then shows the header, forces portrait,
     * restores the 375:211 height and scrolls near the top.
     */
    public void exitFullScreen() {
        if (livePlayer != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getContentRoot().setPadding(0, com.megabox.android.slide.StatusBarUtils.getStatusBarHeight(this), 0, 0);
            }
            setHeaderVisible(true);
            livePlayer.setUiFullScreenState(false);
            isFullScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setVideoHeight(videoHeight);
            scrollView.smoothScrollTo(0, 20);
        }
    }

    public void enterFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getContentRoot().setPadding(0, 0, 0, 0);
        }
        setHeaderVisible(false);
        isFullScreen = true;
        livePlayer.setUiFullScreenState(true);
        setVideoHeight(DensityUtils.getScreenHeight(this));
    }

    /**
     * In landscape the container height becomes screenWidth, the portrait width measured in
     * initViews, which after rotation is the screen's short side.
     */
    public void enterFullScreenWithOrientation(int orientation) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getContentRoot().setPadding(0, 0, 0, 0);
        }
        setHeaderVisible(false);
        livePlayer.setUiFullScreenState(true);
        isFullScreen = true;
        setRequestedOrientation(orientation);
        setVideoHeight(screenWidth);
    }

    /**
     * Changes only the height and requests a new layout; the width stays as the layout gives it.
     */
    private void setVideoHeight(int height) {
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.height = height;
        videoContainer.requestLayout();
    }

    /**
     * When the window loses focus on the way to a product page while playing, it saves the room's
     * screen mode and the live view on the application object and detaches the view from the
     * player. onResume later attaches it again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus && toProductDetail && livePlayer != null && livePlayer.isPlaying()) {
            TLApp.getTLApp().screenType = liveDetails.getData().getScreen();
            TLApp.getTLApp().videoView = livePlayer.getLiveView();
            livePlayer.removeVideoView();
        }
    }

    @Override
    public void onBackPressed() {
        // Forces portrait before finishing so the previous screen is not left in landscape after a
        // full-screen exit.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
        super.onBackPressed();
    }

    /**
     * Chat socket events. On connect it sends auth info and hands the player the shared comments
     * list. An "auth_result" message with an id sets the auth id and the room as group, then joins
     * again. Group messages are turned into comments for commentHandler, product cards and the
     * grid, or the ended overlay.
     */
    private ChatCallback chatListener = new ChatCallback() {

        @Override
        public void onConnected(WebSocket socket) {
            super.onConnected(socket);
            // Sends the device id with a fixed network label; the label is not measured.
            chatClient.sendAuthInfo(DeviceUtils.getDeviceId(VideoLiveActivity.this), "4G");
            LogUtil2.debug("Video", "onConnected");
            livePlayer.setCommentList(comments);
        }

        @Override
        public void onDisconnected(int code, String reason) {
            super.onDisconnected(code, reason);
        }

        @Override
        public void onMessage(JSONObject data) {
            super.onMessage(data);
            if (data != null) {
                String type = data.optString("type");
                if ("auth_result".equals(type)) {
                    String aid = data.optString("aid");
                    if (!TextUtils.isEmpty(aid)) {
                        chatClient.setAuthId(aid);
                        chatClient.setGroupId(String.valueOf(roomId));
                        chatClient.joinLiveStream();
                    }
                } else if ("chat_group_message".equals(type)) {
                    JSONObject body = data.optJSONObject("body");
                    if (body != null) {
                        String body_type = body.optString("type");

                        // 1、进入直播间
                        if ("join_live_broadcast".equals(body_type)) {
                        }
                        // 2、用户发消息
                        else if ("viewer_send_message".equals(body_type)) {
                            // Viewer messages without a "from" object are dropped.
                            JSONObject from = data.optJSONObject("from");
                            if (from != null) {
                                //用户唯一标识符
                                String pin_md5 = from.optString("pinmd5");
                                String nickName = body.optString("nickName");
                                String text = body.optString("content");
                                String plusSign = body.optString("plus");
                                int typeTag = body.optInt("extraTag");
                                // "plus" equal to "1" marks the sender as VIP; an empty nickname
                                // gets a fixed placeholder name.
                                boolean vip = plusSign.equals("1");
                                String name = TextUtils.isEmpty(nickName) ? "神秘观众" : nickName;
                                CommentEntity comment = new CommentEntity(0, text, name, false, vip, typeTag);

                                // Every chat comment travels as what 1 with arg1 2, the only pair
                                // commentHandler appends.
                                Message msg = commentHandler.obtainMessage();
                                msg.what = 1;
                                msg.arg1 = 2;
                                msg.obj = comment;
                                commentHandler.sendMessage(msg);
                            }
                        }
                        // 3、用户加购
                        else if ("viewer_add_product_to_cart".equals(body_type)) {
                            final String text = body.optString("content");
                            String nickName = body.optString("nickName");
                            final String sort = body.optString("sort");
                            CommentEntity comment = new CommentEntity(0, text, nickName, false, false, 0);
                            Message msg = commentHandler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = 2;
                            msg.obj = comment;
                            commentHandler.sendMessage(msg);
                        }
                        // 4、主播发消息
                        else if ("anchor_send_message".equals(body_type)) {
                            String nickName = body.optString("nickName");
                            String text = body.optString("content");
                            CommentEntity comment = new CommentEntity(0, text, nickName, false, false, 0);
                            Message msg = commentHandler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = 2;
                            msg.obj = comment;
                            commentHandler.sendMessage(msg);
                        }
                        // 5、主播推商品
                        else if ("anchor_add_product_to_cart".equals(body_type)) {
                            // Only the first product in the array is used, and only if it has a
                            // price object. Its card shows for 10 seconds, and it is added once to
                            // the grid, matched by SKU.
                            JSONArray products = body.optJSONArray("product");
                            if (products != null) {
                                final JSONObject product = products.optJSONObject(0);
                                if (product != null) {
                                    final JSONObject prices = product.optJSONObject("product_mobile_price");
                                    final String relate_product = product.optString("live_privilega");
                                    if (prices != null) {
                                        // 6、主播推商品，弹出商品卡片
                                        livePlayer.showProduct(product.optString("product_url"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                toProductDetail = true;
                                                ProductDetailActivity.launch(VideoLiveActivity.this, product.optString("product_id"));
                                                livePlayer.hideProduct();
                                            }
                                        });
                                        //定时关闭
                                        startHideTimer();
                                        SkuList pro = new SkuList();
                                        pro.setSku(product.optString("product_id"));
                                        pro.setImg(product.optString("product_url"));
                                        pro.setPrice(prices.optString("p"));
                                        pro.setTitle(product.optString("product_name"));

                                        //去掉重复商品
                                        boolean hasSame = false;
                                        for (int i = 0; i < skuList.size(); i++) {
                                            if (skuList.get(i).getSku().equals(pro.getSku())) {
                                                hasSame = true;
                                            }
                                        }
                                        if (!hasSame) {
                                            skuList.add(pro);
                                            // A first product means no grid adapter may exist yet,
                                            // so the grid is built; otherwise the existing adapter
                                            // is notified and the height re-measured for the new
                                            // row.
                                            if (skuList.size() == 1) {
                                                showProductGrid();
                                            } else {
                                                goodsAdapter.notifyDataSetChanged();
                                                setGridHeight(goodsGrid);
                                            }
                                            // Fetches brand and new-item data for just this SKU;
                                            // skuInfoCallback skips the other entries.
                                            LiveRequests.requestSkuSimple(VideoLiveActivity.this, skuInfoCallback, pro.getSku());
                                        }
                                    }
                                }
                            }
                        }
                        // 7、主播停止直播
                        else if ("stop_live_broadcast".equals(body_type)) {
                            // Same handling as a room loaded with status 3: playback pauses and
                            // the overlay offers the replay.
                            livePlayer.pausePlay();
                            livePlayer.showOverView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openReplay();
                                    finish();
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    /**
     * Throttles comment redraws to at most one per 1500 ms. Every comment is still appended to the
     * list at once. That list is the one handed to the player in onConnected; a refresh first moves
     * everything queued in it into the player's rows (clearComments), then redraws them.
     */
    private final Handler commentHandler = new Handler() {
        // Worked case: the last refresh was at 10000 ms and a comment arrives at 10400. The gap of
        // 400 is under 1500, and it is the only queued comment, so message 3 is scheduled for
        // 11900. Comments at 10600 and 10800 only append, since the list is no longer of size 1.
        // At 11900 all three are drawn. A comment arriving 1500 ms or more after the last refresh
        // cancels any pending 3 and is drawn at once.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long curMS = System.currentTimeMillis();
            if (msg.what == 1) {
                if (msg.arg1 == 2 && msg.obj instanceof CommentEntity && comments != null) {
                    CommentEntity comment = (CommentEntity) msg.obj;
                    comments.add(comment);
                    if (curMS - lastCommentRefreshTime < 1500L) {
                        if (comments.size() == 1) {
                            commentHandler.sendEmptyMessageDelayed(3, 1500L);
                        }
                    } else {
                        commentHandler.removeMessages(3);
                        lastCommentRefreshTime = curMS;
                        if (comments != null && comments.size() > 0) {
                            livePlayer.clearComments();
                        }
                        livePlayer.refreshComments();
                    }
                }
            } else if (msg.what == 3) {
                // Clears any duplicate delayed refresh before drawing, and stamps the time so the
                // next comment within 1500 ms is queued again.
                commentHandler.removeMessages(3);
                lastCommentRefreshTime = curMS;
                if (comments != null && comments.size() > 0) {
                    livePlayer.clearComments();
                    livePlayer.refreshComments();
                }
            }
        }
    };


    /**
     * 启动定时关闭商品视图
     */
    private void startHideTimer() {
        // Each pushed product restarts the 10-second window: pushes at 0 s and 6 s hide the card
        // at 16 s.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Skips touching the player when the timer fires after the screen has begun
                // finishing.
                if (!isFinishing()) {
                    livePlayer.hideProduct();
                }
            }
        };
        hideTimer.start();
    }

    @Override
    protected void onStop() {
        // Stops the hide timer while the screen is not visible; a card still up then stays until
        // the next push restarts the timer.
        super.onStop();
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }
}
