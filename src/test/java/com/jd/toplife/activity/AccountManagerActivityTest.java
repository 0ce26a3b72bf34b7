package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.utils.UserManager;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;
import stubserver.GeneralPayServer;
import stubserver.LoginServer;
import stubserver.PayServer;

/** The pay settings row of the account screen opens the counter's pay settings for the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    /** Runs the main looper along with the servers' answers until the condition holds (at most 5 s). */
    private static void settleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 turns of 50 ms, about 5 s; the condition is checked before the first sleep,
        // and a timeout does not fail here, so the caller's next assertion reports it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The sleep gives the server threads real time; idle() runs what they have posted to
            // the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> texts(View view, List<String> into) {
        // Empty texts are skipped; the depth-first order is the order the assertions compare.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    @After
    public void letTheCounterOpenAgain() {
        // the counter's entries take no second call until their one-second guard against double taps runs out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The settings' signed-in account on the counter's pay-settings screen. */
    private static CounterActivity openPaySettings() throws InterruptedException {
        PayServer.start();
        LoginServer.start();
        // An array, so the anonymous callback can set it.
        final boolean[] done = {false};
        UserManager.getLoginHelper().loginWithPassword("13800000001", "toplife2026", new OnCommonCallback() {
            public void onSuccess() { done[0] = true; }
            // A failed sign-in leaves done false, so settleUntil runs its full 5 s and the steps
            // below fail.
            public void onFail(FailResult failResult) { }
            public void onError(String error) { }
        });
        settleUntil(() -> done[0]);
        AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        Taps.tap(account.findViewById(R.id.jd_pay_settings));

        // The click runs synchronously in Taps.tap, so the start is already recorded; without one,
        // started is null.
        Intent started = shadowOf(account).getNextStartedActivity();
        assertEquals(CounterActivity.class.getName(), started.getComponent().getClassName());
        CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, started).setup().get();
        // Waits for at least five texts before the exact list below is compared, in order.
        settleUntil(() -> texts(counter.getWindow().getDecorView(), new ArrayList<>()).size() >= 5);
        assertEquals(Arrays.asList("Payment settings", "Password-free payment", "Fingerprint payment", "Pay order", "Bracelet payment"),
                texts(counter.getWindow().getDecorView(), new ArrayList<>()));
        List<String[]> requests = PayServer.requests();
        // The last request is the one made for this screen; the match is on the JSON text, with no
        // spaces around the colon.
        String[] last = requests.get(requests.size() - 1);
        assertTrue(last[1].contains("\"sessionKey\":\"" + UserManager.getLoginHelper().getA2() + "\""));
        return counter;
    }

    /** Taps the row of the pay settings list that shows the text, as a user taps it. */
    private static void tapRow(CounterActivity counter, String text) {
        Taps.tap(counter.getWindow().getDecorView(), text);
    }

    @Test
    public void paySettingsOpenForTheSignedInAccount() throws InterruptedException {
        openPaySettings();
    }

    @Test
    public void thePayOrderRowOpensTheGeneralFlowsPayWayOrder() throws InterruptedException {
        // Started before the counter opens, since the row's request goes to this server.
        GeneralPayServer.start();
        CounterActivity counter = openPaySettings();
        tapRow(counter, "Pay order");

        // The counter starts the general flow for a result, so it is taken from the for-result
        // queue.
        ShadowActivity.IntentForResult started = shadowOf(counter).getNextStartedActivityForResult();
        assertEquals(GeneralFlowActivity.class.getName(), started.intent.getComponent().getClassName());
        GeneralFlowActivity flow = Robolectric.buildActivity(GeneralFlowActivity.class, started.intent).setup().get();
        // The list exists only once the flow has its answer.
        settleUntil(() -> flow.findViewById(com.quanotor.payment.generalflow.R.id.list_show) != null);
        assertEquals(3, ((ListView) flow.findViewById(com.quanotor.payment.generalflow.R.id.list_show)).getAdapter().getCount());
        List<String[]> asked = GeneralPayServer.requests();
        assertTrue(asked.get(asked.size() - 1)[1].contains("\"sessionKey\":\"" + UserManager.getLoginHelper().getA2() + "\""));
    }

    @Test
    public void theBraceletRowAsksTheQuickPassAccountOfTheSignedInUser() throws InterruptedException {
        GeneralPayServer.start();
        CounterActivity counter = openPaySettings();
        tapRow(counter, "Bracelet payment");

        // Waits for the toast that the server's answer brings.
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("no bracelet is bound to this account", ShadowToast.getTextOfLatestToast());
        List<String[]> asked = GeneralPayServer.requests();
        String[] last = asked.get(asked.size() - 1);
        assertEquals("/quickpass/bracelet/queryAccount", last[0]);
        // Both keys must be in the same, last request.
        assertTrue(last[1].contains("\"appSource\":\"jdjr_bracelet_lakala_account\"")
                && last[1].contains("\"sessionKey\":\"" + UserManager.getLoginHelper().getA2() + "\""));
    }
}
