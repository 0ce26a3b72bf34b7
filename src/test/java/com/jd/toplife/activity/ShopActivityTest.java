package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.utils.FloorManager;
import com.jd.toplife.widget.ListenedScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopActivityTest {

    @Before
    public void startServer() throws Exception {
        MineScreens.servers(false);
    }

    /** Opens the shop of a vendor as ShopActivity.launch does and waits for its floors. */
    static ShopActivity open(String venderId) throws InterruptedException {
        Activity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ShopActivity.launch((BaseActivity) from, venderId);
        final ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ShopRun.waitFor(() -> ((LinearLayout) shop.findViewById(R.id.container)).getChildCount() > 1);
        return shop;
    }

    /** Whether the page's scroll view takes a touch (ListenedScrollView.setScrollEnable). */
    static boolean scrolls(ShopActivity shop) {
        ListenedScrollView scroll = shop.findViewById(R.id.rotate_header_scroll_view);
        long now = SystemClock.uptimeMillis();
        return scroll.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void showsTheShopsLogoCategoriesAndFloorsByType() throws Exception {
        final ShopActivity shop = open("1001");
        assertEquals("1001", ShopRun.last("/shop/page").params.get("pageId"));
        assertEquals("1001", ShopRun.last("/shop/info").params.get("venderId"));
        LinearLayout container = shop.findViewById(R.id.container);
        StringBuilder floors = new StringBuilder();
        for (int i = 1; i < container.getChildCount() - 1; i++) {
            floors.append(container.getChildAt(i).getClass().getSimpleName()).append(' ');
        }
        // types 12, 13, 14, 16: the image floor, the spacer, and the two image floors
        assertEquals("StoneModel13 StoneModel12 StoneModel14 StoneModel16 ", floors.toString());
        View topBar = container.getChildAt(0);
        assertEquals(View.VISIBLE, topBar.findViewById(R.id.logo_img).getVisibility());
        assertEquals(View.INVISIBLE, topBar.findViewById(R.id.search).getVisibility());
        // one of the two categories is flagged to show in the grid
        assertEquals(1, ((GridView) shop.findViewById(R.id.child_category_layout)).getAdapter().getCount());
        assertTrue(scrolls(shop));
        // the status bar takes the logo's colour once it has loaded
        ShopRun.waitFor(() -> shop.getWindow().getStatusBarColor() == 0xFF4282C6);
        assertEquals(0xFF4282C6, shop.getWindow().getStatusBarColor());
    }

    @Test
    public void aShopWithoutContentFloorsDoesNotScroll() throws Exception {
        ShopActivity shop = open("1002");
        assertFalse(scrolls(shop));
    }

    /** Adds a floor of the shop page's answer to the open shop as its page does (FloorManager.addFloor). */
    static View addFloor(ShopActivity shop, String floorJson) throws InterruptedException {
        LinearLayout container = shop.findViewById(R.id.container);
        FirstPageBean.Floor floor = new Gson().fromJson(floorJson, FirstPageBean.Floor.class);
        FloorManager.getInstance("ShopActivity").addFloor(container, floor, shop, false, null, "3001", "1001", null, false, "Aurel");
        ShopRun.waitFor(500, () -> false);
        return container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void aCarouselFloorWithoutItemsIsAddedAsAnEmptyCarousel() throws Exception {
        ShopActivity shop = open("1001");
        View floor = addFloor(shop, "{\"floorType\":6,\"name\":\"新品\"}");
        assertEquals("StoneModel6", floor.getClass().getSimpleName());
        assertFalse(shop.isFinishing());
    }

    @Test
    public void tappingASlideWithoutActionsLeavesTheShopPageOpen() throws Exception {
        ShopActivity shop = open("1001");
        View floor = addFloor(shop, "{\"floorType\":6,\"items\":[{\"itemType\":1,\"aspectRatio\":\"2\",\"status\":\"1\",\"action\":[]}]}");
        Taps.tap(floor.findViewById(R.id.image));
        assertEquals(null, shadowOf(shop).getNextStartedActivity());
        assertFalse(shop.isFinishing());
    }

    @Test
    public void aVolumeKeyLeavesTheShopPageOpen() throws Exception {
        ShopActivity shop = open("1001");
        shop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(shop.isFinishing());
    }

    @Test
    public void theMoreMenusContactAsksForTheServicePageAndElseOffersTheServicePhone() throws Exception {
        PrefUtils.putString("tel", "400-600-8000");
        ShopActivity shop = open("1001");
        Taps.tap(shop.findViewById(R.id.more));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Taps.tap(menu.getContentView().findViewById(R.id.tv_shop_more_contact));
        ShopRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("1001", ShopRun.last("/help/serviceUrl").params.get("venderId"));
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(ShopRun.texts(call.getWindow().getDecorView()).contains("400-600-8000"));
    }

    @Test
    public void aSubShopAsksForItsShopInfoByTheVendorItsPageNames() throws Exception {
        Activity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ShopActivity.launchSubShop((BaseActivity) from, "5001");
        Robolectric.buildActivity(ShopActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        ShopRun.waitFor(() -> ShopRun.last("/shop/info") != null);
        assertEquals("5001", ShopRun.last("/shop/subShop").params.get("subShopId"));
        assertEquals("1002", ShopRun.last("/shop/info").params.get("venderId"));
    }

    @Test
    public void aShopWithAnOnlineServiceOpensItsPageAfterSignIn() throws Exception {
        ShopActivity shop = open("1002");
        Taps.tap(shop.findViewById(R.id.more));
        Taps.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_shop_more_contact));
        ShopRun.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        android.content.Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(com.jd.toplife.login.LoginActivity.class.getName(), next.getComponent().getClassName());
        android.content.Intent after = next.getParcelableExtra("after_login");
        assertEquals(WebViewActivity.class.getName(), after.getComponent().getClassName());
        assertEquals(System.getProperty("toplife.server") + "/help/chat?venderId=1002&clientType=m", after.getStringExtra("url"));
    }
}
