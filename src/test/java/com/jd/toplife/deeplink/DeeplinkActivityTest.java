package com.jd.toplife.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jd.app.AppConfig;
import com.jd.toplife.activity.MineScreens;
import com.jd.toplife.activity.ShopRun;
import com.jd.toplife.receiver.TLMessageIntentService;

import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PayServer;
import stubserver.ShopServer;

/** The app's links ({"des":..., "params":{...}}, as a push message's extras carry them) open the screen of their route. */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkActivityTest {

    /** des, its params, the screen it opens, and a request that the screen makes with them (path, what it carries) or none. */
    private static final String[][] ROUTES = {
            {"home", "{\"index\":\"0\"}", "activity.MainActivity"},
            {"detail", "{\"skuId\":\"100002\"}", "activity.ProductDetailActivity", "/sku/app/all", "100002"},
            {"shop", "{\"venderId\":\"1001\"}", "activity.ShopActivity", "/shop/page", "pageId=1001"},
            {"shopcategory", "{\"shopId\":\"3001\",\"venderId\":\"1001\"}", "activity.ShopCategoryActivity"},
            {"web", "{\"url\":\"{host}/help/about.html\"}", "activity.WebViewActivity"},
            {"search", "{\"keyword\":\"Aurel\"}", "activity.GoodsListActivity", "/s/wares", "Aurel"},
            {"cart", "{}", "activity.ShoppingCartActivity", "/cart/1/do", ""},
            {"share", "{\"title\":\"Aurel Quartz 36mm\",\"url\":\"{host}/item.html?skuId=100002\"}", "activity.ShareActivity"},
            {"live", "{\"roomId\":\"5001\"}", "activity.VideoLiveActivity"},
            {"vod", "{\"roomNumber\":\"6001\",\"status\":\"99\"}", "activity.VideoVodActivity"},
            {"videocenter", "{}", "activity.LiveCenterActivity"},
            {"orderlist", "{}", "activity.MyOrderActivity", "/orderCenter/list", ""},
            {"videoplay", "{\"url\":\"{host}/video/intro.mp4\"}", "activity.VideoPlayerActivity"},
            {"scan", "{}", "scan.qrcode.activity.ScanActivity"},
            {"communication", "{\"type\":\"12\",\"payId\":\"80000002\"}", "activity.CommunicationActivity"},
            {"ask4service", "{\"type\":\"1\"}", "activity.CSActivity"},
            {"h5rightslist", "{}", "activity.MemberCardsNewActivity"},
            {"h5detailrights", "{}", "activity.MemberCardsNewActivity"},
            {"searchhistory", "{}", "activity.SearchActivity"},
            {"couponlist", "{}", "activity.MyCouponActivity"},
    };

    /** DeeplinkActivity opened with the push's link of these extras; it has finished. */
    private static Activity open(String extras) {
        Intent link = TLMessageIntentService.createStartIntent(RuntimeEnvironment.getApplication(), extras);
        Activity deeplink = Robolectric.buildActivity(DeeplinkActivity.class, link).setup().get();
        assertTrue(deeplink.isFinishing());
        return deeplink;
    }

    @Test
    public void eachRouteOpensItsScreenWithTheLinksParams() throws Exception {
        MineScreens.servers(true);
        PayServer.start();
        AppConfig.selectedTabIndex = -1; // a fresh process: no sign-up has just asked for the coupons' popup
        for (String[] route : ROUTES) {
            JSONObject params = new JSONObject(route[1].replace("{host}", System.getProperty("toplife.server")));
            Activity deeplink = open(new JSONObject().put("des", route[0]).put("params", params).toString());
            Intent started = shadowOf(deeplink).getNextStartedActivity();
            // the screens opened before may start theirs later (the counter after its pay params)
            while (started != null && !(started.getData() != null && route[0].equals(started.getData().getLastPathSegment()))) {
                started = shadowOf(deeplink).getNextStartedActivity();
            }
            String screen = "com.jd.toplife." + route[2];
            assertEquals(route[0], screen, started.getComponent().getClassName());
            Uri data = started.getData();
            assertEquals(route[0], data.getLastPathSegment());
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                assertEquals(route[0] + " " + key, params.getString(key), started.getStringExtra(key));
                assertEquals(route[0] + " " + key, params.getString(key), data.getQueryParameter(key));
            }
            ShopServer.received.clear();
            Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), started).setup();
            if (route.length > 3) {
                ShopRun.waitFor(() -> ShopRun.last(route[3]) != null);
                assertTrue(route[0], ShopRun.last(route[3]).params.toString().contains(route[4]));
            }
        }
    }

    /** "dail" dials the link's number; a des with no route opens nothing. */
    @Test
    public void dailDialsItsNumberAndAnUnknownDesOpensNothing() throws Exception {
        Intent dial = shadowOf(open("{\"des\":\"dail\",\"params\":{\"tel\":\"4006008000\"}}")).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4006008000", dial.getDataString());
        assertNull(shadowOf(open("{\"des\":\"nowhere\",\"params\":{\"skuId\":\"100002\"}}")).getNextStartedActivity());
    }

    /** A link of the app's scheme that carries no params opens nothing and closes. */
    @Test
    public void aLinkWithoutParamsOpensNothing() throws Exception {
        Activity deeplink = Robolectric.buildActivity(DeeplinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.toplife://virtual"))).setup().get();
        assertTrue(deeplink.isFinishing());
        assertNull(shadowOf(deeplink).getNextStartedActivity());
    }
}
