package com.jd.toplife.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jd.toplife.activity.ExtPushActivity;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.deeplink.DeeplinkActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TLMessageIntentServiceTest {

    /**
     * The push screen must finish at once and pass the message on. What it started is returned so
     * each case can check where the message leads.
     */
    private static Intent open(String msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtPushActivity.class).putExtra("msg", msg);
        ExtPushActivity activity = Robolectric.buildActivity(ExtPushActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An opened push message goes to the screen its extras name (a deep link), else to the main screen. */
    @Test
    public void openedMessageLeadsToItsDeepLinkOrTheMainScreen() throws Exception {
        // EXTRAS is a JSON text inside MSG, which is itself a JSON text inside the message, so it
        // is encoded twice.
        String extras = "{\"des\":\"productDetail\",\"params\":{\"skuId\":\"100001\"}}";
        JSONObject message = new JSONObject().put("MSGSEQ", "9").put("MSGID", "m-9").put("ECHO", "e")
                .put("MSG", new JSONObject().put("TITLE", "t").put("EXTRAS", extras).toString());

        Intent deepLink = open(message.toString());
        assertEquals(DeeplinkActivity.class.getName(), deepLink.getComponent().getClassName());
        // The extras follow "params=" exactly as sent, with no escaping.
        assertEquals("openapp.toplife://virtual?params=" + extras, deepLink.getDataString());
        // The deep link must open in a new task.
        assertTrue((deepLink.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // MSG without EXTRAS must fall back to the main screen.
        message.put("MSG", new JSONObject().put("TITLE", "t").toString());
        assertEquals(MainActivity.class.getName(), open(message.toString()).getComponent().getClassName());
    }
}
