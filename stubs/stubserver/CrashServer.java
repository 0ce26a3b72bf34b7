package stubserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash report server (the crash SDK's host api.crashreport.example, reached as
 * {@code <toplife.server>/api.crashreport.example?functionId=...}). Answers "configPull" with a report
 * rate and "crashReport" with code 0, and keeps every form it receives (functionId included) for tests.
 */
public final class CrashServer {
    private static final List<Map<String, String>> received = new ArrayList<>();

    private CrashServer() {
    }

    public static void start() {
        Loopback.handle("/api.crashreport.example", exchange -> {
            Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
            form.putAll(parse(Loopback.body(exchange)));
            synchronized (received) {
                received.add(form);
                received.notifyAll();
            }
            String reply = "configPull".equals(form.get("functionId"))
                    ? "{\"code\":\"0\",\"message\":\"ok\",\"data\":{\"reportRate\":\"300\"}}"
                    : "{\"code\":\"0\",\"message\":\"success\"}";
            Loopback.reply(exchange, 200, "application/json", reply);
        });
    }

    /** The forms received so far, oldest first. */
    public static List<Map<String, String>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Waits up to timeoutMillis for a request with this functionId and returns its form, or null. */
    public static Map<String, String> await(String functionId, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                for (Map<String, String> form : received) {
                    if (functionId.equals(form.get("functionId"))) {
                        return form;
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

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IOException(e);
            }
        }
        return form;
    }
}
