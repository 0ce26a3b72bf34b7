package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.utils.UserManager;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;
import stubserver.LoginServer;
import stubserver.PayServer;

/** The pay settings row of the account screen opens the counter's pay settings for the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    /** Runs the main looper along with the servers' answers until the condition holds (at most 5 s). */
    private static void settleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> texts(View view, List<String> into) {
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

    @Test
    public void paySettingsOpenForTheSignedInAccount() throws InterruptedException {
        PayServer.start();
        LoginServer.start();
        final boolean[] done = {false};
        UserManager.getLoginHelper().loginWithPassword("13800000001", "toplife2026", new OnCommonCallback() {
            public void onSuccess() { done[0] = true; }
            public void onFail(FailResult failResult) { }
            public void onError(String error) { }
        });
        settleUntil(() -> done[0]);
        AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        account.findViewById(R.id.jd_pay_settings).performClick();

        Intent started = shadowOf(account).getNextStartedActivity();
        assertEquals(CounterActivity.class.getName(), started.getComponent().getClassName());
        CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, started).setup().get();
        settleUntil(() -> texts(counter.getWindow().getDecorView(), new ArrayList<>()).size() >= 3);
        assertEquals(Arrays.asList("Payment settings", "Password-free payment", "Fingerprint payment"),
                texts(counter.getWindow().getDecorView(), new ArrayList<>()));
        List<String[]> requests = PayServer.requests();
        String[] last = requests.get(requests.size() - 1);
        assertTrue(last[1].contains("\"sessionKey\":\"" + UserManager.getLoginHelper().getA2() + "\""));
    }
}
