package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.widget.CustomVodPlayerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen video: the video of a "videoplay" link (its params JSON with a url, or the url
 * itself), or the "url" extra that a deep link's params give; the close button leaves.
 */
public class VideoPlayerActivity extends BaseActivity {
    private CustomVodPlayerView playerView;

    public static void start(BaseActivity activity, String params) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("params", params);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // The player is built in code and fills the container.
        playerView = new CustomVodPlayerView(this);
        ((FrameLayout) findViewById(R.id.video_player_container)).addView(playerView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        playerView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = videoUrl(getIntent());
        // With no url nothing plays, and only the close button does anything.
        if (!TextUtils.isEmpty(url)) {
            playerView.playVideo(url, 0);
        }
    }

    /**
     * With no "params", the "url" extra is returned, which may be null. Params that start with "{"
     * after trimming are read as JSON for their "url", and a missing key or bad JSON gives null.
     * Any other params are the url itself: {"url":"v.mp4"} and "v.mp4" both give "v.mp4".
     */
    static String videoUrl(Intent intent) {
        String params = intent.getStringExtra("params");
        if (params == null) {
            return intent.getStringExtra("url");
        }
        if (params.trim().startsWith("{")) {
            try {
                return new JSONObject(params).optString("url", null);
            } catch (JSONException e) {
                return null;
            }
        }
        return params;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen is left.
        playerView.pause();
    }
}
