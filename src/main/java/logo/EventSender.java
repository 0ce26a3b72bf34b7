/*
 * Drains the ConnectionStore on a background thread, posting each queued payload through
 * HttpClient to one fixed URL, one at a time from the head of the queue.
 */
package logo;

import android.util.Log;

public class EventSender implements Runnable {
    private final String url;
    private final ConnectionStore store;

    EventSender(String url, ConnectionStore store) {
        this.url = url;
        this.store = store;
    }

    @Override
    public void run() {
        // Each pass rereads the store, so payloads added during a run are sent in the same run; an
        // empty store ends it.
        while (true) {
            String[] storedEvents = store.getConnections();
            if (storedEvents == null || storedEvents.length == 0) {
                break;
            }
            // The stored event is the payload body; this.url is the endpoint it is posted to.
            String event = storedEvents[0];
            try {
                HttpClient.HttpResponse2 response = new HttpClient.HttpResponse2();
                String result = HttpClient.post(this.url, event.getBytes(), response);
                if(Countly.getInstance().isEnabled()) {
                    Log.d(Countly.TAG, "urlString=" + this.url + ",response=" + result);
                }
                if(Countly.getInstance().isEnabled()) {
                    Log.w(Countly.TAG, "HTTP error response was " + result);
                }
                // A 2xx answer removes the payload as delivered.
                boolean success = (response.statusCode >= 200 && response.statusCode < 300);
                if (!success) {
                    if(Countly.getInstance().isEnabled()) {
                        Log.w(Countly.TAG, "HTTP error response code was " + response.statusCode + " from submitting event data: " + event);
                    }
                }
                if (success) {
                    if(Countly.getInstance().isEnabled()) {
                        Log.d(Countly.TAG, "ok ->" + event);
                    }
                    // Removal is by value, so if the same payload is queued twice, one copy goes
                    // per send.
                    store.removeConnection(storedEvents[0]);
                }else if (response.statusCode >= 400 && response.statusCode < 500) {
                    // client errors will not succeed on retry, so the event is dropped
                    if(Countly.getInstance().isEnabled()) {
                        Log.d(Countly.TAG, "fail " + response.statusCode + " ->" + event);
                    }
                    store.removeConnection(storedEvents[0]);
                } else {
                    // Any other status, e.g. 500, stops the run and keeps the payload at the head,
                    // to be retried on the next submitPending.
                    break;
                }
            } catch (Exception e) {
                if(Countly.getInstance().isEnabled()) {
                    Log.w(Countly.TAG, "Got exception while trying to submit event data: " + event, e);
                }
                // A network or other exception also stops the run without removing the payload, so
                // a failing head holds back later ones until a retry gets through.
                break;
            }
        }
    }
}
