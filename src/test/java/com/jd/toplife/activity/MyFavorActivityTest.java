package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.request.FollowRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MyFavorActivityTest {

    /** Follows 100001 and 100004 as the signed-in user, opens the favourites and returns their list once both show. */
    private static ListView openWithTwoFollowed() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        AtomicInteger answered = new AtomicInteger();
        HttpGroup.FullCallback count = new HttpGroup.FullCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onEnd(DownloadInfo info) {
                answered.incrementAndGet();
            }

            @Override
            public void onError(HttpError error) {
                answered.incrementAndGet();
            }
        };
        FollowRequests.followSku(host, count, "100001");
        MineScreens.await(() -> answered.get() == 1);
        FollowRequests.followSku(host, count, "100004");
        MineScreens.await(() -> answered.get() == 2);

        MyFavorActivity.launch(host);
        MyFavorActivity favors = MineScreens.follow(host);
        ListView list = (ListView) favors.findViewById(R.id.live_video_list);
        MineScreens.await(() -> MineScreens.rows(list).contains("Belmont Travel Handbag"));
        return list;
    }

    @Test
    public void listsTheFollowedProductsAndUnfollowsOne() throws Exception {
        ListView list = openWithTwoFollowed();
        assertTrue(MineScreens.rows(list).contains("Aurel Automatic 40mm"));

        int first = list.getHeaderViewsCount();
        // a long press on the first shown row (its menu)
        View row = list.getChildAt(first - list.getFirstVisiblePosition());
        assertNull(Taps.bringIntoView(row));
        row.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Taps.tap(menu.getContentView().findViewById(R.id.ll_favor_cancel));
        MineScreens.await(() -> !MineScreens.rows(list).contains("Aurel Automatic 40mm"));

        assertEquals("100001", MineScreens.asked("/user/follow/unFollow").getJSONArray("skuIds").getString(0));
        assertTrue(MineScreens.rows(list).contains("Belmont Travel Handbag"));
    }

    /** The menu of another row is opened before the unfollow answers: the row unfollowed is the one that leaves. */
    @Test
    public void anUnfollowAnsweredAfterAnotherRowsMenuOpensRemovesItsOwnRow() throws Exception {
        ListView list = openWithTwoFollowed();

        int first = list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        View row = list.getChildAt(first);
        assertNull(Taps.bringIntoView(row));
        row.performLongClick();
        View cancel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_favor_cancel);
        assertNull(Taps.bringIntoView(cancel));
        cancel.performClick();
        // the second row's menu, before the unfollow's answer comes
        View second = list.getChildAt(first + 1);
        assertNull(Taps.bringIntoView(second));
        second.performLongClick();
        MineScreens.await(() -> !MineScreens.rows(list).contains("Aurel Automatic 40mm") || !MineScreens.rows(list).contains("Belmont Travel Handbag"));

        assertEquals("100001", MineScreens.asked("/user/follow/unFollow").getJSONArray("skuIds").getString(0));
        assertFalse(MineScreens.rows(list).contains("Aurel Automatic 40mm"));
        assertTrue(MineScreens.rows(list).contains("Belmont Travel Handbag"));
    }

    @Test
    public void withoutFollowedProductsTheEmptyStateShows() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        MyFavorActivity.launch(host);
        MyFavorActivity favors = MineScreens.follow(host);
        View empty = favors.findViewById(R.id.noresult_rl);
        MineScreens.await(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(favors.findViewById(R.id.live_video_list).getVisibility() == View.VISIBLE);
    }
}
