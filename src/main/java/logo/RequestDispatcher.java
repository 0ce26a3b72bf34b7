/*
 * Queues report payloads in the ConnectionStore and starts an EventSender on a single background
 * thread to post them to the configured URL. Countly.init sets the context, URL and store before
 * any recordConnection, and checkReady enforces the context and store.
 */
package logo;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestDispatcher {
    private ExecutorService executor;
    private ConnectionStore store;
    private Context context;
    private String url;
    /**
     * Tracks the last submitted sender, so a new one is started only after it finishes.
     */
    private Future<?> pendingSubmit;

    void setContext(Context context) {
        this.context = context;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void setStore(ConnectionStore store) {
        this.store = store;
    }

    void checkReady() {
        if (context == null) {
            throw new IllegalStateException("context has not been set");
        }
        if (store == null) {
            throw new IllegalStateException("countly store has not been set");
        }
    }

    void recordConnection(String api) {
        checkReady();
        store.addConnection(api);
        submitPending();
    }

    void initExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    void submitPending() {
        // Without a network nothing is started, and payloads stay stored until a later call finds
        // one.
        if (HttpClient.isNetworkAvailable(context)) {
            if (!store.isEmpty()) {
                if (pendingSubmit == null || pendingSubmit.isDone()) {
                    initExecutor();
                    pendingSubmit = executor.submit(new EventSender(url, store));
                }
            }
        }
    }
}
