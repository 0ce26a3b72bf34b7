package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

/** The product page's spec sheet: colours and sizes across the skus of a model, their stock in the delivery area, the activity rules. */
@RunWith(RobolectricTestRunner.class)
public class ProductSpecTest {

    @Before
    public void servers() throws Exception {
        MineScreens.servers(true);
        java.lang.reflect.Field lastClick = com.jd.toplife.utils.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    /** The view in v's tree that shows text. */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Posts a form body to the shop server as the signed-in user's other session would. */
    static void post(String path, String body) throws Exception {
        String key = com.jd.toplife.utils.UserManager.getLoginHelper().getA2();
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("toplife.server") + path + "?pt_key=" + key).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("body=" + URLEncoder.encode(body, "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void choosingAColourOpensItsSkuWithItsStockInTheChosenArea() throws Exception {
        post("/address/get", "{\"operate\":16,\"name\":\"Li\",\"mobile\":\"13800000001\",\"provinceId\":2,\"cityId\":2813,\"countyId\":0,\"townId\":0,\"addressDetail\":\"1 Example Road\"}");
        final ProductDetailActivity page = ProductDetailActivityTest.open("100003");
        final TextView add = page.findViewById(R.id.btn_add_shop_car);
        // The Black bag is out of stock, its bound Tan spu is not: the page offers the cart.
        ShopRun.waitFor(() -> "加入购物车".contentEquals(add.getText()));
        assertEquals("3101,3102", ShopRun.last("/stock/spus").params.get("spuIds"));
        Taps.tap(add);
        final View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final TextView confirm = sheet.findViewById(R.id.btn_add_shop_car_order_detail);
        assertEquals("查看相似", confirm.getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btn_add_shop_car_order_detail_arrive).getVisibility());

        // The colours come with their stock (stock/skus).
        ShopRun.waitFor(() -> find(sheet.findViewById(R.id.ll_good_attr), "Tan") != null);
        Taps.tap(sheet.findViewById(R.id.ll_good_attr), "Tan");
        ShopRun.waitFor(() -> "确定".contentEquals(confirm.getText()));
        assertEquals("100004", ShopRun.last("/stock/skus").params.get("skuIds"));
        assertEquals("商品编号: 100004", ((TextView) sheet.findViewById(R.id.sku)).getText().toString());
        assertEquals("Belmont Travel Handbag", ((TextView) page.findViewById(R.id.tv_product_name)).getText().toString());

        // The delivery address: the Tan bag has none in stock in Shanghai.
        Taps.tap(sheet.findViewById(R.id.address_layout));
        Intent pick = shadowOf(page).getNextStartedActivity();
        ShopCarAddressListActivity list = Robolectric.buildActivity(ShopCarAddressListActivity.class, pick).setup().get();
        final ListView rows = list.findViewById(R.id.listview);
        ShopRun.waitFor(() -> rows.getAdapter().getCount() > 0);
        Taps.tapItem(rows, 0);
        assertTrue(list.isFinishing());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        ShopRun.waitFor(() -> "查看相似".contentEquals(confirm.getText()));
        assertEquals("2-2813-0-0", ShopRun.last("/sku/app/all").params.get("areas"));
        assertTrue(((TextView) sheet.findViewById(R.id.tv_address_shop_car)).getText().toString().startsWith("送至：上海 徐汇区"));

        // The activity rule of the sku's return coupon.
        Taps.tap(sheet.findViewById(R.id.tv_coupon_rule));
        ActiveRuleActivity rule = Robolectric.buildActivity(ActiveRuleActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        assertEquals(format.format(new Date(1767225600000L)) + "开始", ((TextView) rule.findViewById(R.id.tv_buy_start_time)).getText().toString());
        assertEquals(format.format(new Date(1801353600000L)) + "结束", ((TextView) rule.findViewById(R.id.tv_end_order_time)).getText().toString());
    }

    /** The product detail dialog's sheet: a refused add (the cart already holds the stock) is no success. */
    @Test
    public void aRefusedAddFromTheDetailDialogShowsNoSuccess() throws Exception {
        post("/cart/2/do", "{\"skus\":[{\"id\":\"100004\",\"num\":3}]}");
        final ProductDetailNewActivity page = openPage("100004", "Belmont Travel Handbag");
        Taps.tap(page.findViewById(R.id.tv_watch_product_detail));
        ShopRun.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("productDetailDialogFragment") != null);
        android.support.v4.app.DialogFragment detail = (android.support.v4.app.DialogFragment)
                page.getSupportFragmentManager().findFragmentByTag("productDetailDialogFragment");
        Taps.tap(detail.getDialog().findViewById(R.id.btn_add_shop_car));
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final TextView confirm = sheet.getContentView().findViewById(R.id.btn_add_shop_car_order_detail);
        ShopRun.waitFor(() -> "确定".contentEquals(confirm.getText()));
        int asked = ShopServer.received.size();
        Taps.tap(confirm);
        ShopRun.waitFor(() -> ShopServer.received.indexOf(ShopRun.last("/cart/2/do")) >= asked);
        ShopRun.waitFor(1500, () -> false);
        // The server refuses a fourth of the three in stock: its reason shows, no success after it.
        assertTrue(ShopServer.received.indexOf(ShopRun.last("/cart/2/do")) >= asked);
        assertEquals("库存不足", ShopRun.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()));
    }

