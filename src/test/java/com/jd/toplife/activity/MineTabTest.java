package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

/** The mine tab of a signed-in user: name, level, unread mark, last order, birthday coupons, special rights, footprints. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /** The main screen as the splash opens it, signed in, on the mine tab once the user's name shows. */
    static MainActivity mineTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Taps.tap(main.findViewById(R.id.tab_05));
        MineScreens.await(() -> text(main, R.id.tv_mine_user_name).length() > 0 && text(main, R.id.membership_level_tv).length() > 0);
        return main;
    }

    /** The level notice's answer of the last visit is shown in its own test, not in the next one's setup. */
    @After
    public void showLateAnswers() throws Exception {
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static long count(String path) {
        synchronized (ShopServer.received) {
            return ShopServer.received.stream().filter(r -> r.path.equals(path)).count();
        }
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserTheLevelTheUnreadMarkAndTheLastOrder() throws Exception {
        MineScreens.servers(true);
        MainActivity main = mineTab();
        MineScreens.await(() -> main.findViewById(R.id.msg_new_sign_iv).getVisibility() == View.VISIBLE
                && MineScreens.texts(main.findViewById(R.id.ll_last_order)).contains("Aurel Quartz 36mm"));

        assertEquals("林悦", text(main, R.id.tv_mine_user_name));
        assertTrue(text(main, R.id.membership_level_tv), text(main, R.id.membership_level_tv).contains("金卡会员"));
        assertEquals("年消费满 ¥50000 升级黑卡", text(main, R.id.membership_right_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.msg_new_sign_iv).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_mine_to_user_cards).getVisibility());
        assertNotNull(ShopRun.last("/user/getUser").params.get("pt_key"));
    }

    @Test
    public void theBirthdayCouponsShowOnceAndClosingThemConfirms() throws Exception {
        MineScreens.servers(true);
        MainActivity main = mineTab();
        MineScreens.await(() -> main.findViewById(R.id.iv_birthday_gift).getVisibility() == View.VISIBLE);
        // the level notice's popup comes first, so that the gift's popup is the latest one
        MineScreens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        Taps.tap(main.findViewById(R.id.iv_birthday_gift));

        PopupWindow gift = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String shown = MineScreens.texts(gift.getContentView()) + MineScreens.rows(gift.getContentView().findViewById(R.id.birthday_lv));
        assertTrue(shown, shown.contains("生日快乐") && shown.contains("500") && shown.contains("满5000元使用"));
        Taps.tap(gift.getContentView().findViewById(R.id.close_iv));
        MineScreens.await(() -> ShopRun.last("/coupon/confirmBirthday") != null);
        assertEquals(View.GONE, main.findViewById(R.id.iv_birthday_gift).getVisibility());

        // the next visit asks again and the server has none left for the user
        MainActivity again = mineTab();
        MineScreens.await(() -> count("/coupon/lookBirthdayCoupon") >= 2);
        assertEquals(View.GONE, again.findViewById(R.id.iv_birthday_gift).getVisibility());
    }

    @Test
    public void theFootprintsTabListsTheProductsTheUserOpened() throws Exception {
        MineScreens.servers(true);
        ProductDetailActivityTest.open("100002");
        ProductDetailActivityTest.open("100004");
        MainActivity main = mineTab();
        // the tabs are the list's first row under the header: the user scrolls to them and taps 足迹
        ListView list = (ListView) main.findViewById(R.id.lv_mine);
        list.setSelection(list.getHeaderViewsCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Taps.tap(list, "足迹");
        MineScreens.await(() -> footprints(list).contains("Aurel Quartz 36mm"));

        String rows = footprints(list);
        assertTrue(rows, rows.indexOf("Belmont Travel Handbag") < rows.indexOf("Aurel Quartz 36mm") && !rows.contains("Aurel Automatic 40mm"));
        assertEquals("1", MineScreens.asked("/user/footmark").getString("page"));
    }

    @Test
    public void aLevelChangeIsToldUntilItsNoticeIsClosed() throws Exception {
        MineScreens.servers(true);
        MainActivity main = mineTab();
        MineScreens.await(() -> main.findViewById(R.id.grade_marquee_layout).getVisibility() == View.VISIBLE);
        assertEquals("恭喜您成为金卡会员", text(main, R.id.marquee_content_tv));
        Taps.tap(main.findViewById(R.id.marquee_close_ib));
        MineScreens.await(() -> ShopRun.last("/user/level/closeUpdateFlag") != null);

        // mineTab() waits for the level's answer, which sets the notice
        MainActivity again = mineTab();
        assertEquals(View.GONE, again.findViewById(R.id.grade_marquee_layout).getVisibility());
    }

    /** The rows of the mine tab's list below its tabs (the list's first row). */
    static String footprints(AdapterView<?> list) {
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < rows.getCount(); i++) {
            out.append(MineScreens.texts(rows.getView(i, null, list)));
        }
        return out.toString();
    }
}
