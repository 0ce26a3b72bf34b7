/*
 * A video-on-demand player view that puts an IjkVideoView under an inflated overlay (loading
 * indicator, bottom bar with play button, seek bar, time texts and full-screen button, plus a
 * title area) and drives the overlay from player callbacks. The player listener set up in
 * initPlayerListener keeps the shared flags prepared, completed and autoPlay, and starts or stops
 * a Handler tick that refreshes progress once a second and counts down to hiding the controls.
 * Videos are opened through openVideo, either at once or, via setVideoPathWithOutAutoPlay, on the
 * next play-button press. A connectivity receiver is registered on the application context during
 * construction and is unregistered only by release.
 */
package com.jd.toplife.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jd.toplife.R;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.PhoneUtils;
import com.jd.toplife.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import tv.danmaku.ijk.media.example.widget.media.IPlayerControl;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CustomVodPlayer extends FrameLayout {

    private Context context;

    private View loadingView;

    private View bottomView;
    private ImageButton playButton;
    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    private ImageView fullButton;
    private Button detailsButton;

    /**
     * Called after the play button's own handling, with the play button as the view.
     */
    private View.OnClickListener onPlayOrPauseListener;

    private RelativeLayout titleLayout;
    private ImageView previewImage;
    private ImageView typeImage;
    private ImageView closeButton, shareButton;
    private TextView titleName;

    private Handler handler;

    /**
     * Position in ms last shown on the seek bar; when rendering starts, a value above 0 is sought
     * to, so a replay resumes there.
     */
    private long seekPosition;

    private BroadcastReceiver networkReceiver;
    private StringBuilder formatBuilder;
    private Formatter formatter;

    private IPlayerControl.OnPlayerStateListener playerStateListener;

    private IjkVideoView videoView;
    //与底部播放控件一起显示和隐藏的头部视图
    private View headerBar = null;

    /**
     * Path stored by setVideoPathWithOutAutoPlay; the play button opens it on its next press and
     * then clears it.
     */
    private String pendingPath = null;
    /**
     * Null until the first openVideo; afterwards openVideo suspends and reuses the existing player
     * instead of creating fresh options.
     */
    private String currentPath = null;
    /**
     * Set by completion or error; while set, the play button replays instead of starting.
     */
    private boolean completed = false;
    /**
     * Becomes true when rendering starts or buffering first ends; touch toggling of the controls
     * waits for it.
     */
    private boolean prepared = false;

    /**
     * When true, the controls hide after the countdown, a touch toggles them, and
     * dispatchTouchEvent claims every touch.
     */
    private boolean couldAutoHide = true;

    /**
     * Cleared by pause(); when the player becomes ready while it is false, playback is paused at
     * once.
     */
    private boolean autoPlay = true;
    /**
     * UI自动隐藏时间 2秒
     */
    private int hideCountdown = -1;

    /**
     * Records whether FLAG_KEEP_SCREEN_ON was added, so the flag is added or cleared only when
     * playback state changes.
     */
    private boolean screenOn = false;

    /**
     * Held weakly so the view does not keep the activity alive; getScreenOnActivity falls back to
     * the view's context.
     */
    private WeakReference<Activity> screenOnActivityRef = null;

    public CustomVodPlayer(Context context) {
        super(context);
        init(context);
    }

    public CustomVodPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomVodPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        // The video view is added before inflating, so the inflated overlay is drawn above it as a
        // later child.
        videoView = new IjkVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        inflate(context, R.layout.vod_video_player, this);

        videoView.addSurfaceHolderCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        loadingView = findViewById(R.id.ijk_loading_view);
        bottomView = findViewById(R.id.ijk_bottom_view);

        titleLayout = (RelativeLayout) findViewById(R.id.title_rl);
        titleName = (TextView) findViewById(R.id.titleName);
        previewImage = (ImageView) findViewById(R.id.type1_img);
        closeButton = (ImageView) findViewById(R.id.live_close);
        shareButton = (ImageView) findViewById(R.id.live_share);

        playButton = (ImageButton) findViewById(R.id.ijk_play_status_btn);
        seekBar = (SeekBar) findViewById(R.id.ijk_play_status_bar);
        // Progress is in thousandths of the duration: progress 250 on a 60000 ms video means 15000
        // ms.
        seekBar.setMax(1000);

        fullButton = (ImageView) findViewById(R.id.ijk_play_full_btn);

        positionText = (TextView) findViewById(R.id.ijk_play_status_time_position);
        durationText = (TextView) findViewById(R.id.ijk_play_status_time_duration);


        //详情按钮
        detailsButton = (Button) findViewById(R.id.live_details_btn);
        detailsButton.setVisibility(View.GONE);

        typeImage = (ImageView) findViewById(R.id.type_img);

        // Listeners are attached only after every view above has been looked up, because they
        // reference those fields.
        initPlayerListener();
        initListeners();
        registerNetworkReceiver();


    }

    /**
     * 设置播放器的背景图片。
     *
     * @param url 画面地址
     */
    public void setBackgroundIndexImgUrl(String url) {
        // Glide decodes the image into a 180x180 bitmap target and sets it as this view's
        // background; onPrepared later replaces it with black.
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>(180, 180) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                // setBackground exists only from API 16; on older versions the background is left
                // unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    CustomVodPlayer.this.setBackground(drawable);
                }
            }
        });
    }

    /**
     * With b true the title area is shown, the type badge is hidden, and the preview icon depends
     * on type: 0 gives the preview picture and any other value the replay icon.
     */
    public void setPreviewState(boolean b, int type) {
        if (b) {
            titleLayout.setVisibility(View.VISIBLE);
            typeImage.setVisibility(View.GONE);
            if (type == 0) {
                previewImage.setImageResource(R.drawable.pic_live_preview);
            } else {
                previewImage.setImageResource(R.drawable.live_ic_replay);
            }
        } else {
            titleLayout.setVisibility(View.GONE);
            typeImage.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleName(String title) {
        titleName.setText(title);
    }

    public void setCloseListener(OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
    }

    public void setShareListener(OnClickListener onClickListener) {
        shareButton.setOnClickListener(onClickListener);
    }

    private void initListeners() {

        // Order of checks: a pending path is opened first, then a completed video replays, a
        // playing one pauses, and anything else starts; the tag holds 1 for play and 0 for pause.
        playButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                autoPlay = true;

                if (!TextUtils.isEmpty(pendingPath)) {
                    setVideoPath(pendingPath);
                    pendingPath = null;
                    playButton.setTag(1);
                } else {
                    if (completed) { // 重新播放
                        playButton.setTag(1);
                        replay();
                    } else if (videoView.isPlaying()) {
                        playButton.setTag(0);
                        pause();
                    } else {
                        playButton.setTag(1);
                        start();
                    }
                }

                if (onPlayOrPauseListener != null) {
                    onPlayOrPauseListener.onClick(playButton);
                }

                // Showing the controls restarts the hide countdown, so the bar stays visible after
                // each press.
                showControls();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count; the position is previewed in the texts without seeking,
                // e.g. duration 120000 ms at progress 500 gives 60000 ms.
                if (fromUser) {
                    // The cast to long comes before the multiply so that a long duration times
                    // 1000 cannot overflow int: 10800000 ms × 1000 exceeds the int range.
                    seekPosition = (long) videoView.getDuration() * seekBar.getProgress()
                            / 1000;
                    updateProgress(seekPosition);

                    showControls();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                seekPosition = (long) videoView.getDuration() * seekBar.getProgress()
                        / 1000;
                updateProgress(seekPosition);
                videoView.seekTo((int) seekPosition);
                // Completion stopped the tick, so it is restarted here; start() then resumes
                // playback from the sought position.
                if (completed) {
                    completed = false;
                    startProgressUpdates();
                }
                start();
            }
        });

        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN toggles: hidden controls are shown, visible ones are hidden
                // only while playing. Returning false leaves the event to others.
                if (couldAutoHide && prepared && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (bottomView.getVisibility() == View.GONE) {
                        showControls();
                    } else {
                        if (videoView.isPlaying())
                            hideControls();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive the event through super; returning true when auto-hide is on
        // makes this view claim the gesture, so later MOVE and UP events keep arriving here.
        boolean b =super.dispatchTouchEvent(ev);
        if(couldAutoHide){
            return true;
        }
        return b;
    }

    private void initPlayerListener() {

        videoView.setOnPlayerStateListener(new IPlayerControl.OnPlayerStateListener() {
            public void onCreatePlayer() {

                if (playerStateListener != null) {
                    playerStateListener.onCreatePlayer();
                }

                // A new player is not ready yet: touches stop toggling and progress ticks stop
                // until rendering starts.
                prepared = false;

                showLoading();
                stopProgressUpdates();
            }

            public void onPrepared(long duration) {

                // The black background replaces the preview image set by setBackgroundIndexImgUrl.
                setBackgroundColor(getResources().getColor(R.color.black));
                if (playerStateListener != null) {
                    playerStateListener.onPrepared(duration);
                }
            }

            public void onCompletion() {

                int duration=videoView.getDuration();
                int currPosition=videoView.getCurrentPosition();
                // Completion before 95% of the duration counts as aborted: duration 100000 and
                // position 60000, below 95000, is aborted; a zero duration or position is never
                // aborted.
                boolean abort=duration>0&&currPosition>0&&currPosition<(0.95*duration);

                // Aborted: -1 makes updateProgress read the current position into seekPosition, so
                // a replay seeks back there. Otherwise the bar is filled and seekPosition reset to
                // 0 so a replay starts from the beginning.
                updateProgress(abort?-1:duration);
                if (!abort) seekPosition = 0;

                completed = true;

                CustomVodPlayer.this.playButton.setImageResource(R.drawable.ic_ijk_player_play);

                stopProgressUpdates();

                showControls();

                if (playerStateListener != null) {
                    playerStateListener.onCompletion();
                }
            }

            public boolean onError(int what, int extra) {

                // Marking completed lets the play button's next press call replay().
                completed = true;

                CustomVodPlayer.this.playButton.setImageResource(R.drawable.ic_ijk_player_play);

                hideLoading();

                stopProgressUpdates();

                showControls();

                if (playerStateListener != null) {
                    // An outer listener that returns true handles the error itself, and no toast
                    // is shown.
                    if (playerStateListener.onError(what, extra)) {
                        return true;
                    }
                }

                // The toast text is chosen by whether any network is connected; true is returned
                // either way, telling the player the error is handled.
                if (!PhoneUtils.isNetworkConnected(getContext())) {
                    ToastUtils.showAddCartResult("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u67e5\u770b\u60a8\u7684\u7f51\u7edc");
                } else {
                    ToastUtils.showAddCartResult("\u89c6\u9891\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }

                return true;
            }

            public boolean onInfo(int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        showLoading();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        hideLoading();
                        // 确保缓冲下loading消失
                        if (!prepared) {
                            prepared = true;

                            startProgressUpdates();
                            if (!couldAutoHide) {
                                showControls();
                            }
                            if (!autoPlay) {
                                pause();
                            }
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        prepared = true;
                        startProgressUpdates();
                        if (!couldAutoHide) {
                            showControls();
                        }
                        hideLoading();

                        // Restores the position kept from an aborted completion or a replay;
                        // openVideo resets it to 0, so a new path starts at its seekAtStart.
                        if (seekPosition > 0) {
                            videoView.seekTo((int) seekPosition);
                        }
                        if (!autoPlay) {
                            pause();
                        }
                        break;
                    default:
                        break;
                }

                // The outer listener is consulted after the view's own handling; the result is
                // true whatever it returns.
                if (playerStateListener != null) {
                    if (playerStateListener.onInfo(what, extra)) {
                        return true;
                    }
                }

                return true;
            }

            public void onSeekComplete() {
                // Moves the bar to where the player actually landed, which can differ from the
                // requested position.
                updateProgress(videoView.getCurrentPosition());

                if (playerStateListener != null) {
                    playerStateListener.onSeekComplete();
                }
            }
        });
    }

    /**
     * time -1 means read the player's current position. Example: 30000 ms of a 120000 ms video
     * gives progress 250.
     */
    private void updateProgress(long time) {

        int duration = videoView.getDuration();
        // A duration of 0 or less becomes 1 to avoid dividing by zero; the resulting large
        // progress is clamped by the seek bar to its maximum of 1000.
        if (duration <= 0) {
            duration = 1;
        }

        if (time == -1) {
            seekPosition = videoView.getCurrentPosition();
        } else {
            seekPosition = time;
        }

        int pos = (int) (seekPosition * 1000 / duration);

        seekBar.setProgress(pos);

        updateTimeText(seekPosition, duration);

        // Runs on every tick, so the keep-screen-on flag follows whether the video is playing.
        if (videoView.isPlaying()) {
            keepScreenOn();
        } else {
            releaseScreenOn();
        }

    }

    public void hideControls() {

        bottomView.setVisibility(View.GONE);

        if (headerBar != null) headerBar.setVisibility(View.GONE);

    }

    public void showControls() {

        // Restarts the countdown the tick uses to hide the controls again.
        hideCountdown = 2;
        bottomView.setVisibility(View.VISIBLE);

        if (headerBar != null) headerBar.setVisibility(View.VISIBLE);
    }

    public IjkVideoView getVideoView() {
        return videoView;
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void initRenders() {
        videoView.initRenders();
    }

    public long getCurrentPosition(){
        return videoView.getCurrentPosition();
    }

    public long getDuration(){
        return videoView.getDuration();
    }


    /**
     * Creates the handler lazily; each call queues one tick that then reschedules itself, and
     * stopProgressUpdates removes every queued tick.
     */
    private void startProgressUpdates() {
        if (handler == null) {
            createHandler();
        }
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void stopProgressUpdates() {
        if (handler != null) {
            handler.removeMessages(1);
        }
        // Without ticks, playback state is no longer tracked, so the screen-on flag is released
        // here.
        releaseScreenOn();
    }

    private void createHandler() {

        // The no-argument Handler binds to the looper of the thread that first starts updates.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Reads the live position, queues the next tick a second later, then runs
                        // the hide countdown.
                        updateProgress(-1);
                        handler.sendEmptyMessageDelayed(1, 1000);
                        if (couldAutoHide && hideCountdown >= 0) {
                            if (hideCountdown-- <= 0) {
                                if (videoView.isPlaying()) {
                                    hideControls();
                                }
                            }
                        }

                        break;
                }
            }
        };
    }

    /**
     * 只缓存地址不会立即播放
     */
    public void setVideoPathWithOutAutoPlay(String path) {

        // Only stores the path and shows a stopped state; the play button opens it on the next
        // press.
        pendingPath = path;

        autoPlay = true;
        prepared = false;

        stopProgressUpdates();

        showControls();

        hideLoading();


        playButton.setImageResource(R.drawable.ic_ijk_player_play);
        seekBar.setProgress(1);

        updateTimeText(0, 0);
    }

    public void setVideoPath(String path) {

        // Shows a non-Wi-Fi notice, then opens the video from the start.
        if (!PhoneUtils.isWifi(getContext())) {
            ToastUtils.showAddCartResult(getContext().getString(R.string.none_wifi_video_play_tips));
        }
        openVideo(path, 0);

    }


    public void openVideo(String path, long seekAtStart) {

        // Ticks stop and the flags reset before opening, so no old tick updates the bar while the
        // new player loads.
        stopProgressUpdates();

        seekPosition = 0;

        autoPlay = true;
        prepared = false;
        completed = false;

        // First open: fresh options carry seekAtStart. Later opens suspend the old player first,
        // change seekAtStart on the existing options, set the path without opening it, and let
        // initRenders reopen.
        if (currentPath == null) {

            videoView.setPlayerOptions(createPlayerOptions(seekAtStart));

            videoView.setVideoPath(path);

        } else {

            suspend();

            videoView.getPlayerOptions().setSeekAtStart(seekAtStart);

            videoView.setVideoPathWithoutOpen(path);

            initRenders();
        }

        // Assigned only after the branch, so the first call still sees null.
        currentPath = path;

        showNetworkTips();

        playButton.setImageResource(R.drawable.ic_ijk_player_pause);
        seekBar.setProgress(1);

        updateTimeText(0, 0);
    }

    private IPlayerControl.PlayerOptions createPlayerOptions(long seekAtStart) {

        IPlayerControl.PlayerOptions playerOptions = new IPlayerControl.PlayerOptions(false);

        // 默认不以ipv6优先
        playerOptions.setIpv6VideoPlay(false);
        // 是否seek到上次播放的位置
        playerOptions.setSeekAtStart(seekAtStart);
        // 默认默认音量为100
        playerOptions.setVolume(100F);

        // 画面拉伸样式
        playerOptions.setAspectRatio(0);

        return playerOptions;
    }

    public void setCouldAutoHide(boolean couldAutoHide) {
        this.couldAutoHide = couldAutoHide;
    }

    public void setFullBtnOnClickListener(OnClickListener onClickListenerListener) {
        fullButton.setOnClickListener(onClickListenerListener);
    }

    public void setUiFullScreenState(boolean isFullScreen) {

        // Heights are given in dp and converted to pixels: 60 and 64 in full screen, 50 and 35
        // otherwise.
        playButton.getLayoutParams().height = DensityUtils.dip2px(getContext(), isFullScreen ? 60f : 50f);
        playButton.requestLayout();

        bottomView.getLayoutParams().height = DensityUtils.dip2px(getContext(), isFullScreen ? 64f : 35f);
        bottomView.requestLayout();

        // In either state the aspect ratio is set to 0 and the renders are recreated so it takes
        // effect.
        if (isFullScreen) {
            videoView.getPlayerOptions().setAspectRatio(0);
            initRenders();
        } else {
            videoView.getPlayerOptions().setAspectRatio(0);
            initRenders();
        }

        fullButton.setImageResource(isFullScreen ? R.drawable.ic_ijk_player_full_quit : R.drawable.ic_ijk_player_full);

        seekBar.setThumb(getResources().getDrawable(isFullScreen ? R.drawable.ic_ijk_player_bar_thumb_big : R.drawable.ic_ijk_player_bar_thumb));
    }

    public void setBottomControlViewRightPadding(int padding) {

        bottomView.setPadding(0, 0, padding, 0);

    }

    public void setOnPlayerStateListener(IPlayerControl.OnPlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    /**
     * The given view is shown and hidden along with the bottom bar.
     */
    public void setAutoHideHeaderBar(View highPriorityBottomView) {
        this.headerBar = highPriorityBottomView;
    }

    public void start() {
        // autoPlay tracks what the user asked for; onInfo consults it when the player becomes
        // ready.
        autoPlay = true;
        videoView.start();
        playButton.setImageResource(R.drawable.ic_ijk_player_pause);
    }

    public void pause() {
        autoPlay = false;
        videoView.pause();
        playButton.setImageResource(R.drawable.ic_ijk_player_play);
        // Controls are shown on pause so the play button stays reachable even with auto-hide on.
        showControls();
    }

    public void setLiveDetailsListerner(OnClickListener listener) {

        detailsButton.setOnClickListener(listener);
    }

    /**
     * Type 0 shows the preview picture, 3 the replay icon, and any other value hides the badge;
     * types 0 and 3 do not make a hidden badge visible again.
     */
    public void setTitleByType(int type) {
        if (type == 0) {
            typeImage.setImageResource(R.drawable.pic_live_preview);
        } else if (type == 3) {
            typeImage.setImageResource(R.drawable.live_ic_replay);
        } else {
            typeImage.setVisibility(GONE);
        }
    }

    /**
     * Reopens the current path through suspend and initRenders; seekPosition is kept, so rendering
     * start seeks to it (0 after a full completion).
     */
    public void replay() {
        autoPlay = true;
        completed = false;
        prepared = false;
        suspend();

        initRenders();

        showNetworkTips();

        showLoading();

        playButton.setImageResource(R.drawable.ic_ijk_player_pause);
        seekBar.setProgress(1);

        updateTimeText(0, 0);
    }

    public void suspend() {
        stopProgressUpdates();
        videoView.suspend();
        playButton.setImageResource(R.drawable.ic_ijk_player_play);
        showControls();
    }

    /**
     * Must be called when the view is done, because the receiver sits on the application context
     * and would otherwise outlive the activity.
     */
    public void release() {
        stopProgressUpdates();
        videoView.release();
        unregisterNetworkReceiver();
    }

    private void showNetworkTips() {

        if (!PhoneUtils.isNetworkConnected(getContext())) {

            ToastUtils.showAddCartResult("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u67e5\u770b\u60a8\u7684\u7f51\u7edc");

        } else if (!"WIFI".equals(PhoneUtils.getNetworkType(getContext()))) {

            ToastUtils.showAddCartResult("\u5f53\u524d\u5904\u4e8e\u79fb\u52a8\u7f51\u7edc\u4e0b\uff0c\u5c06\u4f1a\u6d88\u8017\u79fb\u52a8\u7f51\u7edc\u6d41\u91cf");
        }
    }

    private void registerNetworkReceiver() {

        createNetworkReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.getContext().getApplicationContext().registerReceiver(networkReceiver, filter);

    }

    private void unregisterNetworkReceiver() {

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when release runs twice; the exception is caught and printed.
        try {
            this.getContext().getApplicationContext().unregisterReceiver(networkReceiver);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    private void createNetworkReceiver() {

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current
                // state at once; skipping that first delivery avoids a notice as soon as the view
                // is created.
                boolean isInitialStickyBroadcast = isInitialStickyBroadcast();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && !isInitialStickyBroadcast) {
                    showNetworkTips();
                }
            }
        };
    }

    private void updateTimeText(long position, long duration) {

        // Negative values such as -1 are shown as zero.
        if (position < 0) {
            position = 0;
        }

        if (duration < 0) {
            duration = 0;
        }

        positionText.setText(String.format("%s", formatTime(position)));
        durationText.setText(String.format("%s", formatTime(duration)));
    }

    private String formatTime(long timeMs) {

        // One builder and formatter are created lazily and reused; setLength(0) clears the builder
        // before each call because Formatter appends to it.
        if (formatBuilder == null) {
            formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());
        }

        // Example: 3725000 ms is 3725 s, shown as 1:02:05; 65000 ms shows as 01:05 because hours
        // are omitted when zero.
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public void setOnPlayOrPauseListener(OnClickListener onPlayOrPauseListener) {
        this.onPlayOrPauseListener = onPlayOrPauseListener;
    }

    public void setKeepScreenOnActivity(Activity keepScreenOnActivity) {
        // screenOn is reset so that the next playing tick adds the flag on the new activity.
        this.screenOn = false;
        if (keepScreenOnActivity == null) {
            this.screenOnActivityRef = null;
        } else {
            this.screenOnActivityRef = new WeakReference<Activity>(keepScreenOnActivity);
        }
    }

    /**
     * The weakly held activity comes first; failing that, the view's context if it is an Activity;
     * otherwise null, and the flag is left alone.
     */
    private Activity getScreenOnActivity() {
        Activity screenOnActivity = null;

        if (screenOnActivityRef != null) {
            screenOnActivity = screenOnActivityRef.get();
            if (screenOnActivity != null) {
                return screenOnActivity;
            }
        }

        Context context = getContext();
        if (context != null && context instanceof Activity) {
            screenOnActivity = (Activity) context;
        }
        return screenOnActivity;
    }

    private void keepScreenOn(){
        // Adds the flag only once per playing stretch, and only when an activity can be found.
        if(!screenOn){
            Activity screenOnActivity = getScreenOnActivity();
            if(screenOnActivity != null){
                screenOn = true;
                //防止屏幕超时锁定
                screenOnActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    private void releaseScreenOn(){
        // Clears the flag only if it was added and an activity can still be found; otherwise
        // screenOn stays true.
        if(screenOn){
            Activity screenOnActivity = getScreenOnActivity();
            if(screenOnActivity != null){
                screenOn = false;
                //取消防止屏幕超时锁定
                screenOnActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
