/*
 * A FrameLayout that stacks an IjkVideoView under an inflated control overlay and drives playback
 * from those controls. The overlay holds a play/pause button, a seek bar, time labels, a
 * full-screen button, an optional top bar and an optional exit button. Player callbacks set the
 * shared flags playCompleted, playerPrepared and wantPlaying, which the play-button click and
 * togglePlayPause read to choose between opening a pending path, replaying, pausing or resuming.
 * Once rendering starts, a Handler ticks each second to refresh progress, count down the auto-hide
 * and toggle the keep-screen-on flag. A connectivity receiver on the application context stays
 * registered until releasePlayer is called.
 */
package com.jd.toplife.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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

public class CustomVodPlayerProductDetail extends FrameLayout {

    /** 播放器 */
    public IjkVideoView videoView;
    /** 底部控制栏的父view */
    protected ViewGroup bottomViewParent;
    /** 底部控制栏view */
    protected View bottomView;
    /** 播放或暂停按钮 */
    protected ImageButton playStatusBtn;
    /** 返回按钮 */
    protected ImageButton backBtn;
    /** 进度条 */
    protected SeekBar playStatusBar;
    /** 当前时间 */
    protected TextView positionTimeView;
    /** 总时长 */
    protected TextView durationTimeView;
    /** 按钮全屏     */
    protected ImageView fullScreenBtn;
    /** 直播 */
    protected Button liveDetailsBtn;
    /** 直播或回播 */
    protected ImageView typeImg;
    /** loading */
    protected View loadingView;
    /** progress */
    protected Handler progressHandler;
    /** header View */
    protected View headerBar = null;
    /** Header View */
    protected RelativeLayout topView;
    /** 关闭 */
    protected Button existVideoBtn;

    /** 当前播放时间 */
    protected long currentPosition;
    /** 待播放的视频地址（设置后不自动播放） */
    public String pendingVideoPath = null;
    /** 当前播放源 */
    public String videoPath = null;
    /** 播放完成 */
    protected boolean playCompleted = false;
    /** 播放已prepare */
    protected boolean playerPrepared = false;
    /** 进度条message时间自动隐藏计数 */
    protected int autoHideCountdown = -1;

    /** 自动隐藏 */
    protected boolean couldAutoHide = true;
    /** 操作过播放控制，期望自动播放（网络等导致的自动暂停除外）**/
    protected boolean wantPlaying = true;
    /**
     * Created lazily in formatTime and reused for every call; the formatter writes into
     * formatBuilder, so the builder must be cleared before each format.
     */
    protected StringBuilder formatBuilder;
    protected Formatter formatter;
    /** 播放状态监听器 */
    protected IPlayerControl.OnPlayerStateListener playerStateListener;
    /** 播放或暂停按钮 */
    protected OnClickListener onPlayOrPauseListener;


    /** 底部匡高度 */
    private Integer bottomBarHeight;

    /** 网络变化监听 */
    protected BroadcastReceiver networkReceiver;

    // 顶部View是否可见
    protected boolean showTopBar = false;

    // 控制终止直播按钮是否显示
    protected boolean showExitButton = false;


    // 是否已保持屏幕常亮
    protected boolean keepScreenOn = false;
    /**
     * Held weakly. When this is null or its Activity is gone, getScreenOnActivity falls back to
     * the view's own context if that is an Activity.
     */
    protected WeakReference<Activity> screenOnActivityRef = null;


    /** 返回监听器 */
    protected OnBackClickListener backClickListener;

    /**
     * Callback for the top-bar back button; initView attaches it to backBtn only when the top bar
     * is shown.
     */
    public interface OnBackClickListener {
        public void onBackClick();
    }

    /** 底部匡高度回调 */
    public interface OnBottomBarHeightListener {
        void onHeightChange(Integer height);
    }


    /**
     * Builds the player with the exit button hidden, because showExitButton keeps its default of
     * false.
     */
    public CustomVodPlayerProductDetail(Context context, boolean topViewVisible, OnBackClickListener i)
    {
        super(context);
        setup(context, topViewVisible, i);
    }

