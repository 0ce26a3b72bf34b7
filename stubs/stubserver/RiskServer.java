package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the risk server of com.jd.jr.risk (JDTDRiskService): answers whether a device
 * model is on its blacklist (/isexists.png; none is, until a device reports itself through
 * /mdlExcl.png) and keeps each request it gets.
 */
public final class RiskServer {
    private static final List<String> REQUESTS = new ArrayList<>();
    private static final Set<String> BLACKLIST = new HashSet<>();

    private RiskServer() {
    }

    public static void start() {
        Loopback.handle("/isexists.png", exchange -> {
            JSONObject query = keep(Loopback.body(exchange));
            boolean listed;
            synchronized (BLACKLIST) {
                listed = query != null && BLACKLIST.contains(query.optString("model"));
            }
            Loopback.reply(exchange, 200, "application/json",
                    "{\"code\":\"000\",\"result\":\"" + (listed ? "1" : "0") + "\",\"extra\":\"\"}");
        });
        Loopback.handle("/mdlExcl.png", exchange -> {
            JSONObject report = keep(Loopback.body(exchange));
            if (report != null) {
                synchronized (BLACKLIST) {
                    BLACKLIST.add(report.optString("model"));
                }
            }
            Loopback.reply(exchange, 200, "text/plain", "000");
        });
    }

    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    private static JSONObject keep(String body) {
        synchronized (REQUESTS) {
            REQUESTS.add(body);
        }
        try {
            return new JSONObject(body);
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
