/*
 * Watches connectivity broadcasts through one process-wide instance and tells a single listener
 * when the network becomes available. setListener registers a receiver on the application context
 * if none is registered. When a connectivity broadcast arrives while the network is available, the
 * listener is called once and the receiver unregisters itself, so another setListener call is
 * needed to watch again.
 */
package logo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * 监听网络变化
 *
 */
public class NetworkStateMonitor {
    private Context context;
    private static NetworkStateMonitor instance;
    private NetworkChangeReceiver receiver;
    private NetworkChangeListener listener;
    private static String TAG = "NetWorkStateChange";

    private NetworkStateMonitor(Context context) {
        // Keeps the application context, so the long-lived instance does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static NetworkStateMonitor getInstance(Context context) {
        // Double-checked creation. Once the instance exists, the context passed on later calls is
        // ignored.
        if (instance == null) {
            synchronized (NetworkStateMonitor.class) {
                if (instance == null) {
                    instance = new NetworkStateMonitor(context);
                }
            }
        }
        return instance;
    }

    public void setListener(NetworkChangeListener listener) {
        // Calling this while a receiver is registered only replaces the listener, since register
        // skips when a receiver exists.
        register();
        this.listener = listener;
    }

    private void register() {
        if (receiver == null) {
            if (DebugConfig.debug) {
                Log.d(TAG, "register the receiver");
            }
            receiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // CONNECTIVITY_ACTION is a sticky broadcast, so registering can deliver the current
            // state at once and fire the listener right away if the device is online.
            context.registerReceiver(receiver, intentFilter);
        }
    }

    private void unregister() {
        if (DebugConfig.debug) {
            Log.d(TAG, "unregister the receiver");
        }
        // Clearing receiver lets the next setListener register afresh.
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean netAvailable);
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean netAvailable = HttpClient.isNetworkAvailable(context);
                // Broadcasts with no network are ignored and keep the receiver registered, so the
                // listener only ever receives true.
                if (listener != null && netAvailable) {
                    listener.onNetworkChanged(netAvailable);
                    unregister();
                }
            }
        }
    }
}
