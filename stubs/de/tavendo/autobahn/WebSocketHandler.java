// Stands in for Autobahn|Android's WebSocketHandler: an observer that ignores what it is not told to handle.
package de.tavendo.autobahn;

public class WebSocketHandler implements WebSocket.WebSocketConnectionObserver {
    @Override
    public void onOpen() {
    }

    @Override
    public void onTextMessage(String payload) {
    }

    @Override
    public void onClose(WebSocketCloseNotification code, String reason) {
    }
}
