package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in servers' host: one HTTP server on this machine's loopback (127.0.0.1, a free port), in the
 * same JVM as the app. Each stand-in of stubs/ registers the path prefixes that it serves. The app
 * reaches it through the setting {@code toplife.server} (a system property holding {@link #url()}),
 * which {@link #start()} sets.
 */
public final class Loopback {
    public static final String SETTING = "toplife.server";
    private static HttpServer server;

    private Loopback() {
    }

    /** Starts the server once and points the setting at it; returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        System.setProperty(SETTING, url());
        return url();
    }

    public static synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves every request whose path starts with {@code prefix}; a second call for a prefix is ignored. */
    public static synchronized void handle(String prefix, HttpHandler handler) {
        start();
        try {
            server.createContext(prefix, handler);
        } catch (IllegalArgumentException alreadyServed) {
            // the prefix was registered by an earlier start of the same stand-in
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    public static void reply(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
