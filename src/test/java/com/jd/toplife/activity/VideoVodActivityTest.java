package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoVodActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aReplayFromTheLiveCentrePlaysItsRecordingListsTheOtherRoomsAndShares() throws Exception {
        MineScreens.servers(false);
        BaseActivity host = MineScreens.host();
        LiveCenterActivity.startLiveCenter(host);
        LiveCenterActivity center = MineScreens.follow(host);
        MineScreens.await(() -> LiveCenterActivityTest.page(center, 1).getCount() > 1);
        LiveCenterActivityTest.tapRoom(center, "Belmont 手袋工坊回看");
        VideoVodActivity replay = MineScreens.follow(center);
        MineScreens.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("7002", ShopRun.last("/live/detail").params.get("roomId"));
        assertEquals("Belmont 手袋工坊回看", ((TextView) replay.findViewById(R.id.live_name)).getText().toString());
        assertEquals("走进 Belmont 皮具工坊", ((TextView) replay.findViewById(R.id.live_des)).getText().toString());
        assertEquals("视频加载失败，请稍后重试", ShopRun.texts(ShadowToast.getLatestToast().getView()).trim());
        String more = MineScreens.rows((ListView) replay.findViewById(R.id.video_details_morelist));
        assertTrue(more, more.contains("Aurel 新品发布直播") && more.contains("Aurel 秋季陈列回看") && !more.contains("Belmont 手袋工坊回看"));

        Taps.tap(replay.findViewById(R.id.live_share));
        Intent share = shadowOf(replay).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        HashMap<String, String> shared = (HashMap<String, String>) share.getSerializableExtra("params");
        assertEquals("Belmont 手袋工坊回看", shared.get("title"));
        assertEquals("http://m.shop.example/videoPlay.html?roomId=7002", shared.get("targetUrl"));
    }

    /** Opens a video by its id as a floor's video link does. */
    static VideoVodActivity video(String mofaId) throws Exception {
        MineScreens.servers(false);
        BaseActivity host = MineScreens.host();
        VideoVodActivity.startWithStatus(host, "99", mofaId);
        return Robolectric.buildActivity(VideoVodActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aVideoLinkFindsItsVideoInTheFloorAndListsThePinnedVideoFirst() throws Exception {
        VideoVodActivity video = video("mstone-8002");
        ListView more = video.findViewById(R.id.video_details_morelist);
        MineScreens.await(() -> ((TextView) video.findViewById(R.id.live_name)).getText().length() > 0 && more.getAdapter() != null);
        assertEquals("Belmont 旅行手袋", ((TextView) video.findViewById(R.id.live_name)).getText().toString());
        String rows = MineScreens.rows(more);
        // the pinned video is the oldest, yet comes before the newer ones
        assertTrue(rows, rows.indexOf("Aurel Automatic 40mm 上手") >= 0 && rows.indexOf("Aurel Automatic 40mm 上手") < rows.indexOf("Aurel Quartz 36mm 佩戴"));
    }

    @Test
    public void aVideoLinkWithAnIdTheFloorLacksSaysTheDataIsWrong() throws Exception {
        VideoVodActivity video = video("mstone-9999");
        MineScreens.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("数据异常", ShopRun.texts(ShadowToast.getLatestToast().getView()).trim());
        assertEquals("", ((TextView) video.findViewById(R.id.live_name)).getText().toString());
    }

    /** A room's preview opened by its number, as a link does: once the live has started, 去直播 opens that room. */
    @Test
    public void aPreviewOpenedByItsNumberGoesToItsLiveRoom() throws Exception {
        MineScreens.servers(false);
        stubserver.LiveChatServer.start();
        BaseActivity host = MineScreens.host();
        VideoVodActivity.startWithStatus(host, "0", "7003");
        VideoVodActivity preview = MineScreens.follow(host);
        MineScreens.await(() -> ((TextView) preview.findViewById(R.id.live_name)).getText().length() > 0);
        // what the countdown shows at the start time
        preview.showLiveStarted();
        Taps.tap(preview.findViewById(R.id.gotolivebtn));

        VideoLiveActivity room = MineScreens.follow(preview);
        MineScreens.await(() -> ((TextView) room.findViewById(R.id.live_name)).getText().length() > 0);
        assertEquals("7003", ShopRun.last("/live/detail").params.get("roomId"));
        assertEquals("Aurel 制表师对谈预告", ((TextView) room.findViewById(R.id.live_name)).getText().toString());
    }

    /** A preview opened by its number, as a link does: its title's close button closes the page. */
    @Test
    public void aPreviewOpenedByItsNumberClosesByItsCloseButton() throws Exception {
        MineScreens.servers(false);
        BaseActivity host = MineScreens.host();
        VideoVodActivity.startWithStatus(host, "0", "7003");
        VideoVodActivity preview = MineScreens.follow(host);
        MineScreens.await(() -> ((TextView) preview.findViewById(R.id.live_name)).getText().length() > 0);
        Taps.tap(preview.findViewById(R.id.live_title_more));
        assertTrue(preview.isFinishing());
    }
}
