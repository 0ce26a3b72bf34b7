/*
 * A FrameLayout that layers an inflated control layout (loading view, title bar, bottom bar with
 * play button, seek bar and time labels) over an IjkVideoView, and drives the controls from player
 * callbacks. Playback starts through setVideoPath/playVideo, or is deferred by
 * setVideoPathWithOutAutoPlay until the play button is pressed. The player listener then updates
 * prepared/completed, shows or hides loading, and starts a one-second Handler loop that refreshes
 * progress. Every progress update also adds or clears the window's keep-screen-on flag depending
 * on whether the video is playing. A connectivity receiver on the application context warns about
 * network changes and follows attach/detach.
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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 直播VOD播放器
 */
public class CustomVodPlayerView extends FrameLayout {

    private IjkVideoView videoView;
    private ImageView closeButton;
    private ImageView shareButton;
    private Button liveDetailsButton;
    private TextView titleText;
    private RelativeLayout titleLayout;
    private ImageView typeOneImage;
    /**
     * An external view hidden together with the bottom bar by hideControls. It stays null until
     * setAutoHideHeaderBar is called.
     */
    private View headerBar = null;

    private View loadingView;
    private View bottomView;
    private ImageButton playStatusButton;
    private SeekBar progressBar;
    private TextView positionText;
    private TextView durationText;
    private ImageView fullButton;
    private ImageView typeImage;//直播状态图标

    private Context context;
    private IPlayerControl.OnPlayerStateListener playerStateListener; //扩展的播放器状态回调
    private StringBuilder timeBuilder;//播放时间产生器
    private Formatter timeFormatter;//播放时间格式化

    private BroadcastReceiver networkReceiver;//网络状态更改广播

    /**
     * Set by setVideoPathWithOutAutoPlay. The play button consumes it on its next click, starts
     * that path and then clears it.
     */
    private String pendingPath = null; //尚未播放的视频播放地址
    /**
     * Stays null until the first playVideo. It decides between building fresh player options and
     * reusing the existing player's options.
     */
    private String currentPath = null; //当前播放的视频播放地址
    private boolean completed = false; //是否已播放完毕
    private boolean prepared = false; //是否已完成播放准备
    private boolean couldAutoHide = false; //是否能自动隐藏控制面板
    private boolean playWhenReady = true; //是否Ready后自动播放
    private Handler progressHandler; //进度更新定时器，通过handler进行刷新操作
    /**
     * Also written by every updateProgress call, so on each tick it holds the latest position. It
     * is reset to 0 by playVideo and on a real completion. When it is positive at rendering start,
     * the player seeks there.
     */
    private long seekPosition; //用户拖拽变更的视频播放进度位置

    private View.OnClickListener playOrPauseListener;  //扩展自定义播放或暂停监听器
    /**
     * Starts at -1, which keeps the countdown branch in the progress handler inactive.
     */
    private int countdown = -1; // >= 0 有效

    /**
     * 标识当前是否在播放时保持屏幕唤醒状态.
     */
    private boolean screenOnHeld = false;

    /**
     * Activity，用于在开始和结束播放时通过调用getWindow().addFlags(KEEP_SCREEN_ON) / clearFlags(KEEP_SCREEN_ON)来保持屏幕的唤醒状态.
     */
    private WeakReference<Activity> screenOnActivityRef = null;

    public CustomVodPlayerView(Context context) {
        super(context);
        initViews(context);
    }

    public CustomVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CustomVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        // 初始化核心播放器
        videoView = new IjkVideoView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The video view is added before the layout is inflated, so the inflated controls draw on
        // top of the video.
        addView(videoView, params);

        // 添加所需视图
        inflate(context, R.layout.vod_video_player, this);

