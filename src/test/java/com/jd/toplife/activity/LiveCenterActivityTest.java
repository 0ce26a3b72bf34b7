package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.LiveCenterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveCenterActivityTest {

    /** The rows of the centre's page (0 videos, 1 lives), without the list's header. */
    static ListAdapter page(LiveCenterActivity center, int page) {
        Fragment fragment = center.getSupportFragmentManager().getFragments().get(page);
        ListView list = fragment.getView().findViewById(R.id.video_center_viewpager_item);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps the lives' tab, then the picture of the room of that title on its page. */
    static void tapRoom(LiveCenterActivity center, String title) throws InterruptedException {
        Taps.tap(center.getWindow().getDecorView(), "直播");
        final ListView shown = center.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.video_center_viewpager_item);
        // the pager slides to the page as the screen's frames are drawn
        final View screen = center.getWindow().getDecorView();
        final android.graphics.Canvas frame = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        MineScreens.await(() -> {
            screen.draw(frame);
            return Taps.find(shown, title) != null && Taps.bringIntoView(picture(shown, title)) == null;
        });
        Taps.tap(picture(shown, title));
    }

    private static View picture(ListView rows, String title) {
        return ((View) Taps.find(rows, title).getParent()).findViewById(R.id.main_img);
    }

    @Test
    public void listsTheVideosAndTheLivesAndOpensARoomOrAVideo() throws Exception {
        MineScreens.servers(false);
        com.jd.toplife.base.BaseActivity host = MineScreens.host();
        LiveCenterActivity.startLiveCenter(host);
        LiveCenterActivity center = MineScreens.follow(host);
        MineScreens.await(() -> page(center, 0).getCount() > 0 && page(center, 1).getCount() > 0);
        assertEquals("", ShopRun.last("/discovery/liveList").params.get("offset"));

        ListAdapter videos = page(center, 0);
        assertEquals(3, videos.getCount());
        assertTrue(MineScreens.texts(videos.getView(0, null, null)).contains("Aurel Automatic 40mm 上手"));
        ListAdapter lives = page(center, 1);
        assertEquals(4, lives.getCount());
        assertTrue(MineScreens.texts(lives.getView(0, null, null)).contains("Aurel 新品发布直播"));

        // the room on air opens the live room, the replay the video page
        tapRoom(center, "Aurel 新品发布直播");
        Intent room = shadowOf(center).getNextStartedActivity();
        assertEquals(VideoLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("7001", ((LiveCenterBean) room.getSerializableExtra("LiveCenterBean")).getId());
        tapRoom(center, "Belmont 手袋工坊回看");
        Intent replay = shadowOf(center).getNextStartedActivity();
        assertEquals(VideoVodActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("7002", ((LiveCenterBean) replay.getSerializableExtra("LiveCenterBean")).getId());
    }

    /** A link to the lives' history (JumpHandler's type 104) asks for the videos' page, also of the centre already open on the lives. */
    @Test
    public void aLinkToTheVideosShowsTheVideosPage() throws Exception {
        MineScreens.servers(false);
        BaseActivity host = MineScreens.host();
        LiveCenterActivity.startLiveCenter(host);
        ActivityController<LiveCenterActivity> controller = Robolectric.buildActivity(LiveCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ViewPager pager = controller.get().findViewById(R.id.video_center_viewpager);
        Taps.tap(controller.get().getWindow().getDecorView(), "直播");
        assertEquals(1, pager.getCurrentItem());

        // CLEAR_TOP with SINGLE_TOP hands the link's intent to the open centre
        LiveCenterActivity.startLiveCenterPage(host, LiveCenterActivity.PAGE.VIDEO);
        controller.newIntent(shadowOf(host).getNextStartedActivity());
        assertEquals(0, pager.getCurrentItem());
    }
}
