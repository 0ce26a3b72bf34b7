/*
 * Embeds a video view under an inflated overlay for live playback, with a header bar, a
 * full-screen toggle, a bottom-anchored comment list, a product card and a loading indicator.
 * Player callbacks drive the overlay: buffering toggles the loading view, and the start of
 * rendering marks playback, starts a one-second progress timer and seeks to any saved position.
 * Each timer tick records the position, holds the screen on while the video plays and counts down
 * to hiding the header bar. A connectivity receiver is registered on the application context when
 * the view is built and is only unregistered by releasePlayer, so callers must call it when
 * finished.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.adapter.CommentRecyclerAdapter;
import com.jd.toplife.bean.CommentEntity;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.PhoneUtils;
import com.jd.toplife.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.danmaku.ijk.media.example.widget.media.IPlayerControl;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

public class CustomLivePlayer extends FrameLayout {

    /**
     * Added as child 0 before the overlay layout is inflated, so every overlay view draws above
     * the video.
     */
    private IjkVideoView videoView;
    private RecyclerView commentRecyclerView;
    //for video player
    private OnClickListener playOrPauseListener;
    private LinearLayout fullScreenLayout;
    private RelativeLayout overViewLayout;
    private LinearLayout productLayout;
    private ImageButton bbsButton;
    private Button liveDetailsButton;
    private CommentRecyclerAdapter commentAdapter;
    /**
     * The list last passed to setCommentList; clearComments dereferences it, so setCommentList
     * must run first.
     */
    private List<CommentEntity> comments;


    //header and loading view
    private View loadingView;
    /**
     * Supplied by the caller through setAutoHideHeaderBar; while it is null, show and hide only
     * refresh controls.
     */
    private View headerBar = null;
    private ImageView closeButton;
    private ImageView shareButton;
    private TextView titleText;
    private ImageView fullScreenButton;

    //for video player
    private IPlayerControl.OnPlayerStateListener playerStateListener;
    /**
     * Stored by setVideoPathWithOutAutoPlay, which does not open the player.
     */
    private String videoPath = null;
    /**
     * Null until the first openVideo; it decides whether new player options are created or the
     * current ones are reused.
     */
    private String currentUrl = null;
    private boolean completed = false;
    /**
     * Guards the buffering-end branch so that only the first buffering end after an open starts
     * the timer; it is cleared on player creation and on each open.
     */
    private boolean playing = false;
    /**
     * When true, the timer hides the header bar after its countdown, and dispatchTouchEvent
     * reports every touch as handled.
     */
    private boolean couldAutoHide = true;
    /**
     * When false, the start of rendering and the first buffering end pause at once; pausePlay
     * clears it, while play and openVideo set it.
     */
    private boolean autoPlay = true;
    /**
     * Timer ticks left before the header bar hides; -1 means no countdown is running, and
     * showHeaderBar sets it to 2.
     */
    private int hideCountdown = -1;
    /**
     * Position last taken from the player, in the units that getCurrentPosition returns; when it
     * is above 0, it is sought to once rendering starts.
     */
    private long lastPosition;

    /**
     * Created lazily by startProgressTimer, and bound to the Looper of the thread that creates it.
     */
    private Handler progressHandler;

    //other
    private BroadcastReceiver networkReceiver;

    public CustomLivePlayer(Context context) {
        super(context);
        init(context);
    }

    public CustomLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomLivePlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Order matters: the video view goes in before the overlay, listeners are bound before any
     * playback, and the full-screen button stays collapsed until onPrepared.
     */
    private void init(Context context) {
        videoView = new IjkVideoView(context);
        this.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflate(context, R.layout.live_video_player, this);
        videoView.addSurfaceHolderCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }

        });

        loadingView = findViewById(R.id.ijk_loading_view);
        fullScreenLayout = (LinearLayout) findViewById(R.id.live_full_ll);
        fullScreenLayout.setVisibility(GONE);
        titleText = (TextView) findViewById(R.id.titleName);
        closeButton = (ImageView) findViewById(R.id.live_close);
        shareButton = (ImageView) findViewById(R.id.live_share);

        fullScreenButton = (ImageView) findViewById(R.id.live_fullscreen);
        liveDetailsButton = (Button) findViewById(R.id.live_details_btn);
        bbsButton = (ImageButton) findViewById(R.id.live_bbs_btn);
        commentRecyclerView = (RecyclerView) findViewById(R.id.live_recycler_view);
        commentAdapter = new CommentRecyclerAdapter(context);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Items fill from the bottom edge, so a short comment list sits at the bottom of the
        // overlay.
        linearLayoutManager.setStackFromEnd(true);
        commentRecyclerView.setLayoutManager(linearLayoutManager);
        commentRecyclerView.setAdapter(commentAdapter);

        overViewLayout = (RelativeLayout) findViewById(R.id.over_view_rl);

        bindPlayerListener();
        bindTouchListener();
        registerNetworkReceiver();
        hideFullScreenButton();
    }

    /**
     * Loads the image as a 180x180 bitmap and sets it as the whole view's background, but only on
     * API 16 and up, since setBackground exists only there; onPrepared later replaces it with
     * black.
     */
    public void setBackgroundIndexImgUrl(String indexImgUrl) {
        com.bumptech.glide.Glide.with(getContext()).load(indexImgUrl).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(180, 180) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable drawable = new BitmapDrawable(resource);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    CustomLivePlayer.this.setBackground(drawable);
                }
            }
        });
    }

    public void removeVideoView() {
        this.removeView(videoView);
    }

    public IjkVideoView getLiveView() {
        return videoView;
    }

    /**
     * Inserts at index 0 so a video view moved back in stays behind the overlay.
     */
    public void addVideoView(IjkVideoView videoView) {
        this.addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showOverView(OnClickListener clickListener) {
        overViewLayout.setVisibility(VISIBLE);
        overViewLayout.setOnClickListener(clickListener);
    }

    public void showProduct(String productImageUrl, OnClickListener productOnClickListener) {
        if (productLayout == null) {
            productLayout = (LinearLayout) findViewById(R.id.product_ll);
        }
        productLayout.setVisibility(VISIBLE);
        ImageView productImageView = (ImageView) findViewById(R.id.product_src);
        if (!productImageUrl.startsWith("http://") && !productImageUrl.startsWith("https://")) {
            com.bumptech.glide.Glide.with(getContext())
                    .load("http://" + productImageUrl)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.drawable.placeholderid)
                    .into(productImageView);
        } else {
            com.bumptech.glide.Glide.with(getContext())
                    .load(productImageUrl)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.drawable.placeholderid)
                    .into(productImageView);
        }
        productLayout.setOnClickListener(productOnClickListener);
    }

    public void hideProduct() {
        productLayout.setVisibility(GONE);
    }

    /**
     * Appends the entries to the adapter and keeps the list for clearComments.
     */
    public void setCommentList(List<CommentEntity> comments) {
        this.comments = comments;
        commentAdapter.appendEntities(comments);
        commentAdapter.notifyDataSetChanged();
    }

    public void clearComments() {
        commentAdapter.appendEntities(comments);
        comments.clear();
    }

    /**
     * Scrolls to the last item so the newest comment, at the bottom, comes into view.
     */
    public void refreshComments() {
        commentAdapter.notifyDataSetChanged();
        commentRecyclerView.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
    }


    public void setBBsListerner(OnClickListener listerner) {
        bbsButton.setOnClickListener(listerner);
    }

    public void setLiveDetailsListerner(OnClickListener listerner) {
        liveDetailsButton.setOnClickListener(listerner);
    }

	/**
	 * The listener never consumes a touch, because it always returns false.
	 */
	private void bindTouchListener() {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if (couldAutoHide && playing && event.getAction() == MotionEvent.ACTION_DOWN) {
                }
				return false;
			}
        });
    }

    /**
     * While couldAutoHide is true, every event is reported as handled, so this view keeps
     * receiving the later events of a gesture even when no child consumed the down event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean eventResult = super.dispatchTouchEvent(ev);
        return couldAutoHide ? true : eventResult;
    }

    /**
     * Each callback updates local state and the overlay, then forwards to playerStateListener if
     * one is set.
     */
    private void bindPlayerListener() {
        videoView.setOnPlayerStateListener(new IPlayerControl.OnPlayerStateListener() {
            // A new player means nothing is playing yet: the loading view is shown and any pending
            // ticks are dropped.
            public void onCreatePlayer() {
                if (playerStateListener != null)
                    playerStateListener.onCreatePlayer();
                playing = false;
                showLoading();
                stopProgressTimer();
            }

            public void onPrepared(long playerCreateTime) {
                // The black background replaces the preview image once the video is ready, and the
                // full-screen button is restored from its 1 px width.
                setBackgroundColor(getResources().getColor(R.color.black));
                showFullScreenButton();
                if (playerStateListener != null)
                    playerStateListener.onPrepared(playerCreateTime);
            }

            public void onCompletion() {
                int duration = videoView.getDuration();
                int position = videoView.getCurrentPosition();
                // True when playback stopped before the 95% mark. For example, with duration
                // 100000 and position 60000, 60000 < 95000 holds, so the current position is kept;
                // at 98000 the duration is recorded and lastPosition is then reset to 0.
                boolean playedMost = duration > 0 && position > 0 && position < duration * 0.95;
                updateProgress(playedMost ? PROGRESS_SAVE_AT_ONCE : duration);
                if (!playedMost)
                    lastPosition = 0;
                completed = true;
                stopProgressTimer();
                showHeaderBar();
                if (playerStateListener != null)
                    playerStateListener.onCompletion();
            }

            // Always returns true to the video view; a toast appears only if the outer listener
            // does not handle the error, and it reads as a network error when offline and as a
            // load failure otherwise.
            public boolean onError(int what, int extra) {
                completed = true;
                hideLoading();
                stopProgressTimer();
                showHeaderBar();
                boolean handled = playerStateListener != null && playerStateListener.onError(what, extra);
                if (!handled) {
                    if (!PhoneUtils.isNetworkConnected(getContext())) {
                        ToastUtils.showAddCartResult("网络连接错误，请查看您的网络");
                    } else {
                        ToastUtils.showAddCartResult("视频加载失败，请稍后重试");
                    }
                }
                return true;
            }

            // Returns true whatever the outer listener returns.
            public boolean onInfo(int what, int status) {
                switch (what) {
                    case 701: // buffering start
                        showLoading();
                        break;
                    case 702: // buffering end
                        hideLoading();
                        if (!playing) {
                            playing = true;
                            startProgressTimer();
                            // With auto-hide off, the header bar is shown once playback begins and
                            // is never hidden by the timer.
                            if (!couldAutoHide)
                                showHeaderBar();
                            if (!autoPlay)
                                pausePlay();
                        }
                        break;
                    case 3: // video rendering start
                        playing = true;
                        startProgressTimer();
                        if (!couldAutoHide)
                            showHeaderBar();
                        hideLoading();
                        // Resumes from a recorded position, for example one kept by onCompletion.
                        if (lastPosition > 0)
                            videoView.seekTo((int) lastPosition);
                        if (!autoPlay)
                            pausePlay();
                        break;
                }
                boolean handled = (playerStateListener != null && playerStateListener
                        .onInfo(what, status));
                return true;
            }

            // Records the new position so lastPosition follows the seek.
            public void onSeekComplete() {
                updateProgress(videoView.getCurrentPosition());
                if (playerStateListener != null)
                    playerStateListener.onSeekComplete();
            }

        });
    }

    /**
     * PROGRESS_SAVE_AT_ONCE (-1) means "read the player's position now"; any other value is stored
     * as given. A duration of 0 or less is treated as 1 so the division cannot fail. For example,
     * a duration of 200000 and a position of 50000 give 250 per mille. The screen-on flag is held
     * while the video plays and released otherwise.
     */
    private void updateProgress(long progress) {
        int duration = videoView.getDuration();
        if (duration <= 0)
            duration = 1;
        if (progress == PROGRESS_SAVE_AT_ONCE)
            lastPosition = videoView.getCurrentPosition();
        else
            lastPosition = progress;
        int process = (int) (1000 * lastPosition / duration);
        onProgressChanged(lastPosition, duration);
        if (videoView.isPlaying()) {
            acquireScreenOn();
        } else {
            releaseScreenOn();
        }
    }

    public void hideHeaderBar() {
        if (headerBar != null)
            headerBar.setVisibility(View.GONE);
        refreshControls();
    }

    /**
     * Restarts the countdown. At one tick per second, ticks at counts 2 and 1 only decrement, and
     * the third tick hides the bar, about 3 s later, if the video is playing then; if it is not,
     * the count falls to -1 and the bar stays.
     */
    public void showHeaderBar() {
        hideCountdown = 2;
        if (headerBar != null)
            headerBar.setVisibility(View.VISIBLE);
        refreshControls();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        refreshControls();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        refreshControls();
    }

    private void refreshControls() {
    }

    /**
     * Rebuilds the video view's renderers so changed options, such as the aspect ratio or a new
     * path, take effect.
     */
    public void refreshRender() {
        videoView.initRenders();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }


    public long getDuration() {
        return videoView.getDuration();
    }

    /**
     * The first tick comes after 1000 ms; each tick posts the next, so the chain runs until
     * stopProgressTimer removes it.
     */
    private void startProgressTimer() {
        if (progressHandler == null)
            createProgressHandler();
        progressHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
    }

    /**
     * Besides dropping pending ticks, this releases the screen-on flag, so a stopped player never
     * keeps the screen awake.
     */
    private void stopProgressTimer() {
        if (progressHandler != null)
            progressHandler.removeMessages(PROGRESS_CHANGED);
        releaseScreenOn();
    }

    private void createProgressHandler() {
        progressHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PROGRESS_CHANGED:
                        updateProgress(PROGRESS_SAVE_AT_ONCE);
                        progressHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
                        // The countdown only runs while auto-hide is on and a count is set; the
                        // post-decrement lets a count of 0 still trigger the hide.
                        if (couldAutoHide && hideCountdown >= 0)
                            if (hideCountdown-- <= 0 && videoView.isPlaying()) {
                                hideHeaderBar();
                            }
                        break;
                }
            }

        };
    }




    /**
     * Only stores the path and resets the overlay to idle: timer stopped, header shown, loading
     * hidden, progress zeroed.
     */
    public void setVideoPathWithOutAutoPlay(String urlPath) {
        this.videoPath = urlPath;
        autoPlay = true;
        playing = false;
        stopProgressTimer();
        showHeaderBar();
        hideLoading();
        onProgressChanged(0, 0);
    }

    public void setVideoPath(String urlPath) {
        openVideo(urlPath, 0);
    }

    /**
     * The field lastPosition is cleared, and the parameter is handed to the player as its
     * seek-at-start instead. The first URL gets fresh options and a normal open; later URLs
     * suspend the current playback, reuse the current options, set the path without opening and
     * rebuild the renderers. A connectivity warning follows either way.
     */
    public void openVideo(String urlPath, long lastPosition) {
        stopProgressTimer();
        this.lastPosition = 0;
        autoPlay = true;
        playing = false;
        if (currentUrl == null) {
            videoView.setPlayerOptions(createPlayerOptions(lastPosition));
            videoView.setVideoPath(urlPath);
        } else {
            suspendPlay();
            IPlayerControl.PlayerOptions options = videoView.getPlayerOptions();
            options.setSeekAtStart(lastPosition);
            videoView.setVideoPathWithoutOpen(urlPath);
            refreshRender();
        }
        currentUrl = urlPath;
        checkNetworkWarning();
        onProgressChanged(0, 0);
    }

    private IPlayerControl.PlayerOptions createPlayerOptions(long lastPosition) {
        // Starts with IPv6 playback off, volume 100, aspect-ratio mode 0 and the given start
        // offset.
        IPlayerControl.PlayerOptions playerOptions = new IPlayerControl.PlayerOptions(false);
        playerOptions.setIpv6VideoPlay(false);
        playerOptions.setSeekAtStart(lastPosition);
        playerOptions.setVolume(100);
        playerOptions.setAspectRatio(0);
        return playerOptions;
    }


    public void setCouldAutoHide(boolean couldAutoHide) {
        this.couldAutoHide = couldAutoHide;
    }

    public void setFullBtnOnClickListener(OnClickListener clickListener) {
        fullScreenButton.setOnClickListener(clickListener);
    }

    public void setTitleName(String title) {
        titleText.setText(title);
    }

    public void setCloseListener(OnClickListener closeListener) {
        closeButton.setOnClickListener(closeListener);
    }

    public void setShareListener(OnClickListener shareListener) {
        shareButton.setOnClickListener(shareListener);
    }

    /**
     * Shrinks the button to 1 px wide instead of hiding it, so it keeps its place in the layout,
     * and makes it unclickable; showFullScreenButton restores 34 dp.
     */
    public void hideFullScreenButton() {
        fullScreenButton.getLayoutParams().width = 1;
        fullScreenButton.requestLayout();
        fullScreenButton.setClickable(false);
    }

    public void showFullScreenButton() {
        fullScreenButton.getLayoutParams().width = DensityUtils.dip2px(getContext(), 34);
        fullScreenButton.requestLayout();
        fullScreenButton.setClickable(true);
    }

    /**
     * Swaps the full-screen button for the full-screen layout, or back again. Both branches reset
     * the aspect ratio to 0 and rebuild the renderers so the video fits the new size.
     */
    public void setUiFullScreenState(boolean state) {
        if (state) {
            fullScreenButton.setVisibility(GONE);
            fullScreenLayout.setVisibility(VISIBLE);
            IPlayerControl.PlayerOptions localPlayerOptions = this.videoView.getPlayerOptions();
            localPlayerOptions.setAspectRatio(0);
            refreshRender();
        } else {
            fullScreenButton.setVisibility(VISIBLE);
            fullScreenLayout.setVisibility(GONE);
            IPlayerControl.PlayerOptions localPlayerOptions = this.videoView.getPlayerOptions();
            localPlayerOptions.setAspectRatio(0);
            refreshRender();
        }
    }

    public void setOnPlayerStateListener(IPlayerControl.OnPlayerStateListener listener) {
        playerStateListener = listener;
    }

    public void setAutoHideHeaderBar(View headerBar) {
        this.headerBar = headerBar;
    }

    public void play() {
        autoPlay = true;
        videoView.start();
    }

    /**
     * Clearing autoPlay makes a later start of rendering or end of buffering pause again instead
     * of playing.
     */
    public void pausePlay() {
        hideLoading();
        autoPlay = false;
        videoView.pause();
        showHeaderBar();
    }

    public void suspendPlay() {
        stopProgressTimer();
        videoView.suspend();
        showHeaderBar();
    }

    /**
     * Besides freeing the player, this detaches the network receiver; the receiver is an inner
     * class that holds this view, and it is registered on the application context.
     */
    public void releasePlayer() {
        stopProgressTimer();
        videoView.release();
        unregisterNetworkReceiver();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Offline shows a network-error toast; any network type other than "WIFI" shows a mobile-data
     * usage warning.
     */
    private void checkNetworkWarning() {
        if (!PhoneUtils.isNetworkConnected(getContext()))
            ToastUtils.showAddCartResult("网络连接错误，请查看您的网络");
        else {
            String netType = PhoneUtils.getNetworkType(getContext());
            if (!"WIFI".equals(netType)) {
                ToastUtils.showAddCartResult("当前处于移动网络下，将会消耗移动网络流量");
            }
        }
    }

    private void registerNetworkReceiver() {
        createNetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context, so it is not tied to the activity's lifetime and
        // needs releasePlayer to remove it.
        getContext().getApplicationContext().registerReceiver(networkReceiver,
                intentFilter);
    }

    private void unregisterNetworkReceiver() {
        try {
            getContext().getApplicationContext().unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void createNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at
                // once; that first delivery is skipped, and warnings come only on real changes.
                boolean noConnectivity = isInitialStickyBroadcast();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                        && !noConnectivity) {
                    checkNetworkWarning();
                }
            }

        };
    }

    private void onProgressChanged(long currentPosition, long maxDuration) {
    }

    public void setOnPlayOrPauseListener(OnClickListener listener) {
        playOrPauseListener = listener;
    }

    /**
     * Held weakly so this view does not keep a finished activity alive.
     */
    private WeakReference<Activity> screenOnActivity = null;
    /**
     * Tracks whether this view added FLAG_KEEP_SCREEN_ON, so the flag is added and cleared once
     * each rather than on every tick.
     */
    private boolean keepScreenOn = false;

    private void acquireScreenOn() {
        if (!keepScreenOn) {
            Activity activity = getScreenOnActivity();
            if (activity != null) {
                keepScreenOn = true;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    private void releaseScreenOn() {
        if (keepScreenOn) {
            Activity activity = getScreenOnActivity();
            if (activity != null) {
                keepScreenOn = false;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Passing null falls back to the view's own context when looking up the activity.
     */
    public void setKeepScreenOnActivity(Activity activity) {
        keepScreenOn = false;
        if (activity == null) {
            screenOnActivity = null;
        } else {
            screenOnActivity = new WeakReference<Activity>(activity);
        }
    }

    /**
     * Prefers the explicitly set activity while it is still alive, then the view's context if it
     * is an Activity; otherwise it returns null, and the screen-on calls do nothing.
     */
    private Activity getScreenOnActivity() {
        Activity activity = null;
        if (screenOnActivity != null) {
            activity = screenOnActivity.get();
            if (activity != null) {
                return activity;
            }
        }
        Context context = getContext();
        if (context != null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }
        return activity;
    }


    private static final int PROGRESS_CHANGED = 1;
    /**
     * -1 can never be a real position, so it safely marks "take the player's current position".
     */
    private static final long PROGRESS_SAVE_AT_ONCE = -1;
}
