/*
 * Shows one video item with a list of recommended videos below it: a replay, a preview or
 * countdown before a broadcast starts, or a status 99 item played from a URL carried on a
 * LiveCenterBean. onCreate fixes status from the intent, which can be a bean, a status extra, or a
 * deep link whose mofaId contains "mstone". initData then either requests room details with this
 * activity as the callback, or for status 99 finds the bean in a floor list. The network callbacks
 * parse their response and post message 0 (build the player, then the header) or 88 (fill the
 * recommendation list) to uiHandler, which does the view work. Before a broadcast, a one-second
 * Timer polls until three minutes remain, then a CountDownTimer counts down to the start; onStop
 * cancels both timers and onRestart builds a new one. Fullscreen toggling, sharing and a calendar
 * reminder with its permission request complete the screen.
 */
package com.jd.toplife.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.PrefUtils;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.adapter.LiveCenterAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.EventModel;
import com.jd.toplife.bean.LiveCenterBean;
import com.jd.toplife.bean.LiveCenterResultBean;
import com.jd.toplife.bean.LiveDetailsBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.request.DiscoveryRequests;
import com.jd.toplife.request.LiveRequests;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.FontScaleUtil;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.CalendarReminderHelper;
import com.jd.toplife.widget.CustomVodPlayer;
import com.jd.toplife.widget.OrderDetailPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import tv.danmaku.ijk.media.example.widget.media.LiveDnsManager;

