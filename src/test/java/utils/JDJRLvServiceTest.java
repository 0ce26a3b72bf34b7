package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.fenrelin.sdk.activity.JDCNLiveCallback;
import entity.SDKCommon;

import stubserver.LicenceServer;
import stubserver.Loopback;

@RunWith(RobolectricTestRunner.class)
public class JDJRLvServiceTest {

    /** What the licence callback was told: a licence, or a failure code and message. */
    private static final class Outcome implements JDJRLvService.LicenseCallback {
        String license;
        Integer code;
        String message;

        @Override
        public void onSuccess(int code, String license) {
            this.license = license;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Polls up to 200 x 25 ms = 5 s and idles the main looper so main-thread callbacks run. A
         * null code and null licence mean no reply has arrived yet.
         */
        Outcome await() throws InterruptedException {
            for (int i = 0; i < 200 && code == null && license == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Test
    public void licenceRequestIsRefused() throws Exception {
        LicenceServer.start();
        // LicenceServer keeps requests from earlier tests, so only requests after this count are
        // checked.
        int before = LicenceServer.requests().size();
        Outcome outcome = new Outcome();
        JDJRLvService.INSTANCE.requestLicense(RuntimeEnvironment.getApplication(), "app-key", "app-secret", outcome);

        outcome.await();
        assertNull(outcome.license);
        assertEquals(Integer.valueOf(LicenceServer.REFUSED), outcome.code);
        assertEquals("licence refused", outcome.message);
        List<String> requests = LicenceServer.requests();
        assertEquals(before + 1, requests.size());
        JSONObject request = new JSONObject(requests.get(before));
        assertEquals("app-key", request.getString("appKey"));
        // deviceInfo is a JSON document carried as a string inside the request.
        assertTrue(new JSONObject(request.getString("deviceInfo")).has("deviceId"));
        // The app secret never appears in the body sent to the server.
        assertFalse(requests.get(before).contains("app-secret"));
    }

    @Test
    public void unreachableServerIsAFailureNotALicence() throws Exception {
        Loopback.start();
        String server = Loopback.url();
        // Nothing listens on loopback port 1, so the licence request cannot connect.
        System.setProperty(Loopback.SETTING, "http://127.0.0.1:1");
        try {
            Outcome outcome = new JDJRLvServiceTest.Outcome();
            JDJRLvService.INSTANCE.requestLicense(RuntimeEnvironment.getApplication(), "app-key", "app-secret", outcome);
            outcome.await();
            assertNull(outcome.license);
            // An unreachable server comes back through onFailure with code 911, never as a
            // licence.
            assertEquals(Integer.valueOf(911), outcome.code);
        } finally {
            // Restores Loopback's own URL, not whatever value the setting held before.
            System.setProperty(Loopback.SETTING, server);
        }
    }

    @Test
    public void faceCaptureWithoutALicenceFailsAndFetchesNoPolicy() throws Exception {
        LicenceServer.start();
        List<String> calls = new ArrayList<>();
        // The proxy records every callback method with its arguments, so the test can require
        // exactly one call.
        JDCNLiveCallback callback = (JDCNLiveCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{JDCNLiveCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
                    return null;
                });
        SDKCommon.getCert(RuntimeEnvironment.getApplication(), callback);

        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without a licence, getCert makes exactly one callback: JDCNLiveFail with the network
        // error code.
        assertEquals(java.util.Collections.singletonList("JDCNLiveFail[" + SDKCommon.JDCNLiveErrorNetIsNotLine + "]"), calls);
        // The certificate stays an empty string after the failure.
        assertEquals("", SDKCommon.cert);
    }
}
