package com.jd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.login.RegistInputPhoneActivity;
import com.weltetia.sdk.jdcrashreport.crash.handler.JavaCrashHandler;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.LoginServer;
import stubserver.Loopback;
import stubserver.PushServer;
import stubserver.ReportServer;
import stubserver.ShopServer;

/**
 * The SDKs that the app starts: the Application (created by Robolectric from the manifest) and the
 * main screen. Native graphics gives this class a sandbox of its own, so the push SDK's connection
 * starts afresh here, after the stand-ins are up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TLAppSdkStartTest {

    @BeforeClass
    public static void servers() {
        // Started once for the class, before any test, so the push connection made in this class's
        // sandbox finds them.
        Loopback.start();
        LoginServer.start();
        ReportServer.start();
        PushServer.start();
        ShopServer.start();
    }

    /** Crash reports are on from the start, the main screen's push service registers the device, and a screen's page view is uploaded. */
    @Test
    public void appStartsCrashPushAndAnalytics() throws Exception {
        // The crash handler is already installed by the Application before any activity opens.
        assertEquals(JavaCrashHandler.class.getName(), Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to ten seconds for the gateway to receive a 2102 message from the device.
        assertNotNull("device registered at the push gateway", PushServer.await((short) 2102, 10000));

        Robolectric.buildActivity(RegistInputPhoneActivity.class).setup();
        // the native-graphics tests before this one share its sandbox, and their page views go up first
        for (int i = 0; i < 200 && pageView("0018") == null; i++) {
            // Each pass moves the clock 5 s and runs the main looper so timed uploads fire; 200
            // passes cover 1000 s of app time.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            shadowOf(Looper.getMainLooper()).idle();
            // A real sleep gives uploads on other threads time to reach the server.
            Thread.sleep(50);
        }
        JSONObject pv = pageView("0018");
        assertNotNull("the sign-up screen's page view reached the analytics server", pv);
        assertTrue(new JSONObject(pv.getString("map")).has("refer_page"));
    }

    private static JSONObject pageView(String page) throws Exception {
        // Searches every upload received so far and returns the first page view of that page.
        for (JSONObject upload : ReportServer.received()) {
            JSONArray data = upload.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                if ("pv".equals(data.getJSONObject(i).optString("typ")) && page.equals(data.getJSONObject(i).optString("page_id"))) {
                    return data.getJSONObject(i);
                }
            }
        }
        return null;
    }
}
