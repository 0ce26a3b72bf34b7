package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the push gateway (the push SDK's msg-gateway.example:2002): a TCP server on 127.0.0.1 that
 * speaks the SDK's frames (2-byte length, 2-byte command, Base64 of the AES body). {@link #start()} points
 * the SDK at it through the setting {@code toplife.server.push} ("127.0.0.1:PORT"). It answers a
 * heartbeat (0) with 1, a device registration (2102) with 2103 and a device token, a report (2124) with
 * 2125, keeps every frame it receives, and {@link #push} sends a frame to every open connection.
 */
public final class PushServer {
    private static final byte[] KEY = "jdpush.msg.key!!".getBytes(StandardCharsets.UTF_8);
    private static final List<Frame> received = new ArrayList<>();
    private static final List<Socket> open = new ArrayList<>();
    private static ServerSocket server;
    private static int tokens;

    /** One frame: its command and its plain body (null when empty). */
    public static final class Frame {
        public final short command;
        public final String body;

        Frame(short command, String body) {
            this.command = command;
            this.body = body;
        }
    }

    private PushServer() {
    }

    public static synchronized void start() {
        Loopback.start();
        if (server == null) {
            try {
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread acceptor = new Thread(PushServer::acceptLoop, "stub-push");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        System.setProperty("toplife.server.push", "127.0.0.1:" + server.getLocalPort());
    }

    /** Sends a frame to every open connection. */
    public static void push(short command, String body) throws IOException {
        List<Socket> targets;
        synchronized (open) {
            targets = new ArrayList<>(open);
        }
        for (Socket socket : targets) {
            write(socket, command, body);
        }
    }

    /** Waits up to timeoutMillis for a received frame with this command and returns it, or null. */
    public static Frame await(short command, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                for (Frame frame : received) {
                    if (frame.command == command) {
                        return frame;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket socket = server.accept();
                synchronized (open) {
                    open.add(socket);
                }
                Thread reader = new Thread(() -> serve(socket), "stub-push-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                int length = in.readUnsignedShort();
                short command = in.readShort();
                byte[] body = new byte[length - 4];
                in.readFully(body);
                String plain = body.length == 0 ? null : crypt(Cipher.DECRYPT_MODE, new String(body, StandardCharsets.UTF_8));
                synchronized (received) {
                    received.add(new Frame(command, plain));
                    received.notifyAll();
                }
                if (command == 0) {
                    write(socket, (short) 1, null);
                } else if (command == 2102) {
                    write(socket, (short) 2103, "{\"DEVTOKEN\":\"dt-" + (++tokens) + "\"}");
                } else if (command == 2124) {
                    write(socket, (short) 2125, "{\"CODE\":\"0\"}");
                }
            }
        } catch (IOException e) {
            synchronized (open) {
                open.remove(socket);
            }
        }
    }

    private static synchronized void write(Socket socket, short command, String body) throws IOException {
        byte[] sealed = body == null ? new byte[0] : crypt(Cipher.ENCRYPT_MODE, body).getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[sealed.length + 4];
        frame[0] = (byte) (frame.length >> 8);
        frame[1] = (byte) frame.length;
        frame[2] = (byte) (command >> 8);
        frame[3] = (byte) command;
        System.arraycopy(sealed, 0, frame, 4, sealed.length);
        OutputStream out = socket.getOutputStream();
        out.write(frame);
        out.flush();
    }

    private static String crypt(int mode, String text) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
