package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the bury (event report) server of com.branorio.common.bury: takes each report that
 * is posted to /bury/report, keeps its JSON and answers 200.
 */
public final class BuryServer {
    private static final List<String> REPORTS = new ArrayList<>();

    private BuryServer() {
    }

    public static void start() {
        Loopback.handle("/bury/report", exchange -> {
            String body = Loopback.body(exchange);
            synchronized (REPORTS) {
                REPORTS.add(body);
            }
            Loopback.reply(exchange, 200, "application/json", "{\"code\":\"0\"}");
        });
    }

    /** The reports received so far, oldest first. */
    public static List<String> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }
}
