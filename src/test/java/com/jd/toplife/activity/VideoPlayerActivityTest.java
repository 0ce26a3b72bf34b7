package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void aWebPagesVideoLinkOpensThePlayerWhichReportsItCannotPlayTheVideo() throws Exception {
        ShopServer.start();
        Activity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
        WebViewActivity.start((BaseActivity) from, System.getProperty("toplife.server") + "/help/about.html", "关于");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webview);
        String video = System.getProperty("toplife.server") + "/video/8001.mp4";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "openapp.toplife://videoplay?params={\"url\":\"" + video + "\"}"));

        VideoPlayerActivity player = MineScreens.follow(page);
        assertEquals(video, VideoPlayerActivity.videoUrl(player.getIntent()));
        ShopRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("视频加载失败，请稍后重试", ShopRun.texts(ShadowToast.getLatestToast().getView()).trim());
    }

    /** The player, once closed, tells of a network change no more. */
    @Test
    public void aClosedPlayerNoLongerToastsANetworkChange() throws Exception {
        ShopServer.start();
        Activity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
        VideoPlayerActivity.start((BaseActivity) from, System.getProperty("toplife.server") + "/video/8001.mp4");
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        Taps.tap(player.get().findViewById(R.id.live_close));
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();

        ShadowToast.reset();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
    }
}
