/*
 * Plays video in an IjkVideoView that fills this FrameLayout, with an inflated overlay on top
 * holding a play/pause button, a seek bar scaled 0 to 1000, time labels, a full-screen button and
 * an optional top bar with a back button. Player callbacks drive the loading indicator, the
 * once-a-second progress ticks and the visibility of the controls. The flags wantPlay, prepared
 * and completed, together with seekPosition, are shared between user actions (start, pause,
 * reload, openVideo) and player callbacks; for example, the first rendered frame pauses playback
 * again when wantPlay is false. A connectivity receiver is registered on the application context
 * at init or attach and removed on detach, and the keep-screen-on window flag follows the playing
 * state on each progress update.
 */
package com.jd.toplife.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class DiscoveryVideoPlayer extends FrameLayout {
    protected IjkVideoView videoView;
    protected View loadingView;
    protected View bottomView;
    protected ImageButton playStatusButton;
    protected SeekBar seekBar;
    protected ImageView fullScreenButton;
    protected Handler progressHandler;
    protected TextView positionText;
    protected TextView durationText;
    /**
     * Last known or requested position in milliseconds; updateProgress and the seek bar write it,
     * and the first rendered frame seeks to it when it is above zero.
     */
    protected long seekPosition;
    protected ImageButton backButton;
    protected RelativeLayout topView;
    protected Button detailsButton;
    protected ImageView typeImage;
    protected IPlayerControl.OnPlayerStateListener playerStateListener;
    protected IPlayerControl.OnStatisticsStateListener statisticsStateListener;


    /**
     * The show flag decides whether the top bar with the back button is visible.
     */
    public DiscoveryVideoPlayer(Context context, boolean show) {
        super(context);
        init(context, show, detailCallback);
    }

    /**
     * Everything runs inside one try/catch, so a failure part way through is only printed and
     * leaves the later views unbound. The video view is added before the overlay is inflated, so
     * the overlay is drawn above the video.
     */
    protected void init(Context context, boolean show, final CustomVodPlayerProductDetail.OnBackClickListener detailCallback) {
        try {
            videoView = new IjkVideoView(context);
            this.showBackButton = show;
            this.detailCallback = detailCallback;
            addView(videoView, new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

            inflate(context, R.layout.discovery_vod_video_player, this);

            videoView.addSurfaceHolderCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format,
                                           int width, int height) {
                }
            });

            loadingView = findViewById(R.id.ijk_loading_view);
            bottomView = findViewById(R.id.ijk_bottom_view);
            playStatusButton = (ImageButton) findViewById(R.id.ijk_play_status_btn);
            backButton = (ImageButton) findViewById(R.id.ijk_back_btn);
            seekBar = (SeekBar) findViewById(R.id.ijk_play_status_bar);
            // Progress is kept in thousandths of the duration; for example, progress 250 on a
            // 120000 ms video means 30000 ms.
            seekBar.setMax(1000);
            fullScreenButton = (ImageView) findViewById(R.id.ijk_play_full_btn);
            topView = (RelativeLayout) findViewById(R.id.ijk_top_view);
            positionText = (TextView) findViewById(R.id.ijk_play_status_time_position);
            durationText = (TextView) findViewById(R.id.ijk_play_status_time_duration);
            detailsButton = (Button) findViewById(R.id.live_details_btn);
            detailsButton.setVisibility(View.GONE);
            typeImage = (ImageView) findViewById(R.id.type_img);

            // Listeners are bound only after every view has been looked up, because their
            // callbacks touch those views.
            bindPlayerListeners();
            bindControlListeners();

            // Shows the controls and starts their auto-hide countdown at 2.
            showControls();
            // onAttachedToWindow registers again only if the receiver is null, so registering here
            // does not lead to a double registration.
            registerNetworkReceiver();

            // The back click forwards to the callback given to init, and only when that callback
            // is not null.
            if (this.showBackButton) {
                topView.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (detailCallback != null) {
                            detailCallback.onBackClick();
                        }
                    }
                });
            } else {
                topView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void bindControlListeners() {
        playStatusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // wantPlay is set before branching; the pause branches reset it to false through
                // pause().
                wantPlay = true;
                // After a completion or an error, the button reloads the source instead of
                // resuming the old player.
                if (completed) {
                    playStatusButton.setTag(1);
                    reload();
                } else if (videoView.isPlaying()
                        && !TextUtils.isEmpty(videoPath)) {
                    videoPath = null;
                    playStatusButton.setTag(0);
                    pause();
                } else if (videoView.isPlaying()
                        && TextUtils.isEmpty(videoPath)) {
                    playStatusButton.setTag(0);
                    pause();
                } else {
                    playStatusButton.setTag(1);
                    start();
                }

                // The outside listener is notified only after the play or pause has been applied.
                if (playOrPauseListener != null) {
                    playOrPauseListener.onClick(playStatusButton);
                }
                showControls();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The long cast comes before the multiply so a long duration times 1000 stays
                // within range; for example, duration 200000 with progress 500 gives 100000 ms.
                seekPosition = (long) videoView.getDuration() * seekBar.getProgress() / 1000;
                updateProgress(seekPosition);
                videoView.seekTo((int) seekPosition);
                // Releasing the thumb always starts playback, even if the video was paused before
                // the drag.
                start();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags are handled; the setProgress calls from updateProgress arrive
                // with fromUser false, so they do not loop back here.
                if (fromUser) {
                    int duration = videoView.getDuration();
                    updateProgress((long) duration * seekBar.getProgress() / 1000);
                    showControls();
                }
            }
        });

        // A press on the player shows hidden controls, or hides visible ones only while playing,
        // so the controls stay up when paused. Returning false leaves the event unconsumed.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (bottomView.getVisibility() == View.GONE) {
                        showControls();
                    } else if (videoView.isPlaying()) {
                        hideControls();
                    }
                }

                return false;
            }
        });
    }

    /**
     * While auto-hide is on, the touch is reported as handled, so the rest of the gesture keeps
     * coming to this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        if (couldAutoHide) {
            return true;
        }

        return result;
    }

    /**
     * Statistics callbacks are only forwarded. Player state callbacks update this widget's UI and
     * then, or before, notify the outside listener.
     */
    protected void bindPlayerListeners() {

        videoView.addOnStatisticsStateListener(new IPlayerControl.OnStatisticsStateListener() {

            @Override
            public void start() {
                if (statisticsStateListener != null) {
                    statisticsStateListener.start();
                }
            }

            @Override
            public void pause() {
                if (statisticsStateListener != null) {
                    statisticsStateListener.pause();
                }
            }
        });

        videoView.setOnPlayerStateListener(new IPlayerControl.OnPlayerStateListener() {

            @Override
            public void onCreatePlayer() {
                if (playerStateListener != null) {
                    playerStateListener.onCreatePlayer();
                }
                // Each new player instance starts unprepared, with the loading view shown and no
                // progress ticks.
                prepared = false;
                showLoading();
                stopProgressUpdates();
            }

            // Only forwards; the UI moves to the prepared state on the first rendered frame or the
            // end of buffering in onInfo.
            @Override
            public void onPrepared(long duration) {
                if (playerStateListener != null) {
                    playerStateListener.onPrepared(duration);
                }


            }

            @Override
            public void onCompletion() {
                int duration = videoView.getDuration();
                int position = videoView.getCurrentPosition();
                // Ending well before the full duration counts as interrupted: keep the current position
                boolean hasNotCompleted = duration > 0 && position > 0
                        && position < duration * 0.95;
                updateProgress(hasNotCompleted ? -1 : duration);
                if (!hasNotCompleted) {
                    seekPosition = 0;
                }
                // completed sends the next play tap or resume() through reload().
                completed = true;
                playStatusButton
                        .setImageResource(R.drawable.ic_ijk_player_play);
                stopProgressUpdates();
                showControls();

                if (playerStateListener != null) {
                    playerStateListener.onCompletion();
                }
            }

            @Override
            public boolean onError(int what, int extra) {
                // An error is treated like a completion, so the next tap reloads the source.
                completed = true;
                playStatusButton
                        .setImageResource(R.drawable.ic_ijk_player_play);
                hideLoading();
                stopProgressUpdates();
                showControls();

                // If the outside listener returns true, it has handled the error and no toast is
                // shown; otherwise the toast text depends on whether the device has a network
                // connection.
                if (playerStateListener != null
                        && playerStateListener.onError(what, extra)) {

                } else {
                    if (!PhoneUtils.isNetworkConnected(getContext())) {
                        ToastUtils.showAddCartResult("网络连接错误，请查看您的网络");
                    } else {
                        ToastUtils.showAddCartResult("视频加载失败，请稍后重试");
                    }
                }

                return true;
            }

            @Override
            public boolean onInfo(int what, int extra) {
                switch (what) {
                    // Marks the first video frame. Progress ticks start from here, and the
                    // controls are shown only when auto-hide is off.
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        prepared = true;
                        startProgressUpdates();
                        if (!couldAutoHide) {
                            showControls();
                        }
                        hideLoading();
                        // Restores a position saved from an interrupted completion or from a
                        // seek-bar release before a reload.
                        if (seekPosition > 0) {
                            videoView.seekTo((int) seekPosition);
                        }

                        // The player may start on its own after opening; pausing here honours a
                        // request made with setVideoPathWithOutAutoPlay or pause.
                        if (!wantPlay) {
                            pause();
                        }

                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        showLoading();
                        break;
                    // Fallback for streams where buffering ends before the first-frame info
                    // arrives. The prepared guard makes these steps run once per open, but unlike
                    // rendering start, this path does not seek to seekPosition.
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        hideLoading();
                        if (!prepared) {
                            prepared = true;
                            startProgressUpdates();
                            if (!couldAutoHide) {
                                showControls();
                            }

                            if (!wantPlay) {
                                pause();
                            }
                        }
                        break;
                    default:
                        break;

                }

                // The outside listener's return value is ignored; every info event returns true.
                if (playerStateListener != null
                        && playerStateListener.onInfo(what, extra)) {

                }

                return true;
            }

            @Override
            public void onSeekComplete() {
                // Syncs the bar and the time labels to the position the player actually reached.
                updateProgress(videoView.getCurrentPosition());
                if (playerStateListener != null) {
                    playerStateListener.onSeekComplete();
                }
            }

        });

    }

    /**
     * A position of -1 means the current player position is read instead. The duration is floored
     * at 1 to avoid dividing by zero; for example, seekPosition 45000 and duration 180000 give
     * progress 250.
     */
    protected void updateProgress(long position) {
        long duration = videoView.getDuration();
        if (duration <= 0) {
            duration = 1;
        }

        if (position == -1) {
            seekPosition = videoView.getCurrentPosition();
        } else {
            seekPosition = position;
        }

        int progress = (int) (seekPosition * 1000 / duration);
        seekBar.setProgress(progress);
        updateTimeText(seekPosition, duration);
        // Checked on every call, so the one-second tick keeps the screen-on flag in step with the
        // playing state.
        if (videoView.isPlaying()) {
            keepScreenOn();
        } else {
            allowScreenOff();
        }
    }

    public void hideControls() {
        bottomView.setVisibility(View.GONE);
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
    }

    /**
     * forceHideBottom overrides every request to show the controls. Otherwise the countdown is set
     * to 2, which the tick handler decrements, so the controls hide on about the third tick if the
     * video is playing.
     */
    public void showControls() {
        if (forceHideBottom) {
            hideControls();
        } else {
            hideCountdown = 2;
            bottomView.setVisibility(View.VISIBLE);
            if (extraView != null) {
                extraView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void initRenderers() {
        videoView.initRenders();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    /**
     * The handler is created on the first use. Each call posts one delayed message 1, and the
     * first tick arrives after 1000 ms.
     */
    protected void startProgressUpdates() {
        if (progressHandler == null) {
            createHandler();
        }
        progressHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Stopping the ticks also clears the keep-screen-on flag, because no further update would
     * clear it.
     */
    protected void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeMessages(1);
        }
        allowScreenOff();
    }

    protected void createHandler() {
        // The no-argument Handler binds to the looper of the calling thread, so updates run on the
        // thread that first started the ticks.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Refresh progress every second and hide the controls once the countdown runs out
                        updateProgress(-1);
                        // The message reposts itself, so the chain runs until stopProgressUpdates
                        // removes message 1.
                        progressHandler.sendEmptyMessageDelayed(1, 1000);
                        if (couldAutoHide) {
                            // Trace from 2: the first two ticks only decrement it (2 to 1, then 1
                            // to 0); the third sees 0, leaves it at -1 and hides the controls if
                            // the video is playing. At -1 it is left alone until showControls sets
                            // it again.
                            if (hideCountdown >= 0 && hideCountdown-- <= 0) {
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
     * Loads the path without opening it and with fresh options seeking to 0. wantPlay is false, so
     * when rendering starts, onInfo pauses the video at once. The controls and the loading view
     * are hidden.
     */
    public void setVideoPathWithOutAutoPlay(String path) {
        videoPath = path;
        seekPosition = 0;
        wantPlay = false;
        prepared = false;
        stopProgressUpdates();
        hideControls();
        hideLoading();
        videoView.setPlayerOptions(createPlayerOptions(0));
        videoView.setVideoPathWithoutOpen(path);

        playStatusButton.setImageResource(R.drawable.ic_ijk_player_play);
        // The bar is set to 1 of 1000 and both labels to 00:00.
        seekBar.setProgress(1);
        updateTimeText(0, 0);
    }

    /**
     * Reopens the existing player at startTime, much like the second branch of openVideo, but
     * keeps startTime in seekPosition so the first frame seeks there too. The int conversion goes
     * through decimal text, so a startTime outside the int range throws NumberFormatException.
     */
    public void playVideo(String path, long startTime) {
        stopProgressUpdates();
        seekPosition = startTime;
        wantPlay = true;
        prepared = false;
        // The current playback is suspended before the path and renderers are replaced.
        suspend();
        videoView.getPlayerOptions().setSeekAtStart(startTime);
        videoView.setVideoPathWithoutOpen(path);
        initRenderers();
        currentPath = path;
        playStatusButton.setImageResource(R.drawable.ic_ijk_player_pause);
        seekBar.setProgress(1);
        updateTimeText(0, 0);
        seekTo(Integer.parseInt(String.valueOf(startTime)));
    }

    public void setVideoPath(String path) {
        openVideo(path, 0);
    }

    /**
     * The first open, when currentPath is null, builds new player options and opens directly.
     * Later opens suspend, reuse the existing options with only the seek-at-start changed, and
     * re-create the renderers. The start time travels in the options, so seekPosition is reset to
     * 0.
     */
    public void openVideo(String path, long startTime) {
        stopProgressUpdates();
        seekPosition = 0;
        wantPlay = true;
        prepared = false;
        if (currentPath == null) {
            videoView.setPlayerOptions(createPlayerOptions(startTime));
            videoView
                    .setVideoPath(path);
        } else {
            suspend();
            videoView.getPlayerOptions().setSeekAtStart(startTime);
            videoView.setVideoPathWithoutOpen(path);
            initRenderers();
        }
        currentPath = path;
        playStatusButton.setImageResource(R.drawable.ic_ijk_player_pause);
        seekBar.setProgress(1);
        updateTimeText(0, 0);
    }

    /**
     * Options with IPv6 play off, full volume, aspect ratio mode 0 and the given start offset in
     * milliseconds.
     */
    protected IPlayerControl.PlayerOptions createPlayerOptions(long seek) {
        IPlayerControl.PlayerOptions options = new IPlayerControl.PlayerOptions(false);
        options.setIpv6VideoPlay(false);
        options.setSeekAtStart(seek);
        options.setVolume(100.0F);
        options.setAspectRatio(0);
        return options;
    }

    /**
     * Affects touch dispatch, the tick countdown, and whether controls appear on the first frame.
     */
    public void setCouldAutoHide(boolean hide) {
        couldAutoHide = hide;
    }

    public void setFullBtnOnClickListener(View.OnClickListener listener) {
        fullScreenButton.setOnClickListener(listener);
    }

    /**
     * The top bar is toggled only when it was enabled at construction; the details button stays
     * hidden in both states. The button and bar heights switch between 50 dp and 35 dp.
     */
    public void setUiFullScreenState(boolean isFullScreen) {
        if (isFullScreen) {
            if (showBackButton) {
                topView.setVisibility(View.GONE);
            }
            detailsButton.setVisibility(View.GONE);
        } else {
            if (showBackButton) {
                topView.setVisibility(View.VISIBLE);
            }
            detailsButton.setVisibility(View.GONE);

        }
        playStatusButton.getLayoutParams().height = DensityUtils
                .dip2px(
                        getContext(),
                        isFullScreen ? 50.0F : 35.0F);
        playStatusButton.requestLayout();

        bottomView
                .getLayoutParams()
                .height = DensityUtils
                .dip2px(
                        getContext(),
                        isFullScreen ? 50.0F : 35.0F);
        bottomView.requestLayout();

        seekBar.setThumb(getResources().getDrawable(isFullScreen ? R.drawable.ic_ijk_player_bar_thumb_big : R.drawable.ic_ijk_player_bar_thumb));
        fullScreenButton
                .setImageResource(
                        isFullScreen ?
                                R.drawable.ic_ijk_player_full_quit :
                                R.drawable.ic_ijk_player_full);
    }

    /**
     * The listener gets every player state callback after or before this widget's own handling, as
     * each callback orders it.
     */
    public void setOnPlayerStateListener(IPlayerControl.OnPlayerStateListener listener) {
        this.playerStateListener = listener;
    }

    /**
     * The listener receives the start and pause statistics callbacks from the video view.
     */
    public void setmOnPlayerStatisticsStateListener(IPlayerControl.OnStatisticsStateListener listener) {
        this.statisticsStateListener = listener;
    }

    /**
     * videoPath holds a path loaded with setVideoPathWithOutAutoPlay until a pause tap clears it.
     * currentPath stays null until the first open and selects the branch in openVideo. completed
     * is set by completion, error and replay, and cleared by reload.
     */
    protected String videoPath = null;
    protected String currentPath = null;
    protected boolean completed = false;

    /**
     * Sets wantPlay so a first frame that arrives later does not pause playback again.
     */
    public void start() {
        wantPlay = true;
        videoView.start();
        playStatusButton.setImageResource(R.drawable.ic_ijk_player_pause);
    }

    /**
     * Follows the same branching as the play button: it reloads after a completion or error, and
     * otherwise starts playback.
     */
    public void resume() {
        wantPlay = true;
        if (completed) {
            playStatusButton.setTag(1);
            reload();
        } else {
            playStatusButton.setTag(1);
            start();
        }
    }

    /**
     * Marking the video completed makes the next play tap or resume() reload rather than continue.
     */
    public void replay() {
        completed = true;
        videoView.seekTo(0);
    }

    /**
     * wantPlay false also makes the first-frame and end-of-buffering handlers pause if the player
     * opens later.
     */
    public void pause() {
        wantPlay = false;
        videoView.pause();
        playStatusButton.setImageResource(R.drawable.ic_ijk_player_play);
        showControls();
    }

    /**
     * Resets the state flags and re-creates the renderers on the current path, then warns about
     * the network and shows loading until the player callbacks clear it.
     */
    public void reload() {
        wantPlay = true;
        completed = false;
        prepared = false;
        suspend();
        initRenderers();
        checkNetwork();
        showLoading();
        playStatusButton.setImageResource(R.drawable.ic_ijk_player_pause);
        seekBar.setProgress(1);
        updateTimeText(0, 0);
    }

    /**
     * Stops the ticks and suspends the player, leaving the play icon and the controls showing.
     */
    public void suspend() {
        stopProgressUpdates();
        videoView.suspend();
        playStatusButton.setImageResource(R.drawable.ic_ijk_player_play);
        showControls();
    }

    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    /**
     * With no connection, a connection-error toast is shown; when connected but the network type
     * is not "WIFI", a mobile-data warning is shown; on Wi-Fi nothing is shown.
     */
    protected void checkNetwork() {
        if (!PhoneUtils.isNetworkConnected(
                getContext())
                ) {
            ToastUtils
                    .showAddCartResult("网络连接错误，请查看您的网络");
        } else if (!"WIFI".equals(
                PhoneUtils
                        .getNetworkType(getContext()))
                ) {
            ToastUtils
                    .showAddCartResult("当前处于移动网络下，将会消耗移动网络流量");
        }
    }

    /**
     * prepared ensures the prepare steps in onInfo run once per open. couldAutoHide starts on, and
     * wantPlay starts true.
     */
    protected boolean prepared = false;
    protected boolean couldAutoHide = true;
    protected boolean wantPlay = true;

    protected BroadcastReceiver networkReceiver;

    /**
     * Registration uses the application context, so it outlives the view until
     * onDetachedFromWindow unregisters it.
     */
    protected void registerNetworkReceiver() {
        createNetworkReceiver();
        IntentFilter itf = new IntentFilter();
        itf.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().getApplicationContext().registerReceiver(networkReceiver,
                itf);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (networkReceiver == null) {
            registerNetworkReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (networkReceiver != null) {
            // Nulling the receiver lets a later attach register a new one.
            getContext().getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDetachedFromWindow();
    }

    protected void createNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Connectivity broadcasts are sticky and the last one is delivered at
                // registration; skipping it avoids a toast every time the receiver is registered.
                boolean isStickyBroadcast = isInitialStickyBroadcast();
                if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (!isStickyBroadcast) {
                        checkNetwork();
                    }
                }
            }
        };
    }

    protected boolean showBackButton = false;
    protected boolean forceHideBottom = false;
    protected CustomVodPlayerProductDetail.OnBackClickListener detailCallback;
    protected View extraView = null;

    /**
     * -1 means no countdown is running; showControls sets it to 2.
     */
    protected int hideCountdown = -1;

    /**
     * Negative values are clamped to 0 before formatting, so an unknown duration shows as 00:00.
     */
    protected void updateTimeText(long position, long duration) {
        position = position < 0 ? 0 : position;
        duration = duration < 0 ? 0 : duration;
        positionText.setText(String.format("%s", formatTime(position)));
        durationText.setText(String.format("%s", formatTime(duration)));
    }

    protected StringBuilder formatBuilder;
    protected Formatter formatter;

    /**
     * One StringBuilder is reused and cleared before each call, and the result is copied out with
     * toString. For example, 3725000 ms gives 1:02:05, and 65000 ms gives 01:05; the hour field
     * appears only when hours are above 0.
     */
    protected String formatTime(long timeMs) {
        if (formatBuilder == null) {
            formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());
        }

        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format(
                "%d:%02d:%02d", hours, minutes, seconds).toString() : formatter
                .format("%02d:%02d", minutes, seconds).toString();
    }

    protected View.OnClickListener playOrPauseListener;

    public void setOnPlayOrPauseListener(View.OnClickListener listener) {
        this.playOrPauseListener = listener;
    }

    /**
     * Tracks whether this widget set the window flag, so the flag is added or cleared once per
     * change. It changes only when an activity is found.
     */
    protected boolean keepScreenOn = false;
    protected WeakReference<Activity> screenOnActivityRef = null;

    /**
     * Prefers a live activity from the weak reference, then falls back to the view's context if it
     * is an Activity; otherwise it returns null and no screen flag changes.
     */
    protected Activity getScreenOnActivity() {

        Activity activity = null;
        if (screenOnActivityRef != null) {
            activity = screenOnActivityRef.get();
        }

        if (activity != null) {
            return activity;
        }

        Context context = getContext();
        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
        }

        return activity;
    }

    protected void keepScreenOn() {
        if (!keepScreenOn) {
            Activity activity = getScreenOnActivity();
            if (activity != null) {
                keepScreenOn = true;
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

        }

    }

    protected void allowScreenOff() {
        if (keepScreenOn) {
            Activity activity = getScreenOnActivity();
            if (activity != null) {
                keepScreenOn = false;
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Seeks the player directly, in milliseconds; the bar updates when onSeekComplete fires.
     */
    public void seekTo(int seekPosition) {
        if (videoView != null) {
            videoView.seekTo(seekPosition);
        }
    }

    /**
     * Takes effect at the next showControls call, which then hides the controls instead.
     */
    public void setForceHideBottomView(boolean value) {
        this.forceHideBottom = value;
    }

}
