package com.weltetia.jdpush_new.datahandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class JDPushEventHandlerTest {

    @Test
    public void pushedMessageIsParsedShownAsNotificationAndAcknowledged() throws Exception {
        PushServer.start();
        Application app = RuntimeEnvironment.getApplication();
        JDPushEventHandler handler = JDPushEventHandler.getInstance();
        handler.register();
        // This starts the connection. The wait below checks that the device then registers.
        handler.sentCustomerEvent(6, app);

        // Registration needs a connect first, so it gets a longer wait than the later frames.
        assertNotNull("device registered after connect", PushServer.await((short) 2102, 10000));
        // MSG is a JSON text inside the message, and PACKAGENAME must be this app's.
        JSONObject msg = new JSONObject().put("MSGSEQ", "77").put("MSGID", "m-1").put("ECHO", "e")
                .put("PACKAGENAME", app.getPackageName())
                .put("MSG", new JSONObject().put("TITLE", "Winter sale").put("ALERT", "Coats 30% off").toString());
        PushServer.push((short) 2105, msg.toString());

        // The receipt must echo the message's MSGSEQ.
        PushServer.Frame receipt = PushServer.await((short) 2115, 5000);
        assertEquals("77", new JSONObject(receipt.body).getString("MSGSEQ"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification, holding the title and alert from MSG.
        assertEquals(1, shown.size());
        assertEquals("Winter sale", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Coats 30% off", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        PushServer.Frame arrival = PushServer.await((short) 2124, 5000);
        assertEquals(2, new JSONObject(arrival.body).getInt("TYPE"));
    }
}
