package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the face SDK's licence server (utils.JDJRLvService): keeps each licence request
 * posted to /lic/apply and always refuses it (code 4003), so no licence is ever granted.
 */
public final class LicenceServer {
    public static final int REFUSED = 4003;
    private static final List<String> REQUESTS = new ArrayList<>();

    private LicenceServer() {
    }

    public static void start() {
        Loopback.handle("/lic/apply", exchange -> {
            String body = Loopback.body(exchange);
            synchronized (REQUESTS) {
                REQUESTS.add(body);
            }
            Loopback.reply(exchange, 200, "application/json",
                    "{\"code\":" + REFUSED + ",\"msg\":\"licence refused\"}");
        });
    }

    /** The licence requests received so far, oldest first. */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }
}
