package com.jd.toplife.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    /** The main screen's handler hears 11 (show the no-signal banner) offline and 10 once connected. */
    @Test
    public void tellsTheMainScreenWhetherANetworkIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> messages = new ArrayList<>();
        // The handler runs on the main looper, so it records nothing until that looper is idled.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        NetworkReceiver receiver = new NetworkReceiver(handler);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Offline is set before the first broadcast and online before the second, which fixes the
        // expected order as 11 then 10.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Messages posted to the main looper wait in its queue until idled here. Without this call
        // the list stays empty and the size check fails.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, messages.size());
        assertEquals(11, (int) messages.get(0));
        assertEquals(10, (int) messages.get(1));
    }
}
