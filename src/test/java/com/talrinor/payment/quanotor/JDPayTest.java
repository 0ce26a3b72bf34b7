package com.talrinor.payment.quanotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPaySettingEntranceParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.PayServer;

/** The counter's two entries: an order opens its pay channels, the settings open the pay settings. */
@RunWith(RobolectricTestRunner.class)
public class JDPayTest {

    @Before
    public void startServer() {
        PayServer.start();
        stubserver.ShopServer.reset(); // the order paid is the shop's order 80000002, awaiting payment
        // Each test starts with the order unpaid, whatever an earlier test did.
        PayServer.setPaid(false);
    }

    @After
    public void letTheEntriesOpenAgain() {
        // the entries take no second call until their one-second guard against double taps runs out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static CounterActivity open(Activity host) throws InterruptedException {
        // The started intent is taken off the queue, so open is called once per entry call.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CounterActivity.class.getName(), intent.getComponent().getClassName());
        CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, intent).setup().get();
        // Waits a full 60 × 50 ms = 3 s with no early exit, since the same wait serves both a page
        // that fills and a counter that finishes.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return counter;
    }

    /**
     * Collects shown, non-empty texts depth-first in view order, so the expected lists read top to
     * bottom as on screen.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * Returns only the body of the newest request to the path, and fails if none was sent.
     */
    private static String lastRequest(String path) {
        List<String[]> requests = PayServer.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i)[0].equals(path)) {
                return requests.get(i)[1];
            }
        }
        throw new AssertionError("no request to " + path);
    }

    @Test
    public void anOrderOpensTheCounterWithThePayChannels() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CPOrderPayParam param = new CPOrderPayParam();
        param.appId = "toplife";
        param.payParam = "order-80000002";
        param.setSessionKey("session-1");
        JDPay.pay(host, param);

        CounterActivity counter = open(host);
        // The list must match exactly, in order. Any extra visible text breaks it.
        assertEquals(Arrays.asList("4600.00", "Order 80000002", "Wallet balance", "Confirm payment"),
                texts(counter.getWindow().getDecorView(), new ArrayList<>()));
        assertTrue(lastRequest("/jdpay/data/preparePay").contains("\"payParam\":\"order-80000002\""));
    }

    @Test
    public void aRefusedOrderEndsTheCounterAsFailed() throws InterruptedException {
        PayServer.refuseNext("preparePay", "order expired");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CPOrderPayParam param = new CPOrderPayParam();
        param.appId = "toplife";
        param.payParam = "order-100002";
        param.setSessionKey("session-1");
        JDPay.pay(host, param);

        CounterActivity counter = open(host);
        assertTrue(counter.isFinishing());
        // A failed pay answers 1024, with the status in the JDPAY_RESULT extra.
        assertEquals(1024, shadowOf(counter).getResultCode());
        // Compared as text, so both the key order and the values must match.
        assertEquals("{\"needSuccessPage\":false,\"payStatus\":\"JDP_PAY_FAIL\"}",
                shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT));
    }

    @Test
    public void theSettingsEntryOpensThePaySettings() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CPPaySettingEntranceParam param = new CPPaySettingEntranceParam();
        param.sessionKey = "session-1";
        param.pin = "toplife_user";
        param.mode = "Native";
        JDPay.paySetting(host, param);

        CounterActivity counter = open(host);
        assertEquals(Arrays.asList("Payment settings", "Password-free payment", "Fingerprint payment", "Pay order", "Bracelet payment"),
                texts(counter.getWindow().getDecorView(), new ArrayList<>()));
        assertTrue(lastRequest("/jdpay/sdk/showPayWayList").contains("\"sessionKey\":\"session-1\""));
    }
}
