package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.deeplink.DeeplinkActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.PayServer;

/** Paying the order placed at checkout: its cashier page's pay link opens the counter with that order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashierPageTest {

    @After
    public void letTheCounterOpenAgain() {
        // Runs the main looper on for a second after each test so the next test can open the
        // counter again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The cart's order (two of sku 100002) placed at checkout opens its cashier page; the page is read
     * as the WebView loads it, and its JD Pay link is handed to the page's client as a tap would.
     */
    @Test
    public void theCashierPageOfThePlacedOrderOpensTheCounterWithThatOrder() throws Exception {
        PayServer.start();
        PayServer.setPaid(false);
        RealOrderDetailActivity checkout = RealOrderDetailActivityTest.confirm(true, null);
        Taps.tap(checkout.findViewById(R.id.btn_real_order_detail_submit_trade));
        MineScreens.await(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        // Built by hand from the started intent so the loaded URL can be read right after create,
        // before the page resumes.
        ActivityController<WebViewActivity> opened = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(checkout).getNextStartedActivity()).create();
        WebView web = (WebView) opened.get().findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewActivity cashier = opened.start().resume().visible().get();
        String page;
        // Robolectric's WebView does not fetch pages, so the page is read from the stub server at
        // that URL.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes everything after "orderId=", so the order id must be the URL's last parameter.
        String orderId = url.substring(url.indexOf("orderId=") + "orderId=".length());
        // ¥9200.00 is the cart's two of sku 100002.
        assertTrue(page, page.contains("订单号 " + orderId) && page.contains("¥9200.00") && page.contains("微信支付"));
        Matcher link = Pattern.compile("<a href='([^']*)'>京东支付</a>").matcher(page);
        assertTrue(page, link.find());

        // True means the page's client handled the link itself, here by starting a view intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent view = shadowOf(cashier).getNextStartedActivity();
        shadowOf(cashier).clearNextStartedActivities(); // the screens before the tap are followed already
        // Resolved through the package manager, so this checks the manifest routes the link to
        // DeeplinkActivity.
        assertEquals(DeeplinkActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity communication = CommunicationActivityTest.route(view);
        CounterActivity counter = CommunicationActivityTest.counter(shadowOf(communication).getNextStartedActivityForResult());

        // The pay request carries the placed order's id as payId.
        assertTrue(CommunicationActivityTest.lastRequest("/pay/params").startsWith("functionId=jdPayV2&payId=" + orderId));
        assertEquals("9200.00", ((TextView) counter.findViewById(R.id.jdpay_payinfo_txt_amount)).getText().toString());
        assertTrue(ShopRun.texts(counter.getWindow().getDecorView()).contains("Order " + orderId));
    }
}