    /**
     * Same as the other constructor, but isExitVisible decides whether the exit button is shown.
     */
    public CustomVodPlayerProductDetail(Context context, boolean topViewVisible, OnBackClickListener i, boolean isExitVisible)
    {
        super(context);
        setup(context, topViewVisible, isExitVisible, i);
    }

    /**
     * Both flags must be stored before initView, which reads showTopBar (and showExitButton) to
     * set view visibility.
     */
    protected void setup(Context context, boolean topViewVisible, CustomVodPlayerProductDetail.OnBackClickListener i)
    {
        showTopBar = topViewVisible;
        backClickListener = i;
        initView(context);
    }

    protected void setup(Context context, boolean topViewVisible, boolean isExitVisible, CustomVodPlayerProductDetail.OnBackClickListener i)
    {
        showTopBar = topViewVisible;
        showExitButton = isExitVisible;
        backClickListener = i;
        initView(context);
    }

    /**
     * 底部工具栏高度
     */
    public Integer getBottomBarHeight() {
        return bottomBarHeight;
    }
    /**
     * The height is given in dp and converted with DensityUtils.dip2px for both the play button
     * and the bottom bar; requestLayout applies it. The views must already exist, so call this
     * only after construction. setUiFullScreenState reuses this value in non-full-screen mode.
     */
    public void setBottomBarHeight(Integer height) {
        bottomBarHeight = height;

        playStatusBtn.getLayoutParams().height = DensityUtils.dip2px(getContext(), bottomBarHeight);
        playStatusBtn.requestLayout();

        bottomView.getLayoutParams().height = DensityUtils.dip2px(getContext(), bottomBarHeight);
        bottomView.requestLayout();
    }

