// Stands in for Autobahn|Android's WebSocket (de.tavendo.autobahn), which no registry serves: the
// members that com.jd.live.chat.socket calls, under the names that code uses.
package de.tavendo.autobahn;

import java.net.URI;

/** A WebSocket connection: a(uri, observer) connects, a() closes, b() tells whether it is open, a(text) sends. */
public interface WebSocket {

    void a(URI uri, WebSocketConnectionObserver observer) throws WebSocketException;

    void a();

    boolean b();

    void a(String payload);

    /** Told of the connection's life: a() opened, a(text) a message came, a(code, reason) closed. */
    interface WebSocketConnectionObserver {

        enum WebSocketCloseNotification {
            NORMAL, CANNOT_CONNECT, CONNECTION_LOST, PROTOCOL_ERROR, INTERNAL_ERROR, SERVER_ERROR, RECONNECT
        }

        void a();

        void a(String payload);

        void a(WebSocketCloseNotification code, String reason);
    }
}
