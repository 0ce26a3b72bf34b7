package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jd.common.cache.ApiConfig;
import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.OrderInfo;
import com.jd.toplife.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Loopback;
import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Test
    public void listsTheUsersOrdersAndOpensOneWithItsLines() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        MyOrderActivity.start(host, "4096");
        MyOrderActivity orders = MineScreens.follow(host);
        ListView list = (ListView) orders.findViewById(R.id.lv_my_order);
        MineScreens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

        assertEquals(View.VISIBLE, list.getVisibility());
        String rows = MineScreens.rows(list);
        assertTrue(rows, rows.contains("Aurel Quartz 36mm") && rows.contains("21700.00"));
        JSONObject asked = MineScreens.asked("/orderCenter/list");
        assertEquals("4096", asked.getString("orderType"));
        assertEquals("1", asked.getString("page"));

        int position = 0;
        while (!(list.getItemAtPosition(position) instanceof OrderInfo) || ((OrderInfo) list.getItemAtPosition(position)).getOrderId() != 80000001L) {
            position++;
        }
        Taps.tapItem(list, position);
        OrderDetailActivity detail = MineScreens.follow(orders);
        View goods = detail.findViewById(R.id.lv_order_detail_goods);
        MineScreens.await(() -> ((ListView) goods).getAdapter() != null);
        String lines = MineScreens.rows((ListView) goods);
        assertTrue(lines, lines.contains("Aurel Automatic 40mm") && lines.contains("Belmont Leather Handbag"));
        assertTrue(MineScreens.texts(detail.findViewById(R.id.tv_order_detail_user_name)).contains("Li Lei"));
    }

    @Test
    public void aFilterWithoutOrdersShowsItsTitleAndTheNoDataLayout() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        MyOrderActivity.start(host, "-1");
        MyOrderActivity orders = MineScreens.follow(host);
        MineScreens.await(() -> MineScreens.asked("/orderCenter/list") != null
                && orders.findViewById(R.id.ll_order_no_data).getVisibility() == View.VISIBLE);

        assertEquals("-1", MineScreens.asked("/orderCenter/list").getString("orderType"));
        assertEquals(View.GONE, orders.findViewById(R.id.lv_my_order).getVisibility());
        assertTrue(MineScreens.texts(orders.getWindow().getDecorView()).contains("已取消"));
    }

    @Test
    public void withoutASignedInUserTheOrdersWaitForTheLogin() throws Exception {
        MineScreens.servers(false);
        BaseActivity host = MineScreens.host();
        MyOrderActivity.start(host, "4096");

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShopServer.received.isEmpty());
    }

    @Test
    public void theTitleFilterReloadsTheOrdersOfTheChosenType() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        MyOrderActivity.start(host, "4096");
        MyOrderActivity orders = MineScreens.follow(host);
        ListView list = (ListView) orders.findViewById(R.id.lv_my_order);
        MineScreens.await(() -> MineScreens.rows(list).contains("Aurel Quartz 36mm"));

        Taps.tap(orders.findViewById(R.id.txt_actionbar_title));
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) filter.getContentView().findViewById(R.id.lv_pop_my_order);
        Taps.tapItem(types, 3);
        MineScreens.await(() -> !MineScreens.rows(list).contains("Aurel Quartz 36mm"));

        assertEquals("1024", MineScreens.asked("/orderCenter/list").getString("orderType"));
        assertEquals("1", MineScreens.asked("/orderCenter/list").getString("page"));
        assertTrue(MineScreens.rows(list).contains("21700.00"));
        assertTrue(MineScreens.texts(orders.getWindow().getDecorView()).contains("已完成"));
    }

    /** A refresh that fails (no network) ends, so the list can be pulled again and reloads. */
    @Test
    public void aFailedRefreshEndsSoTheListCanBePulledAgain() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        MyOrderActivity.start(host, "4096");
        MyOrderActivity orders = MineScreens.follow(host);
        ListView list = (ListView) orders.findViewById(R.id.lv_my_order);
        MineScreens.await(() -> MineScreens.rows(list).contains("Aurel Quartz 36mm"));
        ShopServer.received.clear();

        System.setProperty(Loopback.SETTING, "http://127.0.0.1:1");
        ApiConfig.refreshApiHost();
        try {
            pullDown(list);
            MineScreens.await(() -> ShadowToast.getLatestToast() != null);
        } finally {
            Loopback.start();
            ApiConfig.refreshApiHost();
        }
        assertEquals("您的网络在开小差哦", MineScreens.texts(ShadowToast.getLatestToast().getView()).trim());
        assertTrue(MineScreens.texts(list).contains("下拉刷新"));

        pullDown(list);
        MineScreens.await(() -> MineScreens.asked("/orderCenter/list") != null);
        assertEquals("1", MineScreens.asked("/orderCenter/list").getString("page"));
        assertTrue(MineScreens.rows(list).contains("Aurel Quartz 36mm"));
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
    }
}
