// Stands in for Autobahn|Android's WebSocketHandler: an observer that ignores what it is not told to handle.
package de.tavendo.autobahn;

public class d_2 implements WebSocket.WebSocketConnectionObserver {
    @Override
    public void a() {
    }

    @Override
    public void a(String payload) {
    }

    @Override
    public void a(WebSocketCloseNotification code, String reason) {
    }
}
