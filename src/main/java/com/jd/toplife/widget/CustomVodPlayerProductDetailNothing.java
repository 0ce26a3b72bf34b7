/*
 * Turns the product-detail VOD player into a mostly inert variant. Setup, listener binding,
 * control, loading, render, playback and network-receiver hooks are overridden with empty bodies,
 * so calls made through the parent type do nothing here. A few members keep their behaviour.
 * Duration and playing state are read from the inherited videoView. The listener and header-bar
 * setters store their arguments. checkNetworkState shows a toast. The screen-on pair toggles the
 * window flag through the inherited keepScreenOn flag and activity reference.
 */
package com.jd.toplife.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.jd.toplife.utils.PhoneUtils;
import com.jd.toplife.utils.ToastUtils;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.example.widget.media.IPlayerControl;

/**
 * 点播VOD播放器(详情继承类使用空方法)
 */
public class CustomVodPlayerProductDetailNothing extends CustomVodPlayerProductDetail {

    private View.OnClickListener playOrPauseListener;

    @Override
    protected void setup(Context context, boolean preloading, OnBackClickListener detailBackCallback) {
       //nothing
    }

    @Override
    protected void bindListeners() {
       //nothing
    }

    @Override
    protected void bindPlayerListeners() {
       //nothing
    }

    @Override
    protected void updateProgress(long seekPosition) {
       //nothing
    }

    @Override
    public void hideControls() {
       //nothing
    }

    @Override
    public void showControls() {
       //nothing
    }

    @Override
    protected void showLoading() {
       //nothing
    }

    @Override
    protected void hideLoading() {
       //nothing
    }

    @Override
    public void initRenders() {
       //nothing
    }

    @Override
    public long getCurrentPosition() {
        // Returns a fixed 1 instead of asking the player, so callers get 1 ms whatever the
        // playback state.
        return 1;
    }

    @Override
    public long getDuration() {
        // Delegates to the inherited videoView, so this reports a real duration even though the
        // playback methods here are empty.
        return videoView.getDuration();
    }

    public long getPlayDuration() {
        return 1;
    }

    @Override
    public void setVideoPathWithOutAutoPlay(String url) {
       //nothing
    }

    @Override
    public void setVideoPath(String url) {
        // Forwards to startPlayback with position 0, which is empty in this class, so no playback
        // is started from here.
        startPlayback(url, 0);
    }

    @Override
    public void startPlayback(String url, long position) {
       //nothing
    }

    @Override
    protected IPlayerControl.PlayerOptions createPlayerOptions(long startPostion) {
        // Only the constructor flag is set, and startPostion is not applied to the options.
        IPlayerControl.PlayerOptions options = new IPlayerControl.PlayerOptions(false);
        return options;
    }

    @Override
    public void setCouldAutoHide(boolean couldAutoHide) {
        this.couldAutoHide = couldAutoHide;
    }

    @Override
    public void detachBottomView() {
       //nothing
    }

    @Override
    public void attachBottomView() {
       //nothing
    }

    @Override
    public void setFullBtnOnClickListener(View.OnClickListener listener) {
       //nothing
    }

    @Override
    public void setUiFullScreenState(boolean isFullScreen) {
       //nothing
    }

    @Override
    public void setBottomControlViewRightPadding(int px) {
       //nothing
    }

    @Override
    public void setOnPlayerStateListener(IPlayerControl.OnPlayerStateListener l) {
        this.playerStateListener = l;
    }

    @Override
    public void setAutoHideHeaderBar(View headerBar) {
        this.headerBar = headerBar;
    }

    @Override
    public void play() {
       //nothing
    }

    @Override
    public void pause() {
       //nothing
    }

    @Override
    public void setLiveDetailsListerner(View.OnClickListener listener){
       //nothing
    }

    @Override
    public void setTitleByType(int type) {
       //nothing
    }

    @Override
    public void replay() {
       //nothing
    }

    @Override
    public void suspendPlayer() {
       //nothing
    }

    @Override
    public void releasePlayer() {
       //nothing
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }


    @Override
    public void checkNetworkState() {
        // No connection shows the network-error toast. A connection whose type string is not
        // "WIFI" shows the mobile-data warning. WiFi shows nothing. Because the comparison is
        // written as "WIFI".equals(...), a null type counts as mobile.
        if (!PhoneUtils.isNetworkConnected(getContext())) {
            ToastUtils.showAddCartResult("网络连接错误，请查看您的网络");
        } else {
            if (!"WIFI".equals(PhoneUtils.getNetworkType(getContext()))) {
                ToastUtils.showAddCartResult("当前处于移动网络下，将会消耗移动网络流量");
            }
        }
    }

    @Override
    public void registerNetworkReceiver() {
       //nothing
    }

    @Override
    public void unregisterNetworkReceiver() {
       //nothing
    }

    @Override
    public void createNetworkReceiver() {
       //nothing
    }

    @Override
    public void updateTimeText(long seekPosition, long duration) {
       //nothing
    }

    @Override
    public void setOnPlayOrPauseListener(View.OnClickListener l) {
        this.playOrPauseListener = l;
    }

    @Override
    public void setKeepScreenOnActivity(Activity activity) {
        // Clearing keepScreenOn lets the next acquireScreenOn add the flag to the newly given
        // activity.
        keepScreenOn = false;
        if (activity == null) {
            screenOnActivityRef = null;
        } else {
            // A weak reference, so holding the activity here does not keep it from being
            // collected.
            this.screenOnActivityRef = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public void acquireScreenOn() {
        // keepScreenOn becomes true only once an activity is found. Repeated calls add the flag
        // once, and a call made with no activity leaves the flag false so a later call can retry.
        if (keepScreenOn) {
            return;
        }

        Activity activity = getScreenOnActivity();
        if (activity != null) {
            keepScreenOn = true;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void releaseScreenOn() {
        // This mirrors acquireScreenOn. The flag is cleared only if it was marked as held and an
        // activity is still reachable.
        if (!keepScreenOn) {
            return;
        }

        Activity activity = getScreenOnActivity();
        if (activity != null) {
            keepScreenOn = false;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected CustomVodPlayerProductDetailNothing() {
        // Passes null, false and null to the parent constructor.
        super(null, false, null);
    }
}
