package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server of the general payment flows (com.quanotor.payment.generalflow): the
 * pay-way order page (/account/payway/), the real-name auth (/account/realName/) and the counter's
 * pay result, SMS resend and the cards of its channels (/service/...), and the quick-pass bracelet account
 * query (/quickpass/bracelet/, no bracelet is bound). Its pages come from general-pay.json.
 * A pay stays unpaid (its result queries answer "unpaid") unless a test calls {@link #setPaid};
 * a real-name auth is refused, and a test may have the next request of an action refused. Every
 * request is kept, with its body, for the tests to read.
 */
public final class GeneralPayServer {
    private static final List<String[]> REQUESTS = new ArrayList<>();
    private static volatile boolean paid = false;
    private static final Map<String, String> REFUSALS = new HashMap<>();
    private static JSONObject data;

    private GeneralPayServer() {
    }

    public static synchronized void start() {
        if (data == null) {
            data = read("general-pay.json");
        }
        for (String prefix : new String[]{"/account/payway/", "/account/realName/", "/service/asyncQueryStatus",
                "/service/queryPayResult", "/service/repeatActiveCode", "/quickpass/bracelet/"}) {
            Loopback.handle(prefix, exchange -> {
                String path = exchange.getRequestURI().getPath();
                String body = Loopback.body(exchange);
                synchronized (REQUESTS) {
                    REQUESTS.add(new String[]{path, body});
                }
                Loopback.reply(exchange, 200, "application/json", answer(path.substring(path.lastIndexOf('/') + 1), body));
            });
        }
    }

    /** Only a test's own call may mark the pays as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The next request of {@code action} (e.g. "getPayWays") is refused with {@code message}. */
    public static void refuseNext(String action, String message) {
        synchronized (REFUSALS) {
            REFUSALS.put(action, message);
        }
    }

    /** The requests received so far, oldest first, each as {path, body}. */
    public static List<String[]> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    private static String answer(String action, String body) {
        synchronized (REFUSALS) {
            if (REFUSALS.containsKey(action)) {
                return refuse(REFUSALS.remove(action));
            }
        }
        try {
            switch (action) {
                case "getPayWays":
                    return ok(data.getJSONObject("payWays"));
                case "queryUserInfo":
                    return ok(data.getJSONObject("userInfo"));
                case "setDefaultPayWay":
                case "repeatActiveCode":
                    return ok(null);
                case "asyncQueryStatus":
                    return paid ? ok(new JSONObject().put("nextStep", "JDP_FINISH")) : refuse("unpaid");
                case "queryPayResult":
                    String channel = new JSONObject(body).optString("payChannelId");
                    JSONObject cards = data.getJSONObject("cards");
                    return cards.has(channel) ? ok(cards.getJSONObject(channel)) : refuse("no card for this channel");
                case "queryAccount":
                    return refuse("no bracelet is bound to this account");
                case "fastAuth":
                    return fastAuth(new JSONObject(body));
                default:
                    return refuse("real-name auth is not available");
            }
        } catch (JSONException e) {
            return refuse(e.getMessage());
        }
    }

    /** Certifies the identity the user picked from queryUserInfo's list (by its sign); any other is refused (fastAuth). */
    private static String fastAuth(JSONObject request) throws JSONException {
        org.json.JSONArray identities = data.getJSONObject("userInfo").getJSONArray("userCardInfos");
        for (int i = 0; i < identities.length(); i++) {
            JSONObject identity = identities.getJSONObject(i);
            if (identity.getString("signData").equals(request.optString("signData"))) {
                String desc = identity.getString("name") + ", " + identity.getString("certTypeDesc") + " " + identity.getString("certNo") + ", is verified";
                // the success page opens the holder's words with the flow's fixed name key, so they travel sealed with it
                String sealed = com.quanotor.payment.generalflow.util.crypto.DesCipher.encryptHex(desc, "GU/lQAsAme");
                return ok(new JSONObject().put("nextStep", "FINISH").put("displayData", new JSONObject().put("authDesc", sealed)));
            }
        }
        return refuse("this identity cannot be verified");
    }

    private static String ok(JSONObject resultData) throws JSONException {
        JSONObject answer = new JSONObject().put("resultCode", 0).put("resultMsg", "success");
        if (resultData != null) {
            answer.put("resultData", resultData);
        }
        return answer.toString();
    }

    private static String refuse(String message) {
        try {
            return new JSONObject().put("resultCode", 1).put("resultMsg", message).toString();
        } catch (JSONException e) {
            return "{\"resultCode\":1}";
        }
    }

    private static JSONObject read(String name) {
        try (InputStream in = GeneralPayServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