public class VideoVodActivity extends BaseActivity implements View.OnClickListener, HttpGroup.FullCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Created in initViews but attached to videoContainer only by setupPlayerView; onResume,
     * onPause and onDestroy start, pause and release it.
     */
    private CustomVodPlayer player;
    /**
     * Filled by onEnd from the room-detail response and left null on the status 99 path, so
     * several methods test it for null to tell the two paths apart.
     */
    private LiveDetailsBean liveDetails;
    private String videoUrl;
    private FrameLayout videoContainer;
    private boolean autoPlayEnabled = true;
    private boolean isFullScreen = false;
    /**
     * Both are set in initViews; videoHeight is the portrait height that exitFullScreen restores.
     */
    private int screenWidth;
    private int videoHeight;
    private RelativeLayout titleLayout;


    private TextView miniCountText;
    private TextView secondTenText;
    private TextView secondCountText;
    private TextView lastText;
    private TextView alertText;
    /**
     * Besides running the timers, being non-null is the only record onRestart has of which
     * pre-broadcast phase was reached.
     */
    private CountDownTimer countDownTimer;
    private Timer refreshTimer;
    /**
     * Id that liveFloorListener matches against floor list items; it comes from a deep link or
     * from the roomNumber extra.
     */
    private String mofaId;
    /**
     * Parsed in initData and left at 0 when no usable number exists; it is used for the detail
     * request, the share link and opening a room by number.
     */
    private int roomId;
    /**
     * The values tested are 0 and 1 (before or during a broadcast), 3 (replay) and 99, which comes
     * from a bean or a deep link.
     */
    private int status;//视频状态
    private LiveCenterBean liveBean;
    private TextView alertButton;
    private LinearLayout alertLayout;
    private ImageView logoImage;
    private TextView liveNameText;
    private TextView logoText;
    private TextView liveDesText;
    private OrderDetailPopup moreMenu;
    private ListView moreListView;
    private ScrollView scrollView;
    private RelativeLayout countdownLayout;
    /**
     * True for every status except 99; when true, updateHeader reads liveDetails, and when false
     * it reads liveBean.
     */
    private boolean useBeanData;
    /**
     * Rebuilt by every buildRecommendList call; item click handlers index into it by list
     * position.
     */
    private ArrayList<LiveCenterBean> recommendList;
    /**
     * Comes from the intent extra or is filled by moreVideosListener or onVideoListLoaded; it
     * feeds buildRecommendList and is passed on to the next screen.
     */
    private ArrayList<LiveCenterBean> videoList;
    private String shareDesc;
    private String indexImageUrl;
    private String mstoneVideoUrl;
    private String title;
    private ImageView moreButton;

    /**
     * Both extras travel as Serializable and are read back in onCreate and initData.
     */
    public static void startWithBean(BaseActivity context, LiveCenterBean bean, ArrayList<LiveCenterBean> list) {
        Intent intent = new Intent(context, VideoVodActivity.class);
        intent.putExtra("LiveCenterBean", bean);
        intent.putExtra("videoList", list);
        context.startActivity(intent);
    }

    /**
     * The status string is parsed with Integer.parseInt in onCreate, so it must be empty or digits
     * only; the roomNumber is used by initData only if it is all digits.
     */
    public static void startWithStatus(BaseActivity context, String flag, String roomNumber) {
        Intent intent = new Intent(context, VideoVodActivity.class);
        intent.putExtra("status", flag);
        intent.putExtra("roomNumber", roomNumber);
        context.startActivity(intent);
    }

    @Override
    public void onReady() {

    }

    /**
     * The response text is read from h.getUrl() and parsed twice: once as JSONObject to check
     * code, then with Gson into LiveDetailsBean.
     */
    @Override
    public void onEnd(DownloadInfo h) {
        try {
            JSONObject jObject = new JSONObject(h.getUrl());
            String code = jObject.isNull("code") ? null : jObject.getString("code");
            if ("0".equals(code)) {
                liveDetails = new Gson().fromJson(h.getUrl(), LiveDetailsBean.class);
                if (liveDetails.getData() == null) {
                    // what 2 matches no case in uiHandler, so a response without data ends with no
                    // player and no header.
                    uiHandler.sendEmptyMessage(2);
                } else {
                    uiHandler.sendEmptyMessage(0);
                }
            } else {
                uiHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            // A malformed response is only printed, leaving the screen without a player.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(HttpError e) {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so the network callbacks can post here to touch views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    setupPlayerView();
                    updateHeader();
                    break;
                case 88:
                    if (videoList != null) {
                        // Same list building and click handling as the videoList branch of
                        // initData, used once the list arrives from the network.
                        final ArrayList<LiveCenterBean> recommends = buildRecommendList();
                        moreListView.setAdapter(new LiveCenterAdapter(VideoVodActivity.this, recommends));
                        FontScaleUtil.setListViewHeight(moreListView);
                        scrollView.smoothScrollTo(0, 20);
                        moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Status 1 items open the live room and need a logged-in user,
                                // otherwise the login screen opens and this screen stays; every
                                // other item reopens this activity with that item.
                                if (recommends.get(position).getStatus() == 1) {
                                    //login
                                    if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                                        VideoLiveActivity.openLiveRoom(VideoVodActivity.this, recommendList.get(position), videoList);
                                        VideoVodActivity.this.finish();
                                    } else {
                                        Intent intent = new Intent(VideoVodActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    VideoVodActivity.startWithBean(VideoVodActivity.this, recommendList.get(position), videoList);
                                    VideoVodActivity.this.finish();
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Fills the channel header from liveBean on the status 99 path and from the room details
     * otherwise, and passes the status to the player's title.
     */
    private void updateHeader() {
        if (!useBeanData) {
            liveDesText.setText(liveBean.getDesc());
            ImageLoader.loadCircleWithPlaceholder(this, liveBean.getUserPic(), logoImage, R.drawable.pic_live_logo,0);
            liveNameText.setText(liveBean.getTitle());
            logoText.setText("BRANDHUB官方频道");
            player.setTitleByType(liveBean.getStatus());
        } else {
            liveDesText.setText(liveDetails.getData().getDesc());
            ImageLoader.loadCircleWithPlaceholder(this, liveDetails.getData().getUserPic(), logoImage, R.drawable.pic_live_logo,0);
            liveNameText.setText(liveDetails.getData().getTitle());
            logoText.setText(liveDetails.getData().getUserName());
            player.setTitleByType(liveDetails.getData().getStatus());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveBean = (LiveCenterBean) getIntent().getSerializableExtra("LiveCenterBean");
        if (liveBean == null) {
            if (getIntent().getStringExtra("status") != null && !"".equals(getIntent().getStringExtra("status"))) {
                // parseInt throws NumberFormatException for non-digit text; an empty or missing
                // status leaves status at 0.
                status = Integer.parseInt(getIntent().getStringExtra("status"));
            }
        } else {
            status = liveBean.getStatus();
            title = liveBean.getTitle();
            shareDesc = liveBean.getVideoShareDesc();
            indexImageUrl = liveBean.getIndexImage();
            mstoneVideoUrl = liveBean.getMstoneVideoUrl();
        }
        // Runs after the bean and extra checks, so a deep link whose mofaId contains "mstone"
        // overrides status to 99.
        parseIntent();

        // trackPage is set only for statuses 99, 0 and 3; status 1 keeps whatever value
        // BaseActivity gave it.
        if (99 == status) {
            trackPage = "0027";
        } else if (status == 0) {
            trackPage = "0025";
        } else if (3 == status) {
            trackPage = "0026";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hides the navigation bar; with IMMERSIVE_STICKY it reappears only briefly on a
            // swipe.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setContentView(R.layout.activity_video);
        // initViews must come first because initData uses moreButton, player, titleLayout and
        // moreListView.
        initViews();
        initData();
    }

    /**
     * Sets mofaId only when the intent's scheme matches the one compared below, ignoring case, and
     * turns status into 99 for ids containing "mstone"; other intents are left unchanged.
     */
    public void parseIntent() {
        Intent intent = getIntent();
        if (intent != null && "openapp.toplife".equalsIgnoreCase(intent.getScheme())) {
            mofaId = intent.getStringExtra("mofaId");
            if (!TextUtils.isEmpty(mofaId) && mofaId.contains("mstone")) {
                status = 99;
            }
        }
    }

    /**
     * Called through message 0. liveDetails is null only on the status 99 path, which maps to
     * state 99; details without data show a toast and stop before any view changes.
     */
    public void setupPlayerView() {
        int state;
        if (liveDetails == null) {
            state = 99;
        } else {
            if (liveDetails.getData() == null) {
                ToastUtils.showAddCartResult("网络连接失败！");
                return;
            }
            state = liveDetails.getData().getStatus();
        }

        if (state == 3) {//回看
            alertLayout.setVisibility(View.GONE);
            // The replay URL is also registered with LiveDnsManager after the player is set up.
            videoUrl = liveDetails.getData().getPlayBack().getVideoUrl();//回看视频地址
            videoContainer.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            player.setCouldAutoHide(true);
            player.setVideoPath(videoUrl);
            player.setBackgroundIndexImgUrl(liveDetails.getData().getIndexImage());
            player.setTitleName(liveDetails.getData().getTitle());
            setFullScreenClickListener();
            player.setLiveDetailsListerner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoVodActivity.this.exitFullScreen();
                }
            });
            LiveDnsManager.getInstance().addLiveUrl(videoUrl);
        } else if (state == 0 || state == 1) {//预览
            alertLayout.setVisibility(View.VISIBLE);
            alertText = (TextView) findViewById(R.id.alert_tv);
            ((TextView) findViewById(R.id.live_title_name)).setText("直播");
            miniCountText = (TextView) findViewById(R.id.mini_count_tv);
            secondTenText = (TextView) findViewById(R.id.second_ten_tv);
            secondCountText = (TextView) findViewById(R.id.second_count_tv);
            lastText = (TextView) findViewById(R.id.last_text);
            long now = StringUtils.now();//当前时间
            if (now < liveDetails.getData().getPublishTime()) {//未开播
                // 180000 ms is 3 × 60 × 1000. For example, with publishTime 10 minutes away, the
                // reminder shows and scheduleStartCheck polls until 3 minutes remain; with 2
                // minutes left, the countdown starts at once.
                if ((liveDetails.getData().getPublishTime() - now) > 180000L) {//2-) 剩余时间大于3分钟提醒
                    alertText.setVisibility(View.VISIBLE);
                    alertButton.setVisibility(View.VISIBLE);
                    countdownLayout.setVisibility(View.GONE);
                    alertText.setText(StringUtils.formatDateTimeChinese(liveDetails.getData().getPublishTime()) + "开播");
                    // The reminder flag is stored per item id by addCalendarReminder, so a
                    // reminder set earlier shows as done and the button is disabled.
                    if (PrefUtils.getRemindState(liveDetails.getData().getId(), 0) == 1) {//已提醒
                        alertButton.setText("已提醒");
                        alertButton.setClickable(false);
                        alertButton.setOnClickListener(null);
                        alertButton.setBackgroundColor(getResources().getColor(R.color.gray));
                    } else {//没有提醒
                        alertButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VideoVodActivity.this.addCalendarReminder(liveDetails.getData().getPublishTime());
                            }
                        });
                    }
                    // The only place the one-second polling starts; it hands over to
                    // startCountdown once the threshold is reached.
                    scheduleStartCheck();
                } else {//1-）剩余时间小于等于三分钟倒计时
                    startCountdown();
                }
            } else {//已开播
                showLiveStarted();
            }


            // The preview video plays only while the broadcast has not started; otherwise only the
            // index image is shown.
            if (liveDetails.getData().getPreVideo() != null && now < liveDetails.getData().getPublishTime()) {//有预览视频且未开播
                videoUrl = liveDetails.getData().getPreVideo().getVideoUrl();//预览地址
                videoContainer.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                player.setCouldAutoHide(true);
                player.setVideoPath(videoUrl);
                player.setBackgroundIndexImgUrl(liveDetails.getData().getIndexImage());
                player.setTitleName(liveDetails.getData().getTitle());
                setFullScreenClickListener();
                player.setLiveDetailsListerner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoVodActivity.this.exitFullScreen();
                    }
                });
                LiveDnsManager.getInstance().addLiveUrl(videoUrl);
            } else {//没有预览视频或开播了
                // Loads the index image as a 180×180 bitmap for the container background;
                // setBackground exists only from API 16, so older devices keep the plain
                // container.
                Glide.with(this).load(liveDetails.getData().getIndexImage()).asBitmap().into(new SimpleTarget<Bitmap>(180, 180) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable b = new BitmapDrawable(resource);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            videoContainer.setBackground(b);
                        }
                    }
                });
            }
        } else {
            // Reached with state 99 when liveDetails is null; the URL and background come from
            // liveBean, which the intent or liveFloorListener supplies.
            alertLayout.setVisibility(View.GONE);
            videoUrl = liveBean.getMstoneVideoUrl();
            videoContainer.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            player.setCouldAutoHide(true);
            player.setVideoPath(videoUrl);
            player.setBackgroundIndexImgUrl(liveBean.getIndexImage());
            setFullScreenClickListener();
            player.setLiveDetailsListerner(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoVodActivity.this.exitFullScreen();
                }
            });
            LiveDnsManager.getInstance().addLiveUrl(videoUrl);
        }
    }


    /**
     * The TimerTask runs on the Timer's own background thread, starting after 1000 ms and then
     * every 1000 ms.
     */
    public void scheduleStartCheck() {
        long now = StringUtils.now();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (liveDetails.getData().getPublishTime() - StringUtils.now() <= 180000L) {
                    // startCountdown touches views, so it is posted to the main thread; the Thread
                    // object is used only as a Runnable.
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            VideoVodActivity.this.startCountdown();
                        }
                    });
                    // Cancelling inside its own task stops further runs. A cancelled Timer cannot
                    // be rescheduled, which is why scheduleStartCheck always creates a new one.
                    refreshTimer.cancel();
                }
            }
        }, 1000, 1000);
    }

    /**
     * The duration is computed from the clock when the call is made, so a call from onRestart
     * resumes with the real remaining time rather than the old one.
     */
    public void startCountdown() {
        alertText.setVisibility(View.GONE);
        alertButton.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.VISIBLE);
        lastText.setText("后开播");
        long now = StringUtils.now();
        countDownTimer = new CountDownTimer(liveDetails.getData().getPublishTime() - now, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long now = StringUtils.now();
                // The remaining time is recomputed from the clock instead of using the timer's
                // value, so the display matches publishTime even after delayed ticks.
                millisUntilFinished = liveDetails.getData().getPublishTime() - now;
                //剩余分钟、十位秒、个位秒
                final long minii = millisUntilFinished / 60000;
                // Splits the milliseconds into minutes, tens of seconds and single seconds. For
                // example, 95000 ms gives 1 minute, then 35000 → 3 tens, then 5000 → 5, shown as
                // 1:35.
                final long secondTen = ((millisUntilFinished - minii * 60 * 1000) / 10000);
                final long secondCount = ((millisUntilFinished - minii * 60 * 1000 - secondTen * 10 * 1000) / 1000);
                secondCountText.setText("" + secondCount);
                // The CountDownTimer was created on the main thread, so its callbacks already run
                // there, and runOnUiThread runs the block immediately.
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        miniCountText.setText("" + minii);
                        secondTenText.setText("" + secondTen);
                        secondCountText.setText("" + secondCount);
                    }
                });
            }

            @Override
            public void onFinish() {
                showLiveStarted();
                if (liveDetails.getData().getPreVideo() != null) {
                    player.pause();
                    Glide.with(VideoVodActivity.this).load(liveDetails.getData().getIndexImage()).asBitmap().into(new SimpleTarget<Bitmap>(180, 180) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable b = new BitmapDrawable(resource);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                videoContainer.setBackground(b);
                            }
                        }
                    });
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Both timers are cancelled on stop; onRestart starts again the one that was running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        // startCountdown takes priority because countDownTimer is set only after the polling phase
        // hands over, when refreshTimer is also non-null.
        super.onRestart();
        if (countDownTimer != null) {
            startCountdown();
        } else if (refreshTimer != null) {
            scheduleStartCheck();
        }
    }

    /**
     * Adds a new go-to-live overlay on top of videoContainer on each call; it is called from
     * setupPlayerView when the broadcast has already started and from the countdown's onFinish.
     */
    public void showLiveStarted() {
        alertText.setVisibility(View.GONE);
        alertButton.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.VISIBLE);
        secondCountText.setText("0");
        lastText.setText("已开播");
        View v = LayoutInflater.from(this).inflate(R.layout.gotolive, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoContainer.addView(v, params);
        v.findViewById(R.id.gotolivebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened by room number there is no bean: the live room opens by the number that
                // the details were loaded for.
                if (liveBean != null) {
                    VideoLiveActivity.openLiveRoom(VideoVodActivity.this, liveBean, videoList);
                } else {
                    VideoLiveActivity.openRoomByNumber(VideoVodActivity.this, "1", String.valueOf(roomId));
                }
                VideoVodActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back:
                VideoVodActivity.this.finish();
                break;
            case R.id.live_title_more:
                // The more button is a close button for any status but 99, set in initData. Only
                // status 99 opens the popup menu.
                if (status != 99) {
                    VideoVodActivity.this.finish();
                    break;
                }
                if (moreMenu == null) {
                    moreMenu = new OrderDetailPopup(VideoVodActivity.this);
                }
                moreMenu.toggleAnchored(moreButton);
                break;
            case R.id.live_title_share:
            case R.id.live_share:
                // Marks the share round trip so onPause keeps the player running and the next
                // onResume does not restart it.
                shareReturning = true;
                HashMap<String, String> shareDataMap = new HashMap<>();
                // With a bean, the two branches differ in which description and default text they
                // use and whether they refresh the cached fields first. Status 99 links by item id
                // and other statuses link by roomId.
                if (liveBean != null) {
                    if (!useBeanData) {
                        // Refreshes the cached fields from the bean before building the map, so
                        // the shared values match the bean.
                        status = liveBean.getStatus();
                        title = liveBean.getTitle();
                        shareDesc = liveBean.getVideoShareDesc();
                        indexImageUrl = liveBean.getIndexImage();
                        mstoneVideoUrl = liveBean.getMstoneVideoUrl();
                        shareDataMap.put("title", title);
                        if (!TextUtils.isEmpty(shareDesc)) {
                            shareDataMap.put("text", shareDesc);
                        } else {
                            shareDataMap.put("text", "观赏品牌动态，领略时尚前沿");
                        }
                        shareDataMap.put("picture", indexImageUrl);
                        if (liveBean.getStatus() == 99) {
                            shareDataMap.put("targetUrl", "http://m.shop.example/videoPlay.html?mofaId=" + liveBean.getId());
                        } else {
                            shareDataMap.put("targetUrl", "http://m.shop.example/videoPlay.html?roomId=" + roomId);
                        }
                    } else {
                        shareDataMap.put("title", liveBean.getTitle());
                        if (!TextUtils.isEmpty(liveBean.getDesc())) {
                            shareDataMap.put("text", liveBean.getDesc());
                        } else {
                            shareDataMap.put("text", "观赏精彩直播，领略时尚前沿");
                        }
                        shareDataMap.put("picture", liveBean.getIndexImage());
                        if (liveBean.getStatus() == 99) {
                            shareDataMap.put("targetUrl", "http://m.shop.example/videoPlay.html?mofaId=" + liveBean.getId());
                        } else {
                            shareDataMap.put("targetUrl", "http://m.shop.example/videoPlay.html?roomId=" + roomId);
                        }
                    }
                } else {
                    // Without a bean, the details fill the map; if they have not loaded yet, the
                    // map stays empty and the share screen still opens.
                    if (liveDetails != null && liveDetails.getData() != null) {
                        shareDataMap.put("title", liveDetails.getData().getTitle());
                        shareDataMap.put("text", liveDetails.getData().getDesc());
                        shareDataMap.put("picture", liveDetails.getData().getIndexImage());
                        shareDataMap.put("targetUrl", "http://m.shop.example/videoPlay.html?roomId=" + roomId);
                    }
                }
                ShareActivity.start(this, shareDataMap);
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|48", "", "", new HashMap<String, String>(), "", "", "");
                break;
            case R.id.goto_center:
                LiveCenterActivity.startLiveCenter(this);
                break;
        }

    }

    /**
     * Binds the views and click listeners, creates the player, and sizes the video area.
     */
    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_live_top);
        findViewById(R.id.rl_back).setOnClickListener(this);
        moreButton = (ImageView)findViewById(R.id.live_title_more);
        moreButton.setOnClickListener(this);
        findViewById(R.id.live_title_share).setOnClickListener(this);
        moreListView = (ListView) findViewById(R.id.video_details_morelist);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        alertLayout = (LinearLayout) findViewById(R.id.alert_ll);
        alertButton = (Button) findViewById(R.id.alertme_btn);
        countdownLayout = (RelativeLayout) findViewById(R.id.countdown_rl);
        logoImage = (ImageView) findViewById(R.id.logo_img);
        liveNameText = (TextView) findViewById(R.id.live_name);
        logoText = (TextView) findViewById(R.id.live_logo_text);
        liveDesText = (TextView) findViewById(R.id.live_des);
        findViewById(R.id.goto_center).setOnClickListener(this);

        player = new CustomVodPlayer(this);
        videoContainer = (FrameLayout) findViewById(R.id.video_content);
        screenWidth = DensityUtils.getScreenWidth(this);
        // Fixes a 375:211 aspect ratio, multiplying before dividing in integer math; for example,
        // a width of 1080 gives 227880 / 375 = 607.
        videoHeight = screenWidth * 211 / 375;
        setVideoHeight(videoHeight);

    }

    public void initData() {
        if (status != 99) {
            useBeanData = true;
            if (liveBean != null) {
                // parseInt expects the bean's jump id to be all digits; anything else throws
                // NumberFormatException.
                roomId = Integer.parseInt(liveBean.getJump().getParams().getId());
            } else {
                // The digits-only check keeps parseInt from throwing; otherwise roomId stays 0 and
                // the detail request goes out with 0.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("roomNumber")) && TextUtils.isDigitsOnly(getIntent().getStringExtra("roomNumber"))) {
                    roomId = Integer.parseInt(getIntent().getStringExtra("roomNumber"));
                }
            }
            // The response comes back to this activity's onEnd, which posts message 0 to build the
            // player.
            LiveRequests.requestLiveDetail(this, VideoVodActivity.this, roomId);
            moreButton.setImageResource(R.drawable.ic_video_close);//变为关闭按钮
            // A replay hides the title bar and uses the player's own close and share controls.
            if (status == 3) {//回看
                player.setPreviewState(true, 3);
                titleLayout.setVisibility(View.GONE);
                player.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                player.setShareListener(this);
            }
        } else {
            useBeanData = false;
            moreButton.setImageResource(R.drawable.ic_more_scroll);//变为更多按钮
            // Without a bean, mofaId comes from the roomNumber extra, falling back to the deep
            // link, and liveFloorListener finds the matching item.
            if (liveBean == null) {
                mofaId = getIntent().getStringExtra("roomNumber");
                if (TextUtils.isEmpty(mofaId)) {
                    parseIntent();
                }
                DiscoveryRequests.requestLiveVideo(this, liveFloorListener);
            } else {
                // With a bean, everything needed is already there, so the player is built at once
                // through message 0.
                uiHandler.sendEmptyMessage(0);
            }
        }

        // A list passed by the caller is used as is; otherwise it is fetched, by category list for
        // statuses 0, 1 and 3 and by floor list for others.
        videoList = (ArrayList<LiveCenterBean>) getIntent().getSerializableExtra("videoList");
        if (videoList != null) {
            final ArrayList<LiveCenterBean> recommends = buildRecommendList();
            moreListView.setAdapter(new LiveCenterAdapter(VideoVodActivity.this, recommends));
            FontScaleUtil.setListViewHeight(moreListView);
            scrollView.smoothScrollTo(0, 20);
            moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (recommends.get(position).getStatus() == 1) {
                        //login
                        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
                            VideoLiveActivity.openLiveRoom(VideoVodActivity.this, recommendList.get(position), videoList);
                            VideoVodActivity.this.finish();
                        } else {
                            Intent intent = new Intent(VideoVodActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        VideoVodActivity.startWithBean(VideoVodActivity.this, recommendList.get(position), videoList);
                        VideoVodActivity.this.finish();
                    }
                }
            });
        } else {
            if (status == 0 || status == 1 || status == 3) {
                DiscoveryRequests.requestDiscoveryLiveList(this, moreVideosListener, "-1", "");

            } else {
                DiscoveryRequests.requestLiveVideo(this, videoFloorListener);
            }
        }
    }

    /**
     * Keeps at most four items from the head of videoList, leaving out the current item by id. For
     * example, with 7 items and the current one at index 2, indices 0, 1, 3 and 4 are kept; if the
     * current one is not among the first five, five are collected and the last is dropped.
     */
    private ArrayList<LiveCenterBean> buildRecommendList() {
        recommendList = new ArrayList<>();
        if (videoList.size() >= 5) {
            for (int i = 0; i < 5; i++) {
                if (liveBean != null) {
                    if (!videoList.get(i).getId().equals(liveBean.getId())) {
                        recommendList.add(videoList.get(i));
                    }
                } else {
                    recommendList.add(videoList.get(i));
                }
            }
            if (recommendList.size() == 5) {
                recommendList.remove(4);
            }
        } else {
            // With fewer than five items, every item except the current one is kept, so the result
            // can have up to four.
            for (int i = 0; i < videoList.size(); i++) {
                if (liveBean != null) {
                    if (!videoList.get(i).getId().equals(liveBean.getId())) {
                        recommendList.add(videoList.get(i));
                    }
                } else {
                    recommendList.add(videoList.get(i));
                }
            }
        }

        return recommendList;
    }

    /**
     * Set by the share click and cleared by the next onResume; while it is set, onPause does not
     * pause the player.
     */
    private boolean shareReturning = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (shareReturning) {
            shareReturning = false;
        } else {
            // On a normal resume, playback restarts; after returning from the share screen,
            // playback was never paused, so start is skipped.
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!shareReturning) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources; the activity does not use it after this.
        player.release();
    }

    //单击控制器
    public void clickEvent(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Installed on the player each time setupPlayerView attaches it. The button toggles
     * fullscreen; status 99 items and details whose screen value is "1" go landscape, and others
     * stay upright and fill the screen height.
     */
    private void setFullScreenClickListener() {
        player.setFullBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击全屏按钮
                if (isFullScreen) {
                    exitFullScreen();
                } else {
                    if (liveDetails == null) {
                        enterFullScreenWithOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        if ("1".equals(liveDetails.getData().getScreen())) {
                            enterFullScreenWithOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            enterFullScreen();
                        }
                    }

                }
            }
        });
    }

    /**
     * Undoes either fullscreen mode: it clears the fullscreen flag, restores the header, forces
     * portrait and restores the 375:211 height.
     */
    public void exitFullScreen() {
        if (player != null) {
            //去掉全屏flag
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Puts back the status-bar-height top padding that the fullscreen modes set to 0.
                getContentRoot().setPadding(0, com.megabox.android.slide.StatusBarUtils.getStatusBarHeight(this), 0, 0);
            }
            setHeaderVisible(true);

            // The title bar comes back for status 99 items and for preview details with status 0;
            // a replay keeps it hidden as initData left it.
            if (liveDetails == null) {
                //显示标题
                titleLayout.setVisibility(View.VISIBLE);
            } else if (liveDetails != null && liveDetails.getData() != null && liveDetails.getData().getStatus() == 0) {
                player.setPreviewState(false, 0);
                titleLayout.setVisibility(View.VISIBLE);
            }
            player.setUiFullScreenState(false);
            isFullScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setVideoHeight(videoHeight);

        }
    }

    /**
     * Fullscreen without rotation: the video area takes the whole screen height in the current
     * orientation.
     */
    public void enterFullScreen() {
        //加上全屏flag
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getContentRoot().setPadding(0, 0, 0, 0);
        }
        setHeaderVisible(false);

        isFullScreen = true;
        titleLayout.setVisibility(View.GONE);

        player.setUiFullScreenState(true);

        // In preview mode, the player shows its own close and share controls, because the title
        // bar is hidden.
        if (liveDetails != null && liveDetails.getData() != null && liveDetails.getData().getStatus() == 0) {//预览模式
            player.setPreviewState(true, 0);
            player.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            player.setShareListener(this);
        }

        setVideoHeight(DensityUtils.getScreenHeight(this));
    }

    /**
     * Same steps as enterFullScreen, plus the requested rotation.
     */
    public void enterFullScreenWithOrientation(int orientation) {
        //加上全屏flag
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getContentRoot().setPadding(0, 0, 0, 0);
        }
        setHeaderVisible(false);
        if (liveDetails != null && liveDetails.getData() != null && liveDetails.getData().getStatus() == 0) {//预览模式
            player.setPreviewState(true, 0);
            player.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            player.setShareListener(this);
        }
        titleLayout.setVisibility(View.GONE);

        player.setUiFullScreenState(true);

        isFullScreen = true;
        setRequestedOrientation(orientation);

        // screenWidth was measured in initViews; once rotated to landscape, the screen's short
        // side is the height, so if it was measured upright this value fills it.
        setVideoHeight(screenWidth);
    }

    /**
     * Changing the layout params in place has no effect until requestLayout asks for a new layout
     * pass.
     */
    private void setVideoHeight(int height) {
        videoContainer.getLayoutParams().height = height;
        videoContainer.requestLayout();
    }

    /**
     * Matched in onRequestPermissionsResult to tell this calendar request apart from others.
     */
    private final int permissionRequestCode = 1000;

    /**
     * Needs both calendar permissions. If either is missing, the call only requests them and
     * returns, and onRequestPermissionsResult calls this method again once they are granted.
     */
    private void addCalendarReminder(long time) {
        ArrayList<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_CALENDAR);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_CALENDAR);
        }

        if (permissionList.size() > 0) {
            String[] perList = new String[permissionList.size()];
            permissionList.toArray(perList);
            ActivityCompat.requestPermissions(this,
                    perList,
                    permissionRequestCode);
        } else {
            // The per-id flag that setupPlayerView reads to show the reminder as already set.
            PrefUtils.setRemindState(liveDetails.getData().getId(), 1);
            EventModel eventModel = new EventModel();
            // The event time is the broadcast's publishTime in milliseconds, turned into a string.
            eventModel.setTime(time + "");
            eventModel.setContent("直播:" + liveDetails.getData().getTitle() + "就要开始啦！");
            boolean success = CalendarReminderHelper.addEventWithRetry(0, eventModel);
            if (success) {
                alertButton.setText("已提醒");
                alertButton.setClickable(false);
                alertButton.setOnClickListener(null);
                alertButton.setBackgroundColor(getResources().getColor(R.color.gray));
            } else {
                ToastUtils.showAddCartResult("建立提醒失败，请检查相关权限");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts as true only for this activity's request code with at least one result; any
        // denied result below resets it.
        boolean hasPermisson = requestCode == permissionRequestCode && grantResults.length > 0;
        if (requestCode == permissionRequestCode) {
            // Below API 23, grant results are not checked and the reminder is added directly.
            // Other request codes and empty results leave hasPermisson false and add no reminder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        hasPermisson = false;
                    }
                }
            }
        }
        if (hasPermisson) {
            // The second call rechecks both permissions, so a partial grant would lead to another
            // request.
            addCalendarReminder(liveDetails.getData().getPublishTime());
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.i("VideoVod", "拒绝。。。");
    }

    /**
     * Handles the floor list requested for a status 99 item opened without a bean. A missing data
     * or floors key, or an empty floors array, throws JSONException, which is caught and only
     * printed.
     */
    HttpGroup.FullCallback liveFloorListener = new HttpGroup.FullCallback() {
        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo h) {

            try {
                JSONObject jObject = new JSONObject(h.getUrl());
                if (jObject.getJSONObject("data") != null && jObject.getJSONObject("data").getJSONArray("floors") != null && jObject.getJSONObject("data").getJSONArray("floors").get(0) != null) {
                    String json = jObject.getJSONObject("data").getJSONArray("floors").get(0).toString();
                    LiveCenterResultBean liveCenterResultBean = new Gson().fromJson(json, LiveCenterResultBean.class);
                    ArrayList<LiveCenterBean> tempList = new ArrayList<>();
                    if (liveCenterResultBean.getList() != null && liveCenterResultBean.getList().size() > 0) {
                        tempList = liveCenterResultBean.getList();
                    }
                    int targetIndex = -1;
                    // Without a break, the last item whose id equals mofaId wins; a null mofaId
                    // matches nothing and ends in the toast.
                    for (int i = 0; i < tempList.size(); i++) {
                        if (tempList.get(i).getId().equals(mofaId)) {
                            targetIndex = i;
                        }
                    }
                    if (targetIndex == -1) {
                        ToastUtils.showAddCartResult("数据异常");
                    } else {
                        liveBean = tempList.get(targetIndex);
                        // liveDetails stays null, so setupPlayerView takes the state 99 branch
                        // with this bean.
                        uiHandler.sendEmptyMessage(0);
                    }
                } else {
                    ToastUtils.showAddCartResult("数据异常");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(HttpError e) {
            // what 2 has no case in uiHandler, so a failed request leaves the screen without a
            // player.
            uiHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Fetches the floor list used for recommendations when no list was passed and status is not 0,
     * 1 or 3; the first floor's items go to onVideoListLoaded, or an empty list if it has none.
     */
    HttpGroup.FullCallback videoFloorListener = new HttpGroup.FullCallback() {
        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo h) {

            try {
                JSONObject jObject = new JSONObject(h.getUrl());
                if (jObject.getJSONObject("data") != null && jObject.getJSONObject("data").getJSONArray("floors") != null && jObject.getJSONObject("data").getJSONArray("floors").get(0) != null) {
                    String json = jObject.getJSONObject("data").getJSONArray("floors").get(0).toString();
                    LiveCenterResultBean liveCenterResultBean = new Gson().fromJson(json, LiveCenterResultBean.class);
                    ArrayList<LiveCenterBean> tempList = new ArrayList<>();
                    if (liveCenterResultBean.getList() != null && liveCenterResultBean.getList().size() > 0) {
                        tempList = liveCenterResultBean.getList();
                    }
                    VideoVodActivity.this.onVideoListLoaded(tempList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(HttpError e) {
        }
    };
    /**
     * Parses the whole response as LiveCenterResultBean and appends to videoList, creating it if
     * needed, before posting 88.
     */
    HttpGroup.FullCallback moreVideosListener = new HttpGroup.FullCallback() {
        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo h) {
            try {
                JSONObject jObject = new JSONObject(h.getUrl());
                String code = jObject.isNull("code") ? null : jObject.getString("code");
                if ("0".equals(code)) {
                    if (videoList == null) {
                        videoList = new ArrayList<LiveCenterBean>();
                    }
                    LiveCenterResultBean liveCenterResultBean = new Gson().fromJson(h.getUrl(), LiveCenterResultBean.class);
                    List<Integer> itemsPosition = new ArrayList<Integer>();
                    for (int i = 0; i < liveCenterResultBean.getList().size(); i++) {
                        // Status 100 and 99 entries are groups: a 99 entry is replaced by its
                        // nested items, and a 100 entry is dropped. For example, [A, G99{x, y},
                        // B100, C] becomes [A, x, y, C].
                        if (liveCenterResultBean.getList().get(i).getStatus() == 100 || liveCenterResultBean.getList().get(i).getStatus() == 99) {
                            itemsPosition.add(i);
                        }
                    }
                    if (itemsPosition.size() > 0) {
                        for (int i = 0; i < liveCenterResultBean.getList().size(); i++) {
                            if (!itemsPosition.contains(i)) {
                                videoList.add(liveCenterResultBean.getList().get(i));
                            } else {
                                if (liveCenterResultBean.getList().get(i).getStatus() == 99) {
                                    videoList.addAll(liveCenterResultBean.getList().get(i).getItems());
                                }
                            }
                        }
                    } else {
                        videoList.addAll(liveCenterResultBean.getList());
                    }
                    uiHandler.sendEmptyMessage(88);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(HttpError e) {

        }
    };


    /**
     * Orders newest publishTime first: for times 200 and 100, compare(100-item, 200-item) returns
     * 1, so the 200 item comes first; equal times return 0.
     */
    public class PublishTimeComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            LiveCenterBean first = (LiveCenterBean) obj1;
            LiveCenterBean second = (LiveCenterBean) obj2;
            //按发布时间倒序
            if (second.getPublishTime() > first.getPublishTime()) {
                return 1;
            }
            return second.getPublishTime() < first.getPublishTime() ? -1 : 0;
        }
    }

    /**
     * Replaces videoList with the given list; the pinned item, if any, goes first and the rest are
     * sorted newest first. The passed list is changed in place, losing the pinned item and being
     * reordered.
     */
    public void onVideoListLoaded(ArrayList<LiveCenterBean> list) {
        if (videoList == null) {
            videoList = new ArrayList<>();
        } else {
            videoList.clear();
        }
        //置顶的视频放在最前
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            // Without a break, the last item flagged with 1 is the one pinned; any others are
            // sorted with the rest.
            if (list.get(i).getMstoneVideoStick() == 1) {
                index = i;
            }
        }
        if (index != -1) {
            videoList.add(list.get(index));
            list.remove(index);
        }

        Collections.sort(list, new PublishTimeComparator());
        videoList.addAll(list);
        // Message 88 rebuilds the recommendation list from the new order.
        uiHandler.sendEmptyMessage(88);
    }

}