    /** ProductDetailNewActivity opened on sku, once it shows name. */
    private static ProductDetailNewActivity openPage(String sku, final String name) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductDetailNewActivity.class).putExtra("sku", sku);
        final ProductDetailNewActivity page = Robolectric.buildActivity(ProductDetailNewActivity.class, open).setup().get();
        ShopRun.waitFor(() -> name.contentEquals(((TextView) page.findViewById(R.id.tv_product_name)).getText()));
        return page;
    }

    /** The product detail dialog of ProductDetailNewActivity, opened on sku once the page shows name. */
    private static android.support.v4.app.DialogFragment openDetailDialog(String sku, final String name) throws Exception {
        final ProductDetailNewActivity page = openPage(sku, name);
        ShopRun.waitFor(() -> ShopRun.last("/diviner") != null);
        ShopRun.waitFor(500, () -> false);
        Taps.tap(page.findViewById(R.id.tv_watch_product_detail));
        ShopRun.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("productDetailDialogFragment") != null);
        ShopRun.waitFor(500, () -> false);
        return (android.support.v4.app.DialogFragment) page.getSupportFragmentManager().findFragmentByTag("productDetailDialogFragment");
    }

    /** The detail dialog's sheet after an add that the network lost: the network's toast, and the sheet opens again ready, not loading. */
    @Test
    public void anAddLostToTheNetworkLeavesTheDetailDialogsSheetReady() throws Exception {
        android.support.v4.app.DialogFragment detail = openDetailDialog("100004", "Belmont Travel Handbag");
        View add = detail.getDialog().findViewById(R.id.btn_add_shop_car);
        Taps.tap(add);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final TextView confirm = sheet.getContentView().findViewById(R.id.btn_add_shop_car_order_detail);
        ShopRun.waitFor(() -> "确定".contentEquals(confirm.getText()));
        String server = stubserver.Loopback.url();
        System.setProperty(stubserver.Loopback.SETTING, "http://127.0.0.1:1");
        com.jd.common.cache.ApiConfig.refreshApiHost();
        try {
            Taps.tap(confirm);
            ShopRun.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                    && "您的网络在开小差哦".equals(ShopRun.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView())));
        } finally {
            System.setProperty(stubserver.Loopback.SETTING, server);
            com.jd.common.cache.ApiConfig.refreshApiHost();
        }
        assertEquals("您的网络在开小差哦", ShopRun.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()));
        Taps.tap(add);
        assertTrue(sheet.isShowing());
        assertEquals(View.GONE, sheet.getContentView().findViewById(R.id.loading_layout).getVisibility());
    }

    /** A product with three recommendations: the detail dialog's footer shows their one page. */
    @Test
    public void theDetailDialogShowsAPageOfThreeRecommendations() throws Exception {
        java.lang.reflect.Field field = ShopServer.class.getDeclaredField("catalogue");
        field.setAccessible(true);
        org.json.JSONObject catalogue = (org.json.JSONObject) field.get(null);
        org.json.JSONArray products = catalogue.getJSONArray("products");
        // the shop holds four products: the page's and three to recommend
        org.json.JSONArray four = new org.json.JSONArray();
        for (int i = 0; i < 4; i++) {
            four.put(products.get(i));
        }
        catalogue.put("products", four);
        try {
            android.support.v4.app.DialogFragment detail = openDetailDialog("100004", "Belmont Travel Handbag");
            final android.support.v4.view.ViewPager pager = detail.getDialog().findViewById(R.id.product_viewpager_order_detail);
            ShopRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
            assertEquals(1, pager.getAdapter().getCount());
            ShopRun.waitFor(() -> find(pager, "Aurel Automatic 40mm") != null);
            assertTrue(find(pager, "Aurel Automatic 40mm") != null);
            assertTrue(find(pager, "Belmont Leather Handbag") != null);
            assertTrue(find(pager, "Aurel Quartz 36mm") != null);
        } finally {
            catalogue.put("products", products);
        }
    }

    /** ProductDetailNewActivity's own sheet: a refused add (the cart already holds the stock) is no success, and the sheet stays. */
    @Test
    public void aRefusedAddFromTheNewProductPagesSheetShowsNoSuccess() throws Exception {
        post("/cart/2/do", "{\"skus\":[{\"id\":\"100004\",\"num\":3}]}");
        final ProductDetailNewActivity page = openPage("100004", "Belmont Travel Handbag");
        Taps.tap(page.findViewById(R.id.btn_add_shop_car));
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int asked = ShopServer.received.size();
        Taps.tap(sheet.getContentView().findViewById(R.id.btn_stock_add_cart));
        ShopRun.waitFor(() -> ShopServer.received.indexOf(ShopRun.last("/cart/2/do")) >= asked);
        ShopRun.waitFor(1500, () -> false);
        // The server refuses a fourth of the three in stock: its reason shows, no success after it.
        assertEquals("库存不足", ShopRun.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()));
        assertTrue(sheet.isShowing());
        assertEquals(View.VISIBLE, sheet.getContentView().findViewById(R.id.btn_stock_add_cart).getVisibility());
    }

    /** ProductDetailNewActivity's own sheet: the quantity stepped up to three is the quantity added. */
    @Test
    public void theNewProductPagesSheetAddsTheQuantityChosen() throws Exception {
        final ProductDetailNewActivity page = openPage("100002", "Aurel Quartz 36mm");
        Taps.tap(page.findViewById(R.id.btn_add_shop_car));
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Taps.tap(sheet.findViewById(R.id.tv_stock_plus));
        Taps.tap(sheet.findViewById(R.id.tv_stock_plus));
        assertEquals("3", ((TextView) sheet.findViewById(R.id.tv_stock_num)).getText().toString());
        int asked = ShopServer.received.size();
        Taps.tap(sheet.findViewById(R.id.btn_stock_add_cart));
        ShopRun.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && "已加入购物车".equals(ShopRun.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView())));
        assertTrue(ShopServer.received.indexOf(ShopRun.last("/cart/2/do")) >= asked);
        assertEquals(3, ShopRun.lastBody("/cart/2/do").getJSONArray("skus").getJSONObject(0).getInt("num"));
    }
}
