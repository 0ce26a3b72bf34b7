package com.jd.toplife.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.toplife.widget.CustomVodPlayerView;

/**
 * Registered for each home-floor video on "CUSTOMVODPLAYER_VISIABLE": when that broadcast says the
 * floor's video went out of sight ("visible" false), for this video's URL or for all ("url" not
 * given), the player is paused.
 */
public class PauseWhenInvisiable extends BroadcastReceiver {
    private final String videoUrl;
    private final CustomVodPlayerView videoView;

    public PauseWhenInvisiable(String videoUrl, CustomVodPlayerView videoView) {
        this.videoUrl = videoUrl;
        this.videoView = videoView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        // A missing "visible" reads as false, so a broadcast without it pauses. A missing "url"
        // applies to every video. A player that isn't playing is left alone.
        if ((url == null || url.equals(videoUrl)) && !intent.getBooleanExtra("visible", false) && videoView.isPlaying()) {
            videoView.pause();
        }
    }
}