        videoView.addSurfaceHolderCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });

        // 初始化控制器
        //顶部控制面板
        loadingView = findViewById(R.id.ijk_loading_view);
        // The lookups need the inflate call above to have run first. The listener binding further
        // down needs these fields to be non-null.
        bottomView = findViewById(R.id.ijk_bottom_view);
        titleLayout = (RelativeLayout) findViewById(R.id.title_rl);
        titleText = (TextView) findViewById(R.id.titleName);
        typeOneImage = (ImageView) findViewById(R.id.type1_img);
        closeButton = (ImageView) findViewById(R.id.live_close);
        shareButton = (ImageView) findViewById(R.id.live_share);

        //底部控制面板
        playStatusButton = (ImageButton) findViewById(R.id.ijk_play_status_btn);
        progressBar = (SeekBar) findViewById(R.id.ijk_play_status_bar);
        // With a maximum of 1000, progress is thousandths of the duration. For example, progress
        // 250 of a 120000 ms video is 30000 ms.
        progressBar.setMax(1000);
        fullButton = (ImageView) findViewById(R.id.ijk_play_full_btn);
        positionText = (TextView) findViewById(R.id.ijk_play_status_time_position);
        durationText = (TextView) findViewById(R.id.ijk_play_status_time_duration);
        //直播预告时查看详情按钮
        liveDetailsButton = (Button) findViewById(R.id.live_details_btn);
        liveDetailsButton.setVisibility(View.GONE);
        //初始化直播状态图标
        typeImage = (ImageView) findViewById(R.id.type_img);
        typeImage.setVisibility(View.GONE);
        // 绑定播放器监听器
        bindPlayerListener();

        // 绑定控制器监听器
        bindListeners();

        // 网络状态广播接收注册
        registerNetworkReceiver();

        // 隐藏顶部控制面板和底部控制面板....
        hideControls();
    }

    public void setBackgroundIndexImgUrl(String url) {
        // 缓冲背景img
        Glide.with(getContext()).load(url).asBitmap().
                into(new SimpleTarget<Bitmap>(180, 180) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap is requested at 180x180. It is applied as the background only
                        // on API 16 and above, because setBackground needs that level. onPrepared
                        // later replaces it with black.
                        BitmapDrawable toDrawable = new BitmapDrawable(resource);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            setBackground(toDrawable);
                        }
                    }
                });
    }

    public void setTitleName(String name) {
        titleText.setText(name);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setShareListener(View.OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }

    private void bindListeners() {
        //播放暂停按钮点击
        playStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the button always re-enables auto-play, so a pause requested earlier no
                // longer re-pauses after buffering.
                playWhenReady = true;
                // A deferred path is started first. Otherwise a finished video is replayed, or a
                // playing one is paused, or a paused one is resumed. The button tag records 1 when
                // playback is requested and 0 when it is paused.
                if (!TextUtils.isEmpty(pendingPath)) {
                    //设置了videoPath但尚未播放, 开始播放
                    setVideoPath(pendingPath);
                    pendingPath = null;
                    playStatusButton.setTag(1);
                } else {
                    if (completed) {
                        playStatusButton.setTag(1);
                        replay(); //播放完毕，跳转至0开始重播
                    } else if (videoView.isPlaying()) {
                        playStatusButton.setTag(0);
                        pause(); //暂停播放
                    } else {
                        playStatusButton.setTag(1);
                        play(); //继续播放
                    }
                }
                //播放或暂定按钮点击监听
                if (playOrPauseListener != null) {
                    playOrPauseListener.onClick(playStatusButton);
                }
                refreshControls();
            }
        });

        //播放时间轴
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only drags by the user update the time labels here. The actual seek waits for
                // the release in onStopTrackingTouch.
                if (b) {// 这里如果不是用户引起的不改变进度
                    long newPosition = ((long) videoView.getDuration() * seekBar.getProgress()) / 1000;
                    updateProgress(newPosition);
                    refreshControls();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the thumb position to milliseconds. For example, progress 500 of a 200000
                // ms video seeks to 100000 ms. The value is narrowed to int for seekTo.
                seekPosition = ((long) videoView.getDuration() * seekBar.getProgress()) / 1000;
                updateProgress(seekPosition);
                videoView.seekTo((int) seekPosition);
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (couldAutoHide && prepared && MotionEvent.ACTION_DOWN == motionEvent.getAction()) {

                }
                // Returning false leaves the touch unconsumed by this listener.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        // Children still receive the event through super. While couldAutoHide is set, this view
        // reports the event as handled regardless of what they did.
        if (couldAutoHide) return true;
        else return dispatchTouchEvent;
    }

    private void bindPlayerListener() {
        // 核心播放器监听器
        videoView.setOnPlayerStateListener(new IPlayerControl.OnPlayerStateListener() {

            @Override
            public void onCreatePlayer() {
                // The external listener is told first. After that, the view resets prepared, shows
                // loading and stops the progress ticks, which also releases screen-on.
                if (playerStateListener != null) {
                    playerStateListener.onCreatePlayer();
                }

                prepared = false; //重置播放准备状态
                showLoading(); //显示加载进度条
                stopProgressTimer(); //停止进度条
            }

            @Override
            public void onPrepared(long preparedPosition) {
                // Black replaces any cover image set by setBackgroundIndexImgUrl. Volume is set to
                // 0 only when an external state listener is present.
                setBackgroundColor(getResources().getColor(R.color.black));
                if (playerStateListener != null) {
                    // 准备好播放后静音
                    videoView.setVolume(0f);
                    playerStateListener.onPrepared(preparedPosition);
                }
            }

            @Override
            public void onCompletion() {
                int duration = videoView.getDuration();
                int position = videoView.getCurrentPosition();
                // Treated as a real end when the duration or position is unknown (<= 0) or the
                // position is at least 95% of the duration. For example, 57500 of 60000 passes the
                // 57000 threshold, so the bar fills and seekPosition resets to 0. For 30000 of
                // 60000, updateProgress(-1) records the current position instead.
                boolean isCompleted = duration <= 0 || position <= 0 || position >= duration * 0.95;
                updateProgress(isCompleted ? duration : -1);
                if (isCompleted) {
                    seekPosition = 0;
                }
                completed = true; //播放状态为完成
                playStatusButton.setImageResource(R.drawable.ic_ijk_player_play); //更改播放状态按钮的图像样式为播放
                stopProgressTimer(); //停止进度条
                refreshControls();//更新控制器

                if (playerStateListener != null) {
                    playerStateListener.onCompletion();
                }
            }

            @Override
            public boolean onError(int what, int extra) {
                // Marking the video completed makes the next play click go through replay. If the
                // external listener returns true, the toast is skipped. The method reports the
                // error as handled in every case.
                completed = true;
                playStatusButton.setImageResource(R.drawable.ic_ijk_player_play); //更改播放状态按钮的图像样式为播放
                hideLoading(); //隐藏加载视图
                stopProgressTimer(); // 停止进度更新
                refreshControls();
                if (playerStateListener != null) {
                    if (playerStateListener.onError(what, extra)) {
                        return true;
                    }
                }
                if (!PhoneUtils.isNetworkConnected(getContext())) {
                    ToastUtils.showAddCartResult("网络连接错误，请查看您的网络");
                } else {
                    ToastUtils.showAddCartResult("视频加载失败，请稍后重试");
                }
                return true;
            }

            @Override
            public boolean onInfo(int what, int extra) {
                // 信息处理: 缓冲开始, 缓冲结束, 开始渲染
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        showLoading();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        hideLoading();
                        // The first buffering end before preparation marks the video prepared and
                        // starts the ticks. If pause was requested meanwhile (playWhenReady
                        // false), playback is paused again.
                        if (!prepared) {
                            prepared = true;
                            startProgressTimer();
                            if (!couldAutoHide) {
                                //不支持自动隐藏控制器时刷新控制器
                                refreshControls();
                            }
                            if (!playWhenReady) {
                                pause();
                            }
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        //准备完成，真正开始播放，可以隐藏loading
                        prepared = true;
                        startProgressTimer();
                        refreshControls();
                        hideLoading(); //隐藏加载视图
                        //是否从上次位置开始播放
                        if (seekPosition > 0) {
                            videoView.seekTo((int) seekPosition);
                        }
                        if (!playWhenReady) {
                            pause();
                        }
                        break;
                }
                if (playerStateListener != null) {
                    if (playerStateListener.onInfo(what, extra)) {

                    }
                }
                // Returns true whatever the external listener returned.
                return true;
            }


            @Override
            public void onSeekComplete() {
                // Re-reads the real position after a seek, so the bar and the labels match where
                // the player actually landed.
                updateProgress(videoView.getCurrentPosition());
                if (playerStateListener != null) {
                    playerStateListener.onSeekComplete();
                }
            }
        });
    }


    private void updateProgress(long seekPosition) {
        // Duration is clamped to 1 so the per-mille division below cannot divide by zero.
        int duration = videoView.getDuration();
        duration = duration > 0 ? duration : 1;
        // -1 means "read the player's current position". Any other value is taken as given. Either
        // way it is stored as the new seekPosition.
        if (seekPosition == -1) {
            seekPosition = videoView.getCurrentPosition();
            this.seekPosition = seekPosition;
        } else {
            this.seekPosition = seekPosition;
        }
        // For example, 45000 ms of 90000 ms gives progress 500.
        int progress = (int) ((seekPosition * 1000) / duration);
        progressBar.setProgress(progress);
        // 更新进度和总时间
        updateTimeText(seekPosition, duration);

        // Screen-on follows the play state on every update, so ticks while paused clear the
        // keep-screen-on flag.
        if (videoView.isPlaying()) {
            acquireScreenOn();
        } else {
            releaseScreenOn();
        }
    }

    public void hideControls() {
        bottomView.setVisibility(View.GONE);
        if (headerBar != null) headerBar.setVisibility(View.GONE);
    }

    public void refreshControls() {
        //空实现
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

    public void reinitRenders() {
        videoView.initRenders();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    /**
     * 开始进度更新.
     */
    private void startProgressTimer() {
        // The handler is created lazily. Message 1 fires after 1000 ms and then reschedules itself
        // from handleMessage.
        if (progressHandler == null) {
            createHandler();
        }
        progressHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 停止进度更新.
     */
    private void stopProgressTimer() {
        if (progressHandler != null) {
            // Removing message 1 breaks the self-rescheduling loop. Releasing screen-on here means
            // stopped playback never keeps the display awake.
            progressHandler.removeMessages(1);
        }
        //释放保持屏幕常亮
        releaseScreenOn();
    }

    /**
     * 创建进度更新的Handler
     */
    private void createHandler() {
        // The no-argument Handler binds to the looper of the thread that first starts the timer,
        // so that thread must have a Looper.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Each tick refreshes the progress from the player and queues the next
                        // tick. The loop runs until stopProgressTimer removes message 1.
                        updateProgress(-1);
                        // 每隔1秒更新一次
                        progressHandler.sendEmptyMessageDelayed(1, 1000);

                        if (couldAutoHide && countdown >= 0) {
                            if (countdown-- <= 0) {

                                if (videoView.isPlaying()) {

                                }
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * 设置VOD视频地址，但不自动播放视频.
     */
    public void setVideoPathWithOutAutoPlay(String url) {
        //将该播放地址缓存起来
        pendingPath = url;

        //交由点击'播放按钮'来进行视频播放
        playWhenReady = true;
        // The video view itself is not touched. Only flags and the UI are reset: play icon,
        // progress 1/1000, and both times shown as 00:00.
        prepared = false;
        stopProgressTimer();
        refreshControls();
        hideLoading();
        playStatusButton.setImageResource(R.drawable.ic_ijk_player_play);
        progressBar.setProgress(1);
        updateTimeText(0, 0);
    }

    /**
     * 设置VOD视频播放地址，并自动播放视频.
     */
    public void setVideoPath(String url) {
        playVideo(url, 0);
    }

    /**
     * 设置VOD视频播放地址
     * url：播放地址
     * startPostion：起始播放时间
     */
    public void playVideo(String url, long startPostion) {
        // Stopping the timer first keeps a pending tick from reading the player while it is being
        // switched.
        stopProgressTimer();
        seekPosition = 0;
        playWhenReady = true;
        prepared = false;
        completed = false;
        // The first call configures fresh options and opens the URL. Later calls suspend the
        // current player, update its existing options' start position, set the path without
        // opening it, and rebuild the renders.
        if (currentPath == null) {
            videoView.setPlayerOptions(createPlayerOptions(startPostion));
            videoView.setVideoPath(url);
        } else {
            suspendPlayback();
            videoView.getPlayerOptions().setSeekAtStart(startPostion);
            videoView.setVideoPathWithoutOpen(url);
            reinitRenders();
        }
        // Assigned after the branch, so only the very first call takes the fresh-options path.
        currentPath = url;

        checkNetwork();

        playStatusButton.setImageResource(R.drawable.ic_ijk_player_pause);
        // The bar is reset to 1/1000 and the labels to 00:00 until the first tick reports real
        // values.
        progressBar.setProgress(1);
        updateTimeText(0, 0);
    }

    /**
     * 播放器基本参数配置
     */
    private IPlayerControl.PlayerOptions createPlayerOptions(long startPosition) {
        // The options disable IPv6 playback, start at the given position, start muted, and use
        // aspect ratio mode 0.
        IPlayerControl.PlayerOptions options = new IPlayerControl.PlayerOptions(false);
        options.setIpv6VideoPlay(false);
        options.setSeekAtStart(startPosition);
        options.setVolume(0f);
        options.setAspectRatio(0);
        return options;
    }

    /**
     * 设置是否可以自动隐藏控制器
     */
    public void setCouldAutoHide(boolean couldAutoHide) {
        this.couldAutoHide = couldAutoHide;
    }

    /**
     * 全屏按钮监听事件
     */
    public void setFullBtnOnClickListener(View.OnClickListener listener) {
        fullButton.setOnClickListener(listener);
    }

    /**
     * 根据UI的全屏状态的不同，调整相关UI控件的尺寸
     */
    public void setUiFullScreenState(boolean isFullScreen) {
        ViewGroup.LayoutParams backIcLp = playStatusButton.getLayoutParams();
        // Heights are in dp and converted to pixels. Full screen uses 60 dp for the button and 64
        // dp for the bar, otherwise 50 dp and 35 dp.
        backIcLp.height = DensityUtils.dp2px(getContext(), isFullScreen ? 60f : 50f);   // 播放状态按钮 高度
        playStatusButton.requestLayout();

        backIcLp = bottomView.getLayoutParams();
        backIcLp.height = DensityUtils.dp2px(getContext(), isFullScreen ? 64f : 35f);   // bottomView 高度
        bottomView.requestLayout();

        if (isFullScreen) {
            // The aspect ratio mode is switched between 3 and 0, and the renders are rebuilt so
            // the new mode takes effect.
            videoView.getPlayerOptions().setAspectRatio(3);
            reinitRenders();
        } else {
            videoView.getPlayerOptions().setAspectRatio(0);
            reinitRenders();
        }

        progressBar.setThumb(this.getResources().getDrawable(
                isFullScreen ? R.drawable.ic_ijk_player_bar_thumb_big : R.drawable.ic_ijk_player_bar_thumb));
    }


    /**
     * 设置底部全屏控件右侧留白
     */
    public void setBottomControlViewRightPadding(int px) {
        // Top, left and bottom padding are set to 0 along with the right value.
        bottomView.setPadding(0, 0, px, 0);
    }

    /**
     * 状态通知事件
     */
    public void setOnPlayerStateListener(IPlayerControl.OnPlayerStateListener l) {
        this.playerStateListener = l;
    }

    /**
     * 设置自动隐藏的顶部状态栏
     */
    public void setAutoHideHeaderBar(View headerBar) {
        this.headerBar = headerBar;
    }

    /**
     * 开始播放
     */
    public void play() {
        // Setting playWhenReady keeps a later buffering-end or rendering-start callback from
        // pausing again.
        playWhenReady = true;
        videoView.start();
        playStatusButton.setImageResource(R.drawable.ic_ijk_player_pause);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // playWhenReady false is checked at the next buffering end or rendering start, which then
        // re-pauses the video if the player resumes on its own.
        playWhenReady = false;
        videoView.pause();
        playStatusButton.setImageResource(R.drawable.ic_ijk_player_play);
        refreshControls();
    }

    /**
     * “查看详情”点击事件
     */
    public void setLiveDetailsListerner(OnClickListener listener) {
        liveDetailsButton.setOnClickListener(listener);
    }

    /**
     * 根据type不同显示不同状态图标 0：直播预告 3：直播回放 其他：隐藏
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
     * 重新播放
     */
    public void replay() {
        // Resets the flags and suspends the current player, then rebuilds the renders. Loading
        // stays visible until a buffering-end or rendering-start callback hides it.
        playWhenReady = true;
        completed = false;
        prepared = false;
        suspendPlayback();
        reinitRenders();

        checkNetwork();

        showLoading();
        playStatusButton.setImageResource(R.drawable.ic_ijk_player_pause);
        progressBar.setProgress(1);
        updateTimeText(0, 0);
    }

    /**
     * 挂起播放
     */
    public void suspendPlayback() {
        // The ticks are stopped before suspending, so no update reads the suspended player, and
        // screen-on is released.
        stopProgressTimer();
        videoView.suspend();
        playStatusButton.setImageResource(R.drawable.ic_ijk_player_play);
        refreshControls();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * 检查网络连接
     */
    private void checkNetwork() {
        // This is the same check as in playback start: an error toast without a connection, and a
        // mobile-data warning when the type is not exactly "WIFI".
        if (!PhoneUtils.isNetworkConnected(getContext())) {
            ToastUtils.showAddCartResult("网络连接错误，请查看您的网络");
        } else {
            if (!"WIFI".equals(PhoneUtils.getNetworkType(getContext()))) {
                ToastUtils.showAddCartResult("当前处于移动网络下，将会消耗移动网络流量");
            }
        }
    }

    /**
     * 网络状态广播接收，注册
     */
    private void registerNetworkReceiver() {
        // A new receiver object is created on every registration, so each attach gets its own
        // instance.
        createNetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context; it is unregistered when this view is detached
        // from its window and registered again on reattach.
        getContext().getApplicationContext().registerReceiver(networkReceiver, filter);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initViews already registered the receiver, so the first attach skips this. Only after a
        // detach has cleared the field is the receiver registered again.
        if (networkReceiver == null) {
            registerNetworkReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (networkReceiver != null) {
            // The field is set to null after unregistering, so the next attach registers again and
            // a second detach does not unregister twice.
            getContext().getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 网络状态广播接收，创建对象
     */
    private void createNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The connectivity broadcast is sticky, so registering immediately delivers the
                // current state. Skipping that initial delivery avoids a toast on every
                // registration.
                boolean isInitialSticky = isInitialStickyBroadcast();

                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                        && !isInitialSticky) {
                    checkNetwork();
                }
            }
        };
    }

    /**
     * 更新播放时间
     */
    private void updateTimeText(long seekPosition, long duration) {
        // 更新现在播放的时间
        if (seekPosition < 0) seekPosition = 0;
        // 更新总时间
        if (duration < 0) duration = 0;
        positionText.setText(String.format("%s", formatTime(seekPosition)));
        durationText.setText(String.format("%s", formatTime(duration)));
    }

    private String formatTime(long timeMs) {
        if (timeBuilder == null) {
            timeBuilder = new StringBuilder();
            timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        }

        // For example, 3725000 ms is 3725 s, shown as 1:02:05, and 65000 ms is shown as 01:05.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        // The Formatter appends to the shared builder, so it is emptied before each use.
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public void setOnPlayOrPauseListener(View.OnClickListener l) {
        this.playOrPauseListener = l;
    }

    /**
     * 设置Activity，该视图所依附的Activity，用于在播放时实时保持屏幕的唤醒状态
     */
    public void setKeepScreenOnActivity(Activity activity) {
        // Clearing the held state lets the next acquireScreenOn set the flag on this activity's
        // window.
        screenOnHeld = false;

        if (activity == null) {
            this.screenOnActivityRef = null;
        } else {
            this.screenOnActivityRef = new WeakReference<Activity>(activity);
        }
    }

    /**
     * 获得现在保持屏幕常亮的Activity
     */
    private Activity getScreenOnActivity() {
        // A still-reachable activity set through setKeepScreenOnActivity is preferred. Otherwise
        // the view's own context is used if it is an Activity, else null.
        Activity activity = null;
        if (screenOnActivityRef != null) {
            activity = screenOnActivityRef.get();
            if (activity != null) {
                return activity;
            }
        }

        Context context = getContext();
        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
            return activity;
        }

        return null;
    }

    /**
     * 保持屏幕常亮
     */
    private void acquireScreenOn() {
        // screenOnHeld becomes true only once an activity was found, so repeated calls add the
        // flag once and a failed call can be retried.
        if (screenOnHeld) {
            return;
        }

        Activity activity = getScreenOnActivity();
        if (activity != null) {
            screenOnHeld = true;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 释放屏幕常亮
     */
    private void releaseScreenOn() {
        // This mirrors acquire. The flag is cleared only when it was marked as held and an
        // activity is still reachable.
        if (!screenOnHeld) {
            return;
        }

        Activity activity = getScreenOnActivity();
        if (activity != null) {
            screenOnHeld = false;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
