// Stands in for Autobahn|Android's WebSocket (de.tavendo.autobahn), which no registry serves: the
// members that com.jd.live.chat.socket calls.
package de.tavendo.autobahn;

import java.net.URI;

/** A WebSocket connection: connects, disconnects, tells whether it is open, sends text. */
public interface WebSocket {

    void connect(URI uri, WebSocketConnectionObserver observer) throws WebSocketException;

    void disconnect();

    boolean isConnected();

    void sendTextMessage(String payload);

    /** Told of the connection's life: opened, a text message came, closed. */
    interface WebSocketConnectionObserver {

        enum WebSocketCloseNotification {
            NORMAL, CANNOT_CONNECT, CONNECTION_LOST, PROTOCOL_ERROR, INTERNAL_ERROR, SERVER_ERROR, RECONNECT
        }

        void onOpen();

        void onTextMessage(String payload);

        void onClose(WebSocketCloseNotification code, String reason);
    }
}
