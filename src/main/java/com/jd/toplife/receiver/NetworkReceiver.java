package com.jd.toplife.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Tells the main screen's handler about network changes: message 10 when a network is connected
 * (the no-signal banner is hidden), message 11 when none is (the handler shows the banner).
 */
public class NetworkReceiver extends BroadcastReceiver {
    private final Handler handler;

    public NetworkReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as disconnected, so 11 is sent.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Every broadcast sends one message, even when the state has not changed.
        handler.sendEmptyMessage(info != null && info.isConnected() ? 10 : 11);
    }
}
