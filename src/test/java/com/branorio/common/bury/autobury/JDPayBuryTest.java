package com.branorio.common.bury.autobury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branorio.common.bury.commonutil.BuryFileStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.BuryServer;
import stubserver.Loopback;

@RunWith(RobolectricTestRunner.class)
public class JDPayBuryTest {

    /**
     * The reports received after the first {@code from} that hold {@code marker}, once there are {@code count}
     * of them (the counter of an earlier test may still report its own events).
     */
    private static List<String> awaitReports(int from, int count, String marker) throws InterruptedException {
        List<String> found = new ArrayList<>();
        // Polls up to 100 times at 50 ms, about five seconds, and then returns what it has, which
        // may be fewer than count.
        for (int i = 0; i < 100 && found.size() < count; i++) {
            Thread.sleep(50);
            List<String> all = BuryServer.reports();
            // Each pass rescans from the mark, so the list is rebuilt rather than added to.
            found.clear();
            for (String report : all.subList(from, all.size())) {
                if (report.contains(marker)) {
                    found.add(report);
                }
            }
        }
        return found;
    }

    @Test
    public void eventIsSentWithTheDeviceAndAccountSections() throws Exception {
        BuryServer.start();
        // Reports from earlier tests stay on the server; only those after this mark count.
        int before = BuryServer.reports().size();
        Context context = RuntimeEnvironment.getApplication();
        JDPayBury.initBury(context, "QuanoTor", "2.1.0");
        JDPayBury.initUserIdIdentifer("user-7");
        JDPayBury.onEvent("CHOOSE_MODE_OF_PAY2", "channel-3");

        List<String> reports = awaitReports(before, 1, "CHOOSE_MODE_OF_PAY2");
        assertEquals(1, reports.size());
        JSONObject report = new JSONObject(reports.get(0));
        JSONObject event = report.getJSONObject("buryEventParam");
        assertEquals("CHOOSE_MODE_OF_PAY2", event.getString("eventId"));
        assertEquals("channel-3", event.getString("eventIdExtra"));
        assertEquals("QuanoTor", report.getJSONObject("buryDeviceParam").getString("sdkName"));
        assertEquals("user-7", report.getJSONObject("buryAccountInfoParam").getString("userIdIdentifer"));
    }

    @Test
    public void eventThatCannotBeSentIsKeptAndSentWithTheNextOne() throws Exception {
        BuryServer.start();
        Context context = RuntimeEnvironment.getApplication();
        JDPayBury.initBury(context, "QuanoTor", "2.1.0");
        int before = BuryServer.reports().size();
        String server = Loopback.url();
        // Points uploads at port 1 on the loopback address, so sending the next event fails and
        // the event is written to the file.
        System.setProperty(Loopback.SETTING, "http://127.0.0.1:1");
        try {
            JDPayBury.onEvent("NO_PASSWORD_START");
            String kept = null;
            // Waits up to about five seconds for the stored file to hold the event.
            for (int i = 0; i < 100 && (kept == null || !kept.contains("NO_PASSWORD_START")); i++) {
                Thread.sleep(50);
                kept = new BuryFileStorage().readFile(context);
            }
            assertTrue(kept.contains("NO_PASSWORD_START"));
            List<String> sent = BuryServer.reports();
            assertTrue(sent.subList(before, sent.size()).stream().noneMatch(r -> r.contains("NO_PASSWORD_START")));
        } finally {
            // Restored even when an assertion fails, so the next send and later tests reach the
            // server.
            System.setProperty(Loopback.SETTING, server);
        }
        // Sending a new event also sends the kept one.
        JDPayBury.onEvent("NO_PASSWORD_END");
        List<String> reports = awaitReports(before, 2, "NO_PASSWORD_");
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).contains("NO_PASSWORD_END"));
        // The new event arrives first and the kept one after it.
        assertTrue(reports.get(1).contains("NO_PASSWORD_START"));
    }
}
