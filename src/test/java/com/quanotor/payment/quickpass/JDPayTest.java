package com.quanotor.payment.quickpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quanotor.payment.quickpass.counter.entity.BraceletQueryAccountVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.GeneralPayServer;

@RunWith(RobolectricTestRunner.class)
public class JDPayTest {

    @Test
    public void braceletAsksForTheAccountAndTellsTheAnswer() throws InterruptedException {
        GeneralPayServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The query below sets no app source, so it must take "jdjr" from here.
        JDPaySetting.init(host, "jdjr");
        BraceletQueryAccountVo param = new BraceletQueryAccountVo();
        param.setMode("NATIVE");
        param.setPin("pin-1");
        param.setSessionKey("session-1");

        JDPay.bracelet(host, param);
        // The answer comes back as a toast, so this polls for at most 5 s until one appears.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("no bracelet is bound to this account", ShadowToast.getTextOfLatestToast());
        List<String[]> requests = GeneralPayServer.requests();
        // Only the last request is checked, so the account query must be the final call the
        // bracelet entry makes.
        String[] last = requests.get(requests.size() - 1);
        assertEquals("/quickpass/bracelet/queryAccount", last[0]);
        // Without an app source of its own the query names the one the settings were made with.
        assertTrue(last[1].contains("\"appSource\":\"jdjr\"") && last[1].contains("\"pin\":\"pin-1\""));
    }
}
