// Stands in for Autobahn|Android's WebSocketConnection: a plain RFC 6455 client (text frames only)
// on a socket of its own thread; the observer is told on the main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.net.ssl.SSLSocketFactory;

import de.tavendo.autobahn.WebSocket.WebSocketConnectionObserver.WebSocketCloseNotification;

public class WebSocketConnection implements WebSocket {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private volatile Socket socket;
    private volatile boolean open;
    private boolean active;
    private WebSocketConnectionObserver observer;

    @Override
    public synchronized void connect(final URI uri, WebSocketConnectionObserver observer) throws WebSocketException {
        if (active) {
            throw new WebSocketException("already connected");
        }
        if (uri.getHost() == null) {
            throw new WebSocketException("no host in " + uri);
        }
        this.observer = observer;
        active = true;
        Thread thread = new Thread(() -> run(uri), "websocket");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(URI uri) {
        boolean secure = "wss".equals(uri.getScheme());
        int port = uri.getPort() > 0 ? uri.getPort() : (secure ? 443 : 80);
        try {
            socket = secure ? SSLSocketFactory.getDefault().createSocket(uri.getHost(), port) : new Socket(uri.getHost(), port);
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            String handshake = "GET " + path + " HTTP/1.1\r\nHost: " + uri.getHost() + ":" + port
                    + "\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Key: "
                    + Base64.encodeToString(nonce, Base64.NO_WRAP) + "\r\nSec-WebSocket-Version: 13\r\n\r\n";
            socket.getOutputStream().write(handshake.getBytes(StandardCharsets.US_ASCII));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String status = readLine(in);
            while (!readLine(in).isEmpty()) {
                // headers of the answer are not needed
            }
            if (!status.contains(" 101")) {
                close(WebSocketCloseNotification.CANNOT_CONNECT, status);
                return;
            }
            open = true;
            main.post(() -> observer.onOpen());
            while (true) {
                int first = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                long length = second & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                int opcode = first & 0x0f;
                if (opcode == 1) {
                    String text = new String(payload, StandardCharsets.UTF_8);
                    main.post(() -> observer.onTextMessage(text));
                } else if (opcode == 8) {
                    close(WebSocketCloseNotification.CONNECTION_LOST, "closed by the server");
                    return;
                } else if (opcode == 9) {
                    send(10, payload);
                }
            }
        } catch (IOException e) {
            close(open ? WebSocketCloseNotification.CONNECTION_LOST : WebSocketCloseNotification.CANNOT_CONNECT, e.toString());
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("US-ASCII");
    }

    private synchronized void send(int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(0x80 | payload.length);
        } else {
            frame.write(0x80 | 126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        frame.write(mask);
        for (int i = 0; i < payload.length; i++) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        OutputStream out = socket.getOutputStream();
        out.write(frame.toByteArray());
        out.flush();
    }

    private synchronized void close(WebSocketCloseNotification code, String reason) {
        if (!active) {
            return;
        }
        active = false;
        open = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        socket = null;
        WebSocketConnectionObserver told = observer;
        main.post(() -> told.onClose(code, reason));
    }

    @Override
    public void disconnect() {
        if (open) {
            try {
                send(8, new byte[0]);
            } catch (IOException ignored) {
                // the socket is closed below
            }
        }
        close(WebSocketCloseNotification.NORMAL, "closed");
    }

    @Override
    public boolean isConnected() {
        return open;
    }

    @Override
    public void sendTextMessage(String payload) {
        try {
            send(1, payload.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            close(WebSocketCloseNotification.CONNECTION_LOST, e.toString());
        }
    }
}