    private void initView(Context context) {

        try {
            // The video view is added first so the overlay inflated next is drawn above it.
            videoView = new IjkVideoView(context);

            addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Inflating with this as root attaches the layout's views as later children of this
            // frame, on top of the video.
            View root = inflate(context, R.layout.product_detail_vod_video_player, this);

            // 监听surface的状态变化（暂未处理）
            videoView.addSurfaceHolderCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) { }
                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) { }
                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) { }
            });

            loadingView = root.findViewById(R.id.ijk_loading_view);
            bottomView = root.findViewById(R.id.ijk_bottom_view);
            playStatusBtn = (ImageButton) root.findViewById(R.id.ijk_play_status_btn);
            backBtn = (ImageButton)root.findViewById(R.id.ijk_back_btn);
            playStatusBar = (SeekBar) root.findViewById(R.id.ijk_play_status_bar);
            // The bar works on a 0..1000 per-mille scale of the duration; the seek listener and
            // updateProgress convert between it and milliseconds.
            playStatusBar.setMax(1000);
            fullScreenBtn = (ImageView)root.findViewById(R.id.ijk_play_full_btn);
            topView = (RelativeLayout)root.findViewById(R.id.ijk_top_view);
            positionTimeView = (TextView) root.findViewById(R.id.ijk_play_status_time_position);
            durationTimeView = (TextView) root.findViewById(R.id.ijk_play_status_time_duration);
            liveDetailsBtn = (Button) root.findViewById(R.id.live_details_btn);
            liveDetailsBtn.setVisibility(View.GONE); //直播按钮去掉
            typeImg = (ImageView) root.findViewById(R.id.type_img);
            existVideoBtn = (Button)root.findViewById(R.id.btn_all_exitvideo);

            // Listeners are bound before showControls, which arms the auto-hide countdown.
            bindPlayerListeners();
            bindListeners();
            showControls();

            // Registered on the application context; releasePlayer unregisters it.
            registerNetworkReceiver();

            if(showExitButton){
                existVideoBtn.setVisibility(VISIBLE);
            }
            else{
                existVideoBtn.setVisibility(GONE);
            }

            // The back listener is installed only when the top bar is visible, so with the bar
            // hidden backClickListener is never called.
            if(showTopBar) {
                topView.setVisibility(VISIBLE);
                backBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (backClickListener != null)

                            backClickListener.onBackClick();
                    }
                });
            }else topView.setVisibility(GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void bindListeners() {
        // 播放
        playStatusBtn.setOnClickListener(new OnClickListener() {
            // Decision order matters. A pending path (from setVideoPathWithOutAutoPlay) is opened
            // first and then cleared, so later clicks fall through to the other branches. A
            // finished or failed video is replayed; otherwise the click toggles pause and resume.
            // The tag records the expected state: 1 for playing, 0 for paused.
            @Override
            public void onClick(View v) {
                wantPlaying = true;
                if (!TextUtils.isEmpty(pendingVideoPath)) {                        // 有希望播放的视频，但是还没播放
                    // 加提示语(只要不是wifi就提示)
                    if (!PhoneUtils.isWifi(getContext())) {
                        ToastUtils.showAddCartResult(getContext().getString(R.string.none_wifi_video_play_tips));
                    }
                    setVideoPath(pendingVideoPath);
                    pendingVideoPath = null;
                    playStatusBtn.setTag(Integer.valueOf(1));
                }else if (playCompleted) {                                    // 播放完成，再次点击
                    playStatusBtn.setTag(Integer.valueOf(1));
                    replay();
                } else if (videoView.isPlaying()) {                            // 播放中，暂停
                    playStatusBtn.setTag(Integer.valueOf(0));
                    pause();
                } else {                                                    // 暂停中，重新播放
                    playStatusBtn.setTag(Integer.valueOf(1));
                    play();
                }

                if (onPlayOrPauseListener != null)
                    onPlayOrPauseListener.onClick(playStatusBtn);

                showControls();
            }
        });

        playStatusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags update the time label while dragging; the real seek waits for
                // onStopTrackingTouch. showControls resets the countdown so the bar stays visible
                // during the drag.
                if (fromUser)
                {
                    // Example: duration 200000 ms and progress 250 give 200000 * 250 / 1000 =
                    // 50000 ms.
                    updateProgress((long) videoView.getDuration() * seekBar.getProgress() / 1000L);
                    showControls();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // The cast to long before multiplying keeps duration times progress from
                // overflowing int on long videos. The position is stored so a later rendering
                // start can seek back to it.
                currentPosition = (long) videoView.getDuration() * seekBar.getProgress() / 1000L;        // 保持最新的播放时间
                updateProgress(currentPosition);
                videoView.seekTo((int) currentPosition);
            }
        });

        setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // A tap toggles the controls only when auto-hide is on and the player is prepared.
                // Controls are hidden only while playing, so a paused video keeps them. Returning
                // false leaves the touch unconsumed.
                if (couldAutoHide && playerPrepared && (motionEvent.getAction() == MotionEvent.ACTION_DOWN))
                {
                    if (bottomView.getVisibility() == View.GONE)
                    {
                        showControls();
                    }
                    else if (videoView.isPlaying())
                    {
                        hideControls();
                    }
                }

                return false;
            }
        });
    }

    /**
     * Children still get the event through super. With auto-hide on, the result is forced to true,
     * so this view claims every gesture and keeps receiving its later events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);

        if (couldAutoHide) {
            return true;
        }

        return dispatchTouchEvent;
    }

    /**
     * Every callback also forwards to playerStateListener when one is set.
     */
    protected void bindPlayerListeners() {
        videoView.setOnPlayerStateListener(new IPlayerControl.OnPlayerStateListener()
        {
            @Override
            public void onCreatePlayer()
            {
                if (playerStateListener != null)
                    playerStateListener.onCreatePlayer();

                // A new player is not prepared yet. The timer stays stopped until a rendering
                // start or the first buffering end restarts it.
                playerPrepared = false;
                showLoading();
                stopProgressTimer();
            }

            @Override
            public void onPrepared(long startPosition)
            {
                if (playerStateListener != null)
                    playerStateListener.onPrepared(startPosition);
            }

            @Override
            public void onCompletion()
            {
                int duration = videoView.getDuration();
                int pos = videoView.getCurrentPosition();
                // A stop before 95% of a known duration counts as an error. Example: duration
                // 100000 and position 60000 give 60000 < 95000, so it is an error.
                // updateProgress(-1) then keeps the real position in currentPosition, and the next
                // rendering start seeks back to it. A normal end shows the full duration and
                // resets currentPosition to 0.
                boolean isError = (duration > 0) && (pos > 0) && (pos < duration * 0.95);    // 播放过程中 错误
                updateProgress(isError ? -1 : duration);
                if (!isError)
                    currentPosition = 0;

                playCompleted = true;
                playStatusBtn.setImageResource(R.drawable.ic_ijk_player_play);
                stopProgressTimer();
                showControls();
                if (playerStateListener != null)
                    playerStateListener.onCompletion();
            }

            @Override
            public boolean onError(int what, int extra)
            {
                // Marking playCompleted makes the next play click call replay. The default toast
                // is shown only if no listener handled the error; true is returned either way.
                playCompleted = true;
                playStatusBtn.setImageResource(R.drawable.ic_ijk_player_play);
                hideLoading();
                stopProgressTimer();
                showControls();
                if (playerStateListener == null || !playerStateListener.onError(what, extra))
                {
                    if (!PhoneUtils.isNetworkAvailable(getContext()))
                    {
                        ToastUtils.showAddCartResult("网络连接错误，请查看您的网络");
                    } else
                            ToastUtils.showAddCartResult("视频加载失败，请稍后重试");
                }

                return true;
            }

            @Override
            public boolean onInfo(int what, int extra)
            {
                switch (what)
                {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        showLoading();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        hideLoading();
                        // The first buffering end before prepare is treated as prepared and starts
                        // the progress timer.
                        if (!playerPrepared)         // prepare的回调，一般没有
                        {
                            playerPrepared = true;

                            startProgressTimer();
                            if (!couldAutoHide)
                                showControls();

                            // If the user had paused (wantPlaying false), the restarted player is
                            // paused again.
                            if (!wantPlaying)        // 网络变化回来，视频自动暂停时
                                pause();
                        }

                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        playerPrepared = true;
                        startProgressTimer();
                        if (!couldAutoHide)
                            showControls();

                        hideLoading();
                        // A saved position above 0 is restored. startPlayback resets it to 0, so a
                        // new source is not sent to the previous source's position.
                        if (currentPosition > 0) // 本地保存时间有记录，执行跳转操作
                        {
                            videoView.seekTo((int) currentPosition);
                        }

                        if (!wantPlaying)        // 网络变化回来，视频自动暂停时
                            pause();

                        break;
                }

                // The listener's result is ignored; this handler always reports the info as
                // handled.
                if (playerStateListener != null)
                    if(playerStateListener.onInfo(what, extra)){}

                return true;
            }

            @Override
            public void onSeekComplete()
            {
                // Records the position the player actually reached after the seek.
                updateProgress(videoView.getCurrentPosition());        // 记录播放时间

                if (playerStateListener != null)
                    playerStateListener.onSeekComplete();
            }
        });
    }


    /**
     * -1 is a sentinel that means "read the player's current position"; any other value is taken
     * as milliseconds. A duration of 0 or less becomes 1 to avoid dividing by zero. Example:
     * position 50000 and duration 200000 give a bar value of 250. Each call also turns
     * keep-screen-on on or off to match isPlaying.
     */
    protected void updateProgress(long progress) {
        int duration = videoView.getDuration();
        if (duration <= 0)
            duration = 1;
        if (progress == -1)    // 播放停止时
            currentPosition = videoView.getCurrentPosition();
        else
            currentPosition = progress;
        int curPos = (int) ((currentPosition * 1000) / duration);
        playStatusBar.setProgress(curPos);

        updateTimeText(currentPosition, duration);

        if (videoView.isPlaying())
            acquireScreenOn();
        else
            releaseScreenOn();
    }

    public void hideControls() {
        bottomView.setVisibility(View.GONE);
        if (headerBar != null)
            headerBar.setVisibility(View.GONE);
    }

    public void showControls() {
        // Six timer ticks. The check in the handler hides the controls on the seventh tick, about
        // seven seconds later, and only if the video is still playing.
        autoHideCountdown = 6;
        bottomView.setVisibility(View.VISIBLE);
        if (headerBar != null)
            headerBar.setVisibility(View.VISIBLE);
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void initRenders() {
        videoView.initRenders();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    /**
     * The handler is created on first use; message 1 fires after one second and then reschedules
     * itself.
     */
    protected void startProgressTimer()
    {
        if (progressHandler == null)
            createProgressHandler();

        progressHandler.sendEmptyMessageDelayed(1, 1000);
    }

    protected void stopProgressTimer() {
        // Removing message 1 breaks the self-rescheduling loop. Screen-on is released because no
        // tick will update it.
        if (progressHandler != null)
            progressHandler.removeMessages(1);

        releaseScreenOn();
    }

    protected void createProgressHandler() {
        // Handler() binds to the looper of the thread that creates it; the tick touches views, so
        // that must be the UI thread.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        updateProgress(-1);

                        // Rescheduled before the hide check, so ticks continue every second until
                        // stopProgressTimer.
                        progressHandler.sendEmptyMessageDelayed(1, 1000);
                        // Post-decrement trace from 6: ticks 1 to 6 take the countdown down to 0
                        // without hiding; tick 7 sees 0, hides, and leaves -1, which stops further
                        // checks until showControls.
                        if (couldAutoHide && (autoHideCountdown >= 0) && (autoHideCountdown-- <= 0)) {
                            if (videoView.isPlaying())
                                hideControls();
                        }
                        break;
                }
            }
        };
    }

    public void setVideoPathWithOutAutoPlay(String videoPath){
        // Only stores the path; the player is not opened. The first play click or togglePlayPause
        // starts it through setVideoPath.
        this.pendingVideoPath=videoPath;
        wantPlaying = true;
        playerPrepared = false;
        stopProgressTimer();
        showControls();
        hideLoading();
        playStatusBtn.setImageResource(R.drawable.ic_ijk_player_play);
        playStatusBar.setProgress(1);
        updateTimeText(0, 0);

    }


    /**
     * 播放指定url的视频
     *
     * @param videoPath
     */

    public void setVideoPath(String videoPath) {
        startPlayback(videoPath, 0);
    }


    public void startPlayback(String videoPath, long startAt) {
        // Any running timer is stopped first so stale ticks do not read the old source.
        stopProgressTimer();

        // Reset so the rendering-start handler does not seek the new source to the old position.
        currentPosition = 0;
        wantPlaying = true;
        playCompleted = false;
        playerPrepared = false;
        // The first source gets fresh options and an opened path. Later sources suspend the
        // current player, reuse its options with a new seek-at-start, set the path without opening
        // it, and reopen through initRenders.
        if (this.videoPath == null)
        {
            videoView.setPlayerOptions(createPlayerOptions(startAt));
            videoView.setVideoPath(videoPath);
        }
        else
        {
            suspendPlayer(); // 这边没有播放完成时用户切换播放源时
            videoView.getPlayerOptions().setSeekAtStart(startAt);
            videoView.setVideoPathWithoutOpen(videoPath);
            initRenders();
        }
        // Remembered so that every later call takes the suspend-and-reuse branch.
        this.videoPath = videoPath;

        checkNetworkState();

        playStatusBtn.setImageResource(R.drawable.ic_ijk_player_pause);
        playStatusBar.setProgress(1);
        updateTimeText(0, 0);
    }

    /**
     * 创建PlayerOptions。重写此函数可以自己设定PlayerOptions
     * @return
     */
    protected IPlayerControl.PlayerOptions createPlayerOptions(long startAt)
    {
        // Subclasses may override this. startPlayback calls it only for the first source; later
        // sources keep the player's existing options with only seek-at-start changed.
        IPlayerControl.PlayerOptions options = new IPlayerControl.PlayerOptions(false);
        options.setIpv6VideoPlay(false);
        options.setSeekAtStart(startAt);
        options.setVolume(100);
        options.setAspectRatio(0);

        return options;
    }

    /**
     * 设置控制栏是否自动隐藏
     *
     * @param bar
     */

    public void setCouldAutoHide(boolean bar) {
        couldAutoHide = bar;
    }

    /**
     * 从父布局中移除底部控制栏
     */
    public void detachBottomView() {

        // The parent is remembered so attachBottomView can put the bar back. Calling detach again
        // after removal finds no parent and keeps the saved one.
        ViewParent parent = bottomView.getParent();
        if (parent != null) {
            bottomViewParent = (ViewGroup) parent;
            bottomViewParent.removeView(bottomView);//删除这个view
        }
    }
    /** 显示底部控制栏。 */
    public void attachBottomView() {
        // Does nothing unless a detach happened first; addView without an index appends the bar as
        // the parent's last child.
        if (bottomViewParent != null) {
            if (bottomView.getParent() == null) {
                bottomViewParent.addView(bottomView);
            }
        }
    }

    /**
     * 放大播放按钮的响应事件
     * 通过绑定点击事件来放大播放视图
     *
     * @param l
     */

    public void setFullBtnOnClickListener(OnClickListener l) {

        fullScreenBtn.setOnClickListener(l);
    }

    /**
     * 退出播放按钮
     *
     * @param l
     */

    public void setExistVideoOnClickListener(OnClickListener l) {
        existVideoBtn.setOnClickListener(l);
    }

    public void setExistVideoVisibility(int visibility) {
        existVideoBtn.setVisibility(visibility);
    }


    /**
     * 设置播放器在全屏和非全屏状态下UI相应的展示效果
     * 即显示toolbar或放大视图的时候， 设置播放器中各个试图的比例
     *
     * @param fullState
     */
    public void setUiFullScreenState(boolean fullState) {
        //直播
        if (fullState) {
            // The top bar is touched only when it was enabled at construction, so a hidden bar
            // stays hidden in both modes.
            if(showTopBar){ topView.setVisibility(GONE);}
            liveDetailsBtn.setVisibility(GONE);
        } else {
            if(showTopBar){topView.setVisibility(VISIBLE);}
            liveDetailsBtn.setVisibility(GONE);
        }

        // Heights in dp: 50 in full screen; otherwise bottomBarHeight when it is set and non-zero,
        // else 35. Example: with bottomBarHeight null, exiting full screen gives 35 dp.
        Integer height = 0;

        if (fullState) {
            height = 50;
        } else {
            if (bottomBarHeight != null && bottomBarHeight != 0) {
                height = bottomBarHeight;
            } else {
                height = 35;
            }
        }

        playStatusBtn.getLayoutParams().height = DensityUtils.dip2px(getContext(), height);
        playStatusBtn.requestLayout();

        bottomView.getLayoutParams().height = DensityUtils.dip2px(getContext(), height);
        bottomView.requestLayout();

        Resources resources = getResources();
        playStatusBar.setThumb(resources.getDrawable(fullState ? R.drawable.ic_ijk_player_bar_thumb_big : R.drawable.ic_ijk_player_bar_thumb));
        fullScreenBtn.setImageResource(fullState ? R.drawable.ic_ijk_player_full_quit : R.drawable.ic_ijk_player_full);
    }


    /**
     * 设置底部控制条右边padding
     *
     * @param rightPadding
     */
    public void setBottomControlViewRightPadding(int rightPadding) {
        this.bottomView.setPadding(0, 0, rightPadding, 0);
    }

    public void setOnPlayerStateListener(IPlayerControl.OnPlayerStateListener listener) {
        this.playerStateListener = listener;
    }

    public void setAutoHideHeaderBar(View headerBar) {
        this.headerBar = headerBar;
    }

    /**
     * 播放
     *
     */
    public void play() {
        wantPlaying = true;
        videoView.start();

        playStatusBtn.setImageResource(R.drawable.ic_ijk_player_pause);
    }

    /**
     * 暂停播放
     *
     */
    public void pause() {
        wantPlaying = false;
        videoView.pause();
        playStatusBtn.setImageResource(R.drawable.ic_ijk_player_play);
        showControls();
    }


    public void setLiveDetailsListerner(OnClickListener onClickListener) {
        liveDetailsBtn.setOnClickListener(onClickListener);
    }


    /**
     * 把播放状态设置成左下角的展示模式
     *
     * @param type
     *            0 预告
     *            3 回放
     *            其它 隐藏
     */
    public void setTitleByType(int type) {
        // Types 0 and 3 set the image but do not change visibility; only other types hide it.
        if (type == 0) {
            typeImg.setImageResource(R.drawable.pic_live_preview);
        } else if (type == 3) {
            typeImg.setImageResource(R.drawable.live_ic_replay);
        } else {
            this.typeImg.setVisibility(View.GONE);
        }
    }

    /**
     * 重新从头播放当前的视频
     */
    public void replay() {
        // Reuses the current path: it suspends the player, then initRenders reopens it.
        // currentPosition is not reset, so after an early stop the rendering-start handler seeks
        // back to where playback ended.
        wantPlaying = true;
        playCompleted = false;
        playerPrepared = false;
        // 暂时暂停
        suspendPlayer();

        initRenders();
        checkNetworkState();
        showLoading();

        playStatusBtn.setImageResource(R.drawable.ic_ijk_player_pause);
        playStatusBar.setProgress(1);
        updateTimeText(0, 0);
    }

    /**
     * 暂停播放，但是并不销毁其中占用的资源
     */
    public void suspendPlayer() {
        // The timer is stopped before suspending so no tick reads the suspended player.
        stopProgressTimer();                    // 停止进度更新

        videoView.suspend();
        playStatusBtn.setImageResource(R.drawable.ic_ijk_player_play);
        showControls();
    }

    /**
     * 当释放VideoView的时候。
     * 例如在activity的OnDestroy中调用
     */
    public void releasePlayer() {
        // Stops the timer, releases the player and unregisters the receiver. Intended for a final
        // call such as in the Activity's onDestroy.
        stopProgressTimer();

        videoView.release();

        unregisterNetworkReceiver();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    protected void checkNetworkState() {
        // The type string is compared to the literal "WIFI"; any other available network gets the
        // mobile-data toast.
        if (!PhoneUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showAddCartResult("网络连接错误，请查看您的网络");
        } else if (!"WIFI".equals(PhoneUtils.getNetworkType(getContext()))) {
            ToastUtils.showAddCartResult("当前处于移动网络下，将会消耗移动网络流量");
        }
    }

    protected void registerNetworkReceiver() {
        createNetworkReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The application context keeps the registration independent of the Activity;
        // unregisterNetworkReceiver must use the same context.
        getContext().getApplicationContext().registerReceiver(networkReceiver, filter);
    }


    protected void unregisterNetworkReceiver() {
        // Android throws IllegalArgumentException when a receiver is not registered, so a second
        // release only prints the trace.
        try {
            getContext().getApplicationContext().unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    protected void createNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at
                // once. That first delivery is skipped so building the view shows no toast.
                boolean isInitialStickyBroadcast = isInitialStickyBroadcast();

                // 只要变化，都要提示
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && !isInitialStickyBroadcast)	// 网络变化, 不包括注册时产生的广播
                {
                    checkNetworkState();
                }
            }
        };
    }

    protected void updateTimeText(long curPosition, long allDurations) {
        // Negative inputs, such as the player's error values, are shown as 00:00.
        long position = (curPosition < 0) ? 0 : curPosition;
        long duration = (allDurations < 0) ? 0 : allDurations;

        positionTimeView.setText(String.format("%s", formatTime(position)));
        durationTimeView.setText(String.format("%s", formatTime(duration)));
    }

    protected String formatTime(long lengthms) {
        if (formatBuilder == null) {
            formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());
        }

        // Example: 3725000 ms is 3725 s, which gives hour 1, min 2, sec 5 and the text "1:02:05".
        // 65000 ms gives "01:05".
        long lengthSecond = lengthms / 1000;
        long sec = lengthSecond % 60L;
        long min = (lengthSecond / 60L) % 60L;
        long hour = (lengthSecond / 3600L);

        // The Formatter appends to the shared builder, so clearing it keeps earlier text out of
        // the result.
        formatBuilder.setLength(0);

        if (hour > 0)
            return formatter.format("%d:%02d:%02d", hour, min, sec).toString();
        else
            return formatter.format("%02d:%02d", min, sec).toString();
    }

    public void setOnPlayOrPauseListener(OnClickListener onPlayOrPauseListener) {
        this.onPlayOrPauseListener = onPlayOrPauseListener;
    }


    /**
     * 设置需要保持屏幕常亮的Activity。内部只保存其弱引用，也可以直接传null，则自动使用包含的Activity。
     * @param activity
     */
    public void setKeepScreenOnActivity(Activity activity) {
        // Resetting the flag lets the next acquireScreenOn apply the flag to the newly chosen
        // Activity.
        keepScreenOn = false;

        if (activity == null)
            screenOnActivityRef = null;
        else
            screenOnActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     * 获取会自动保持屏幕常亮的Activity
     * @return
     */
    protected Activity getScreenOnActivity() {
        Activity activity = null;
        if ((screenOnActivityRef != null)
                && ((activity = screenOnActivityRef.get()) != null))
            return activity;

        Context ctx = getContext();

        if (ctx == null
                || !(ctx instanceof Activity))
            return null;

        return (Activity) ctx;
    }

    /**
     * 保持屏幕常亮
     */
    protected void acquireScreenOn() {
        // The flag prevents repeated addFlags calls on every one-second tick. It becomes true only
        // when an Activity is found, so a missing Activity is retried on the next tick.
        if (keepScreenOn)
            return;

        Activity activity = getScreenOnActivity();
        if (activity != null) {
            keepScreenOn = true;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void releaseScreenOn() {
        // Returns early if this view never set the flag, so it does not clear a flag set
        // elsewhere.
        if (!keepScreenOn)
            return;

        Activity activity = getScreenOnActivity();
        if (activity != null) {
            keepScreenOn = false;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 滑动调整进度
     * @param positionMS
     */
    public void seekTo(int positionMS){
        // Seeks directly without touching currentPosition; onSeekComplete then updates the
        // progress display.
        if(videoView!=null){
            videoView.seekTo(positionMS);
        }
    }

    /**
     * 单击播放按钮
     */
    public void togglePlayPause(){
        // The programmatic twin of the play button's click handler, with the same branch order and
        // tag values.
        wantPlaying = true;
        if (!TextUtils.isEmpty(pendingVideoPath)) {                        // 有希望播放的视频，但是还没播放
            // 加提示语(只要不是wifi就提示)
            if (!PhoneUtils.isWifi(getContext())) {
                ToastUtils.showAddCartResult(getContext().getString(R.string.none_wifi_video_play_tips));
            }
            setVideoPath(pendingVideoPath);
            pendingVideoPath = null;
            playStatusBtn.setTag(Integer.valueOf(1));
        }else if (playCompleted) {                                    // 播放完成，再次点击
            playStatusBtn.setTag(Integer.valueOf(1));
            replay();
        } else if (videoView.isPlaying()) {                            // 播放中，暂停
            playStatusBtn.setTag(Integer.valueOf(0));
            pause();
        } else {                                                    // 暂停中，重新播放
            playStatusBtn.setTag(Integer.valueOf(1));
            play();
        }

        if (onPlayOrPauseListener != null)
            onPlayOrPauseListener.onClick(playStatusBtn);

        showControls();
    }
}
