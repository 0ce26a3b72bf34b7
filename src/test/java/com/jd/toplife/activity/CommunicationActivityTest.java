package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.common.cache.ToastHelper;
import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.deeplink.DeeplinkActivity;
import com.jd.toplife.utils.UserManager;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;
import stubserver.LoginServer;
import stubserver.PayServer;
import stubserver.ShopServer;

/** Paying an order: the order page's link opens CommunicationActivity, which hands the order to the counter. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationActivityTest {

    /**
     * Each test starts signed in, with the shop's data reset and the pay stub answering "not paid"
     * unless the test changes it. Only onSuccess sets the flag, so a refused or failed login just
     * runs settleUntil out for 5 s and the test goes on signed out.
     */
    @Before
    public void signIn() throws InterruptedException {
        ShopServer.start();
        ShopServer.reset();
        PayServer.start();
        PayServer.setPaid(false);
        LoginServer.start();
        // A one-element array, because the anonymous callback can only capture an effectively
        // final local.
        final boolean[] done = {false};
        UserManager.getLoginHelper().loginWithPassword("13800000001", "toplife2026", new OnCommonCallback() {
            public void onSuccess() { done[0] = true; }
            public void onFail(FailResult failResult) { }
            public void onError(String error) { }
        });
        settleUntil(() -> done[0]);
    }

    @After
    public void letTheCounterOpenAgain() {
        // Moves the main looper's clock on a second, so that tasks posted with a delay of up to a
        // second run before the next test opens the counter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper along with the server's answers until the condition holds (at most 5 s). */
    static void settleUntil(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms give 5 s at most. The sleep lets the stub servers' threads answer,
        // and the idle then runs what their answers posted. It returns quietly when time runs out,
        // so callers assert the state afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Activity open(String type, String payId) throws InterruptedException {
        // Type and payId go into the JSON as they are, so they must hold no quote. For example,
        // ("12", "80000002") gives
        // {"des":"communication","params":{"type":"12","payId":"80000002"}}.
        return route(new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.toplife://virtual?params={\"des\":\"communication\",\"params\":{\"type\":\""
                + type + "\",\"payId\":\"" + payId + "\"}}")));
    }

    /** The app's link as DeeplinkActivity routes it: the CommunicationActivity it opens, once it has asked for the pay params. */
    static Activity route(Intent view) throws InterruptedException {
        // setClass hands the view intent straight to DeeplinkActivity, whatever else could resolve
        // it.
        Activity deeplink = Robolectric.buildActivity(DeeplinkActivity.class,
                new Intent(view).setClass(RuntimeEnvironment.getApplication(), DeeplinkActivity.class)).setup().get();
        Intent started = shadowOf(deeplink).getNextStartedActivityForResult().intent;
        // The same start is also recorded as a plain start. Taking it here keeps it from being
        // read by a later getNextStartedActivity.
        shadowOf(deeplink).getNextStartedActivity();
        assertEquals(CommunicationActivity.class.getName(), started.getComponent().getClassName());
        Activity communication = Robolectric.buildActivity(CommunicationActivity.class, started).setup().get();
        // It either finishes on its own (unknown or done order, no WeChat) or starts the counter
        // for result. peek leaves that start for the test to take.
        settleUntil(() -> communication.isFinishing() || shadowOf(communication).peekNextStartedActivityForResult() != null);
        return communication;
    }

    /**
     * Requests are [path, body] pairs. The search runs from the end, so of repeated requests the
     * newest body is returned, and a path never asked fails the test.
     */
    static String lastRequest(String path) {
        List<String[]> requests = PayServer.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i)[0].equals(path)) {
                return requests.get(i)[1];
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** The counter that CommunicationActivity opened, with its first page shown. */
    static CounterActivity counter(ShadowActivity.IntentForResult toCounter) throws InterruptedException {
        assertEquals(CounterActivity.class.getName(), toCounter.intent.getComponent().getClassName());
        CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, toCounter.intent).setup().get();
        // The amount is filled only from the server's answer, so a non-empty amount means the
        // first page is complete.
        settleUntil(() -> counter.findViewById(R.id.jdpay_payinfo_txt_amount) != null
                && ((TextView) counter.findViewById(R.id.jdpay_payinfo_txt_amount)).length() > 0);
        return counter;
    }

    /** Confirms the payment and enters the pay password on the counter's keyboard page. */
    static void confirmWithPassword(CounterActivity counter) throws InterruptedException {
        Taps.tap(counter.findViewById(R.id.jdpay_payinfo_btn_sure));
        // No tap follows the six digits: entering them is what sends the pay in the tests below.
        settleUntil(() -> counter.findViewById(R.id.input_mobile_paypwd) != null);
        ((TextView) counter.findViewById(R.id.input_mobile_paypwd)).setText("112233");
    }

    @Test
    public void anUnpaidOrderIsShownAsNotPaidAndTheCounterEndsCancelled() throws InterruptedException {
        Activity communication = open("12", "80000002");
        ShadowActivity.IntentForResult toCounter = shadowOf(communication).getNextStartedActivityForResult();
        // The params request sends functionId first and the payId right after it.
        assertTrue(lastRequest("/pay/params").startsWith("functionId=jdPayV2&payId=80000002"));
        CounterActivity counter = counter(toCounter);
        assertEquals("4600.00", ((TextView) counter.findViewById(R.id.jdpay_payinfo_txt_amount)).getText().toString());
        assertEquals("Wallet balance", ((TextView) counter.findViewById(R.id.jdpay_payinfo_txt_mode)).getText().toString());

        // The stub still answers "not paid", so the pay is refused with a toast and the counter
        // stays open.
        confirmWithPassword(counter);
        settleUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && ShadowToast.getLatestToast().getView().findViewById(R.id.txt_tip) != null);
        assertTrue(lastRequest("/jdpay/data/pay").contains("\"payChannelId\":\"JDP_BALANCE\""));
        assertEquals("unpaid", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_tip)).getText().toString());
        assertTrue(!counter.isFinishing());

        // The first back leaves the password page for the pay info page. The second ends the
        // counter as cancelled.
        counter.onBackPressed();
        settleUntil(() -> counter.findViewById(R.id.jdpay_payinfo_btn_sure) != null);
        counter.onBackPressed();
        settleUntil(counter::isFinishing);
        assertTrue(counter.isFinishing());
        assertEquals(JDPay.JDPAY_REQUESTCODE, toCounter.requestCode);
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_CANCEL\"}",
                shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT));
        // The counter's result is handed to CommunicationActivity by hand. A cancel makes it
        // finish without a success page.
        shadowOf(communication).receiveResult(toCounter.intent, shadowOf(counter).getResultCode(), shadowOf(counter).getResultIntent());
        assertTrue(communication.isFinishing());
    }

    @Test
    public void aWrongPayPasswordIsRefused() throws InterruptedException {
        // Payments go through here, so the refusal can only come from the password, which differs
        // from the "112233" the stub accepts.
        PayServer.setPaid(true);
        Activity communication = open("12", "80000002");
        CounterActivity counter = counter(shadowOf(communication).getNextStartedActivityForResult());
        Taps.tap(counter.findViewById(R.id.jdpay_payinfo_btn_sure));
        settleUntil(() -> counter.findViewById(R.id.input_mobile_paypwd) != null);
        ((TextView) counter.findViewById(R.id.input_mobile_paypwd)).setText("654321");
        settleUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && ShadowToast.getLatestToast().getView().findViewById(R.id.txt_tip) != null);
        assertTrue(lastRequest("/jdpay/data/pay").contains("\"payChannelId\":\"JDP_BALANCE\""));
        assertEquals("wrong pay password", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_tip)).getText().toString());
        assertTrue(!counter.isFinishing());
    }

    /** Taps the row at the position of a list of the counter's current page. */
    private static void choose(CounterActivity counter, int listId, int position) throws InterruptedException {
        settleUntil(() -> counter.findViewById(listId) != null);
        ListView list = (ListView) counter.findViewById(listId);
        Taps.tapItem(list, position);
        // Picking a row returns to the pay info page, whose confirm button is waited for.
        settleUntil(() -> counter.findViewById(R.id.jdpay_payinfo_btn_sure) != null);
    }

    @Test
    public void anotherChannelWithItsCouponAndInstalmentsIsWhatIsPaidWith() throws InterruptedException {
        Activity communication = open("12", "80000002");
        CounterActivity counter = counter(shadowOf(communication).getNextStartedActivityForResult());
        Taps.tap(counter.findViewById(R.id.layout_change_mode));
        // Row 1 of the channel list is the credit account. Its coupon row 0 takes 10.00 off, so
        // 4600.00 becomes 4590.00, and instalment row 1 is 3 instalments.
        choose(counter, R.id.list_option, 1);
        assertEquals("Credit account", ((TextView) counter.findViewById(R.id.jdpay_payinfo_txt_mode)).getText().toString());
        Taps.tap(counter.findViewById(R.id.jdpay_payinfo_coupon_layout));
        choose(counter, R.id.jdpay_pay_coupon_listview, 0);
        assertEquals("4590.00", ((TextView) counter.findViewById(R.id.jdpay_payinfo_txt_amount)).getText().toString());
        Taps.tap(counter.findViewById(R.id.jdpay_payinfo_fenqi_layout));
        choose(counter, R.id.jdpay_pay_fenqi_listview, 1);
        assertEquals("3 instalments", ((TextView) counter.findViewById(R.id.jdpay_payinfo_txt_fenqi_content)).getText().toString());

        confirmWithPassword(counter);
        // Waits until the newest request is the pay itself, not just any earlier one to that path.
        settleUntil(() -> PayServer.requests().get(PayServer.requests().size() - 1)[0].equals("/jdpay/data/pay"));
        String pay = lastRequest("/jdpay/data/pay");
        assertTrue(pay, pay.contains("\"payChannelId\":\"JDP_BAITIAO\"") && pay.contains("\"planId\":\"3\"")
                && pay.contains("\"couponId\":\"C10\""));
    }

    @Test
    public void aPaidOrderEndsOnItsSuccessPage() throws Exception {
        // until it is paid, the order's page says so, not 支付成功
        try (InputStream in = new URL(System.getProperty("toplife.server") + "/pay/success?payId=80000002").openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("订单未支付") && !page.contains("支付成功"));
        }
        PayServer.setPaid(true);
        Activity communication = open("12", "80000002");
        ShadowActivity.IntentForResult toCounter = shadowOf(communication).getNextStartedActivityForResult();
        CounterActivity counter = counter(toCounter);
        confirmWithPassword(counter);
        // the pay-success circle animates as it is drawn, and the counter ends when it has finished
        Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        // Without the draw each round the animation does not advance, the counter never finishes,
        // and the wait runs out.
        settleUntil(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            if (loading != null && loading.isShowing()) {
                loading.getWindow().getDecorView().draw(new Canvas(frame));
            }
            return counter.isFinishing();
        });
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_SUCCESS\"}",
                shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT));

        shadowOf(communication).receiveResult(toCounter.intent, shadowOf(counter).getResultCode(), shadowOf(counter).getResultIntent());
        settleUntil(communication::isFinishing);
        // After a success the activity asks the shop for the success URL before opening it in
        // WebViewActivity.
        assertTrue(lastRequest("/index.action").contains("getSuccessUrl"));
        Intent success = shadowOf(communication).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(success.getStringExtra("url").endsWith("/pay/success?payId=80000002"));
        try (InputStream in = new URL(success.getStringExtra("url")).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("支付成功") && page.contains("订单号 80000002") && !page.contains("未支付"));
        }
        // the order is paid: a second pay of it is refused as an unknown order's is
        Activity again = open("12", "80000002");
        // The paid order is refused as an unknown one is, so every start taken in the loop below
        // must be something other than the counter.
        settleUntil(again::isFinishing);
        assertTrue(again.isFinishing());
        for (ShadowActivity.IntentForResult started; (started = shadowOf(again).getNextStartedActivityForResult()) != null; ) {
            assertTrue(!CounterActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        }
        // the shop's order is paid: it has left the orders to pay
        BaseActivity host = MineScreens.host();
        // The orders-to-pay list must come back empty, which shows the paid order has left it.
        MyOrderActivity.start(host, "1");
        MyOrderActivity toPay = MineScreens.follow(host);
        MineScreens.await(() -> MineScreens.asked("/orderCenter/list") != null
                && toPay.findViewById(R.id.ll_order_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, toPay.findViewById(R.id.lv_my_order).getVisibility());
    }

    @Test
    public void aFailedPaymentOrARefusedOrderIsToldAsFailed() throws InterruptedException {
        Activity communication = open("12", "80000002");
        ShadowActivity.IntentForResult toCounter = shadowOf(communication).getNextStartedActivityForResult();
        shadowOf(communication).receiveResult(toCounter.intent, 0x0400,
                new Intent().putExtra(JDPay.JDPAY_RESULT, "{\"payStatus\":\"JDP_PAY_FAIL\"}"));
        // One idle is enough: handling a failure needs no server answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(communication.isFinishing());
        assertEquals("支付失败", ToastHelper.messageToastView.getText().toString());

        Activity noOrder = open("12", "80000999");
        // route returned once the activity finished, so no counter was ever started.
        assertTrue(noOrder.isFinishing());
        assertEquals(null, shadowOf(noOrder).getNextStartedActivityForResult());

        // a done order is refused as an unknown one is, even where payments go through: it is not paid again
        PayServer.setPaid(true);
        Activity doneOrder = open("12", "80000001");
        assertTrue(doneOrder.isFinishing());
        assertEquals(null, shadowOf(doneOrder).getNextStartedActivityForResult());
        // 33 is the length of "functionId=jdPayV2&payId=80000001", so the params were still asked
        // for the done order.
        assertEquals("functionId=jdPayV2&payId=80000001", lastRequest("/pay/params").substring(0, 33));
    }

    @Test
    public void aSuccessTheCounterReportsForAnUnpaidOrderOpensNoSuccessPage() throws InterruptedException {
        Activity communication = open("12", "80000002");
        ShadowActivity.IntentForResult toCounter = shadowOf(communication).getNextStartedActivityForResult();
        // The toast view is a static field that outlives earlier toasts. Clearing it makes the
        // assertion below see only this case's message.
        if (ToastHelper.messageToastView != null) {
            ToastHelper.messageToastView.setText("");
        }
        // The stub still has the order unpaid, so the success URL check fails it despite the
        // counter's report.
        shadowOf(communication).receiveResult(toCounter.intent, 0x0400,
                new Intent().putExtra(JDPay.JDPAY_RESULT, "{\"payStatus\":\"JDP_PAY_SUCCESS\"}"));
        settleUntil(communication::isFinishing);
        assertTrue(lastRequest("/index.action").contains("getSuccessUrl"));
        assertEquals("支付失败", ToastHelper.messageToastView.getText().toString());
        for (Intent started; (started = shadowOf(communication).getNextStartedActivity()) != null; ) {
            assertTrue(!WebViewActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void weChatPayNeedsWeChatOnTheDevice() throws InterruptedException {
        // The test device has no WeChat installed, so type "10" ends at once with the toast.
        Activity communication = open("10", "80000002");
        assertTrue(communication.isFinishing());
        assertEquals("抱歉，您尚未安装微信", ToastHelper.messageToastView.getText().toString());
    }
}
