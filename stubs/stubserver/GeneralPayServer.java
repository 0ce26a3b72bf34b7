package stubserver;

import org.json.JSONArray;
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
 * A pay stays unpaid (its result queries answer "unpaid") unless a test calls {@link #setPaid}.
 * The real-name auth certifies an identity of its list, or binds another card: the holder's name and ID
 * (holder), a card of a bank in cardBins and its phone, then the code texted there; the card bound joins
 * the pay ways. The pay-way order saved (setDefaultPayWay) is the order getPayWays answers after it; a code
 * is texted again (repeatActiveCode) to the phone the last one went to. Other auth is refused, and a test may
 * have the next request of an action refused. Every request is kept, with its body, for the tests to read.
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
        forgetCards();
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
                    return ok(payWays());
                case "queryUserInfo":
                    return ok(data.getJSONObject("userInfo"));
                case "setDefaultPayWay":
                    return saveOrder(secrets(new JSONObject(body)).optJSONArray("accounts"));
                case "repeatActiveCode":
                    return textAgain();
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
                    return cardAuth(action, new JSONObject(body));
            }
        } catch (JSONException e) {
            return refuse(e.getMessage());
        }
    }

    /** Certifies the identity the user picked from queryUserInfo's list (by its sign), one marked smsCheck once the code texted to its phone comes back (fastAuthConfirm); any other is refused (fastAuth). */
    private static String fastAuth(JSONObject request) throws JSONException {
        org.json.JSONArray identities = data.getJSONObject("userInfo").getJSONArray("userCardInfos");
        for (int i = 0; i < identities.length(); i++) {
            JSONObject identity = identities.getJSONObject(i);
            if (identity.getString("signData").equals(request.optString("signData"))) {
                if (identity.optBoolean("smsCheck")) {
                    return text(identity.getString("phone"));
                }
                return verified(identity.getString("name") + ", " + identity.getString("certTypeDesc") + " " + identity.getString("certNo"));
            }
        }
        return refuse("this identity cannot be verified");
    }

    // Binding a card to verify the real name (certification's other identity): the holder's name and ID,
    // the card and its bank phone, the code texted there; a bound card joins the pay ways.
    private static final List<JSONObject> BOUND = new ArrayList<>();
    private static String smsCode = "";
    /** The (masked) phone the last code went to. */
    private static String smsPhone;
    /** The pay channels' ids in the order the user saved (setDefaultPayWay), or null for the data file's. */
    private static List<String> order;
    private static JSONObject pendingCard;

    /** Forgets the cards bound, the code texted and the card waiting for it (each start). */
    private static synchronized void forgetCards() {
        BOUND.clear();
        smsCode = "";
        smsPhone = null;
        order = null;
        pendingCard = null;
    }

    /** The code last texted ("" before any). */
    public static synchronized String messageCode() {
        return smsCode;
    }

    /** The pay ways of the data file, then the cards bound since the start; in the order the user saved, if any (the others after). */
    private static synchronized JSONObject payWays() throws JSONException {
        JSONObject ways = new JSONObject(data.getJSONObject("payWays").toString());
        JSONArray channels = ways.getJSONArray("payChannels");
        for (JSONObject card : BOUND) {
            channels.put(card);
        }
        if (order != null) {
            List<JSONObject> sorted = new ArrayList<>();
            for (int i = 0; i < channels.length(); i++) {
                sorted.add(channels.getJSONObject(i));
            }
            sorted.sort(java.util.Comparator.comparingInt(channel -> {
                int at = order.indexOf(channel.optString("payChannelId"));
                return at < 0 ? order.size() : at;
            }));
            ways.put("payChannels", new JSONArray(sorted));
        }
        return ways;
    }

    /** setDefaultPayWay: keeps the order of the channels sent (accounts, by accountNum); a channel the user has not is refused. */
    private static synchronized String saveOrder(JSONArray accounts) throws JSONException {
        if (accounts == null || accounts.length() == 0) {
            return refuse("no pay channels to order");
        }
        JSONArray channels = payWays().getJSONArray("payChannels");
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < accounts.length(); i++) {
            String id = accounts.getJSONObject(i).optString("accountNum");
            boolean known = false;
            for (int k = 0; k < channels.length(); k++) {
                known |= channels.getJSONObject(k).optString("payChannelId").equals(id);
            }
            if (!known) {
                return refuse("no such pay channel: " + id);
            }
            saved.add(id);
        }
        order = saved;
        return ok(null);
    }

    /** repeatActiveCode: a new code to the phone the last one went to; none was texted before, none to send again. */
    private static synchronized String textAgain() throws JSONException {
        return smsPhone == null ? refuse("no code to send again") : text(smsPhone);
    }

    /** The bizData the flow sends, opened with the process's DES key (shared in the JVM as the flow would send it). */
    private static JSONObject secrets(JSONObject request) throws JSONException {
        String sealed = request.optString("bizData");
        return sealed.isEmpty() ? new JSONObject()
                : new JSONObject(com.quanotor.payment.generalflow.util.crypto.DesCipher.decryptHex(sealed,
                com.quanotor.payment.generalflow.core.SdkEnvironment.randomKey));
    }

    /** The answer of the real-name auth's card steps; other auth is refused. */
    private static synchronized String cardAuth(String action, JSONObject request) throws JSONException {
        JSONObject secrets = secrets(request);
        JSONObject holder = data.getJSONObject("holder");
        switch (action) {
            case "authBindCard":
                return ok(data.getJSONObject("bindCard"));
            case "authVerify":
                JSONObject cert = secrets.optJSONObject("certInfo");
                boolean holders = cert != null && holder.getString("name").equals(cert.optString("fullName"))
                        && holder.getString("certNo").equals(cert.optString("certNum"));
                return holders ? ok(data.getJSONObject("cardPage")) : refuse("the name and ID number do not match");
            case "verifyCardNo":
                JSONObject bin = bank(secrets.optString("cardNo"));
                return bin == null ? refuse("this card is not supported") : ok(bin);
            case "authSendMsg":
                JSONObject card = secrets.optJSONObject("bankCard");
                String phone = card == null ? "" : card.optString("telephone");
                if (bank(card == null ? "" : card.optString("bankCardNum")) == null || phone.length() < 11) {
                    return refuse("enter a supported card and its bank phone");
                }
                pendingCard = card;
                return text(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
            case "authConfirm":
                if (pendingCard == null || smsCode.isEmpty() || !smsCode.equals(secrets.optString("activeCode"))) {
                    return refuse("wrong code");
                }
                String number = pendingCard.getString("bankCardNum");
                String last = number.substring(number.length() - 4);
                BOUND.add(new JSONObject().put("payChannelId", "JDP_CARD_" + last).put("channelType", "BANKCARD").put("canUse", true)
                        .put("channelName", bank(number).getString("bankName") + " (" + last + ")"));
                pendingCard = null;
                smsCode = "";
                return verified(holder.getString("name") + ", ID card " + holder.getString("certNo").substring(0, 4) + "**********"
                        + holder.getString("certNo").substring(14));
            case "fastAuthConfirm":
                org.json.JSONArray identities = data.getJSONObject("userInfo").getJSONArray("userCardInfos");
                for (int i = 0; i < identities.length(); i++) {
                    JSONObject identity = identities.getJSONObject(i);
                    if (identity.getString("signData").equals(request.optString("signData")) && !smsCode.isEmpty()
                            && smsCode.equals(secrets.optString("activeCode"))) {
                        smsCode = "";
                        return verified(identity.getString("name") + ", " + identity.getString("certTypeDesc") + " " + identity.getString("certNo"));
                    }
                }
                return refuse("wrong code");
            default:
                return refuse("real-name auth is not available");
        }
    }

    /** Texts a new six-digit code to the (masked) phone and answers the code step. */
    private static synchronized String text(String masked) throws JSONException {
        smsCode = String.format(java.util.Locale.US, "%06d", new java.util.Random().nextInt(1000000));
        smsPhone = masked;
        return ok(new JSONObject().put("nextStep", "NEEDINPUTSMS").put("signResult", "sms-" + smsCode.hashCode())
                .put("displayData", new JSONObject().put("commonTip", "A code was texted to " + masked)));
    }

    /** The auth's end: the verified identity's words, sealed with the flow's fixed name key that the success page opens them with. */
    private static String verified(String identity) throws JSONException {
        String sealed = com.quanotor.payment.generalflow.util.crypto.DesCipher.encryptHex(identity + ", is verified", "GU/lQAsAme");
        return ok(new JSONObject().put("nextStep", "FINISH").put("displayData", new JSONObject().put("authDesc", sealed)));
    }

    /** The bank of a card number by its first digits (cardBins), or null. */
    private static JSONObject bank(String cardNo) throws JSONException {
        JSONObject bins = data.getJSONObject("cardBins");
        return cardNo.length() < 16 || !bins.has(cardNo.substring(0, 4)) ? null : bins.getJSONObject(cardNo.substring(0, 4));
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
