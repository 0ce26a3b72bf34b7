package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    @Before
    public void startServer() throws Exception {
        ShopServer.start();
        ShopServer.reset();
        // A fresh process: the double-tap guard keeps the last tap's time, and an earlier test's
        // tap (on the clock that each test starts again) would make this test's first tap a double.
        java.lang.reflect.Field lastClick = com.jd.toplife.utils.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    /** Opens the product page as ProductDetailActivity.launch does and waits for its detail. */
    static ProductDetailActivity open(String skuId) throws InterruptedException {
        Activity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ProductDetailActivity.launch((com.jd.toplife.base.BaseActivity) from, skuId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        final ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        ShopRun.waitFor(() -> page.findViewById(R.id.tv_product_name) != null
                && ((TextView) page.findViewById(R.id.tv_product_name)).getText().length() > 0);
        return page;
    }

    @Test
    public void showsTheProductTheServerAnswers() throws Exception {
        ProductDetailActivity page = open("100002");
        assertEquals("100002", new org.json.JSONObject(java.net.URLDecoder.decode(ShopRun.last("/sku/app/all").params.get("body"), "UTF-8")).getString("sku"));
        assertEquals("Aurel Quartz 36mm", ((TextView) page.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("加入购物车", ((TextView) page.findViewById(R.id.btn_add_shop_car)).getText().toString());
    }

    @Test
    public void aProductTheServerDoesNotKnowClosesThePageForTheErrorPage() throws Exception {
        Activity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ProductDetailActivity.launch((com.jd.toplife.base.BaseActivity) from, "999999");
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ShopRun.waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(NetErrorActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addsTheSkuToTheCartAndTheCartListsAndSumsIt() throws Exception {
        final ProductDetailActivity page = open("100002");
        Taps.tap(page.findViewById(R.id.btn_add_shop_car));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Taps.tap(pop.getContentView().findViewById(R.id.btn_add_shop_car_order_detail));
        ShopRun.waitFor(() -> ShopRun.last("/cart/2/do") != null);
        assertEquals("100002", ShopRun.lastBody("/cart/2/do").getJSONArray("skus").getJSONObject(0).getString("id"));
        // The badge asks the server for the count after the add animation.
        final TextView badge = page.findViewById(R.id.product_cart_num_tv);
        ShopRun.waitFor(() -> "1".contentEquals(badge.getText()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        Taps.tap(page.findViewById(R.id.iv_profile_shopping_car));
        Intent next = shadowOf(page).getNextStartedActivity();
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, next).setup().get();
        final ExpandableListView lines = cart.findViewById(R.id.expandable_listview);
        ShopRun.waitFor(() -> lines.getExpandableListAdapter() != null && lines.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = lines.getExpandableListAdapter();
        assertEquals(1, adapter.getChildrenCount(0));
        View line = adapter.getChildView(0, 0, true, null, lines);
        assertTrue(ShopRun.texts(line.findViewById(R.id.product_name)).startsWith("Aurel Quartz 36mm"));
        assertEquals("4,600.00", ((TextView) cart.findViewById(R.id.total_price)).getText().toString());
        assertEquals("去结算 (1)", ((TextView) cart.findViewById(R.id.jiesuan)).getText().toString());
    }

    @Test
    public void confirmingTheCountDialogUntouchedKeepsTheLinesCount() throws Exception {
        addElsewhere("100002", 2);
        final ProductDetailActivity page = open("100002");
        Taps.tap(page.findViewById(R.id.iv_profile_shopping_car));
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        final ExpandableListView lines = cart.findViewById(R.id.expandable_listview);
        ShopRun.waitFor(() -> lines.findViewById(R.id.product_num_edit) != null);
        Taps.tap(cart.findViewById(R.id.navigation_right_btn));
        Taps.tap(lines.findViewById(R.id.product_num_edit));
        // the user confirms the count dialog without typing or stepping
        Taps.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_del_yes));
        View line = lines.getExpandableListAdapter().getChildView(0, 0, true, null, lines);
        assertEquals("2", ((TextView) line.findViewById(R.id.product_num_edit)).getText().toString());
    }

    /** Adds qty of the sku to the server's cart as another session of the user would. */
    private static void addElsewhere(String skuId, int qty) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("toplife.server") + "/cart/2/do").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("body=" + URLEncoder.encode("{\"skus\":[{\"id\":\"" + skuId + "\",\"num\":" + qty + "}]}", "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void afterTheShareScreenTheCartIsLoadedAgainOnTheNextReturn() throws Exception {
        addElsewhere("100002", 1);
        Activity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ShoppingCartActivity.launch((com.jd.toplife.base.BaseActivity) from);
        ActivityController<ShoppingCartActivity> shown = Robolectric.buildActivity(ShoppingCartActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        final TextView settle = shown.get().findViewById(R.id.jiesuan);
        ShopRun.waitFor(() -> "去结算 (1)".contentEquals(settle.getText()));
        // to the edit mode's share screen and back
        Taps.tap(shown.get().getWindow().getDecorView(), "编辑");
        Taps.tap(shown.get().findViewById(R.id.share_btn));
        shown.pause().stop().restart().start().resume();
        // one more is added elsewhere; the next return to the cart shows it
        addElsewhere("100002", 1);
        shown.pause().stop().restart().start().resume();
        ShopRun.waitFor(() -> "去结算 (2)".contentEquals(settle.getText()));
        assertEquals("去结算 (2)", settle.getText().toString());
    }

    @Test
    public void aRefusedAddLeavesTheCartAndItsBadgeAsTheyWere() throws Exception {
        addElsewhere("100004", 3);
        final ProductDetailActivity page = open("100004");
        final TextView badge = page.findViewById(R.id.product_cart_num_tv);
        ShopRun.waitFor(() -> "3".contentEquals(badge.getText()));
        int asked = ShopServer.received.size();

        Taps.tap(page.findViewById(R.id.btn_add_shop_car));
        Taps.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_add_shop_car_order_detail));
        ShopRun.waitFor(() -> ShopServer.received.size() > asked);
        // What a success would start in the next second: the add popup, then the count's request.
        ShopRun.waitFor(1500, () -> false);
        // The server refuses a fourth of the three in stock: the page asks for no new count.
        assertTrue(ShopServer.received.indexOf(ShopRun.last("/cart/2/do")) >= asked);
        assertTrue(ShopServer.received.indexOf(ShopRun.last("/cart/9/do")) < asked);
        assertEquals("3", badge.getText().toString());
    }
}
