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
 * Stands in for the billing server of the payment counter (com.talrinor.payment.quanotor), under
 * the counter's base path /jdpay/: the order's pay channels of the signed-in account (preparePay,
 * fetchPayChannel), its coupons (fetchCouponInfo, fetchCommonCoupon), installment plans
 * (fetchPlanInfo), SMS codes (sendSms, repeatActiveCode), password checks (checkJdLongPwd,
 * setPayPassword) and the pay settings (showPayWayList, queryPayWayStatus, unifiedSwitch,
 * getUserInfo), from pay-counter.json, for the shop stand-in's order that the payId names: only an order
 * awaiting payment is paid (a done or cancelled one is refused as an unknown payId is). Every
 * payment is answered unpaid unless a test calls {@link #setPaid}. Replies use the counter's envelope (resultCode, resultMsg, resultData); every
 * request is kept, with its body, for the tests to read; a test may have the next request of an action refused.
 */
public final class PayServer {
    private static final List<String[]> REQUESTS = new ArrayList<>();
    private static final Map<String, String> REFUSALS = new HashMap<>();
    /**
     * One flag covers every order, and reset() leaves it as it was; the counter's server decides
     * payment per order.
     */
    private static volatile boolean paid = false;
    private static String smsCode = "";
    /** The phone the last code went to. */
    private static String smsPhone;
    private static String cardPhone;
    private static String defaultChannel;
    private static String payPassword;
    private static String smallFreeLimit;
    private static String realName;
    private static boolean facePayOffered;
    private static boolean certificationOffered;
    private static JSONObject data;
    private static boolean birthdayCheckNeeded;
    private static boolean sessionExpired;

    private PayServer() {
    }

    public static synchronized void start() {
        if (data == null) {
            data = read("pay-counter.json");
        }
        ShopServer.start(); // the orders being paid are the shop's
        reset();
        Loopback.handle("/jdpay/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = Loopback.body(exchange);
            synchronized (REQUESTS) {
                REQUESTS.add(new String[]{path, body});
            }
            Loopback.reply(exchange, 200, "application/json", answer(path, body));
        });
        Loopback.handle("/pay/params", exchange -> appReply(exchange, appPayParams(exchange.getRequestURI().getRawQuery())));
        Loopback.handle("/index.action", exchange -> appReply(exchange, successUrl(exchange.getRequestURI().getRawQuery())));
    }

    /** The app's own pay requests (pay params of a payId, the success page); kept as {path, query}. */
    private static void appReply(com.sun.net.httpserver.HttpExchange exchange, String text) throws IOException {
        synchronized (REQUESTS) {
            REQUESTS.add(new String[]{exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery()});
        }
        Loopback.reply(exchange, 200, "application/json", text);
    }

    /** functionId jdPayV2: the counter's app id and order param of the payId; weixinPay: WeChat's prepay order. */
    private static String appPayParams(String query) {
        String payId = param(query, "payId");
        try {
            JSONObject appPay = data.getJSONObject("appPay");
            JSONObject reply = new JSONObject().put("code", "0");
            if (ShopCashier.toPay(payId) == null) {
                return reply.put("data", new JSONObject().put("code", "1")).toString();
            }
            if ("weixinPay".equals(param(query, "functionId"))) {
                JSONObject body = new JSONObject(appPay.getJSONObject("weixin").toString()).put("prepayId", "wx-" + payId);
                return reply.put("data", new JSONObject().put("code", "0").put("body", body)).toString();
            }
            return reply.put("data", new JSONObject().put("code", "0").put("appId", appPay.getString("appId"))
                    .put("sdkParam", "order-" + payId)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** getSuccessUrl: the success page of an order the shop holds once it is paid; an unpaid one has none. */
    private static String successUrl(String query) {
        try {
            String payId = param(query, "payId");
            JSONObject order = ShopCashier.order(payId);
            boolean paidOrder;
            synchronized (ShopServer.class) {
                paidOrder = order != null && ShopCashier.paid(order);
            }
            JSONObject reply = new JSONObject().put("code", paidOrder ? "0" : "1");
            return (paidOrder ? reply.put("data", Loopback.url() + "/pay/success?payId=" + payId) : reply).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A query param's value ("" when absent); getSuccessUrl's body is JSON, read for its payId. */
    private static String param(String query, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[&\"{,])" + name + "(?:=|\":\")([^&\"]*)")
                .matcher(query == null ? "" : java.net.URLDecoder.decode(query));
        return m.find() ? m.group(1) : "";
    }

    /** Forgets the texted code, the card phone a pay changed and the account states a test set. */
    public static synchronized void reset() {
        smsCode = "";
        smsPhone = null;
        defaultChannel = null;
        smallFreeLimit = null;
        realName = null;
        facePayOffered = false;
        certificationOffered = false;
        birthdayCheckNeeded = false;
        sessionExpired = false;
        resetCombine();
        try {
            cardPhone = data.getJSONObject("account").getString("phone");
            payPassword = data.getJSONObject("account").getString("payPassword");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Account state: the channel the account pays with first (a test's own call; null for the data file's). */
    public static synchronized void setDefaultChannel(String channelId) {
        defaultChannel = channelId;
    }

    /** Account state: whether the account has a pay password (a test's own call; it has the data file's). */
    public static synchronized void setPasswordSet(boolean set) throws JSONException {
        payPassword = set ? data.getJSONObject("account").getString("payPassword") : null;
    }

    /** Account state: the account must give its real name before it pays (a test's own call). */
    public static synchronized void setRealNameNeeded(boolean needed) {
        realName = needed ? "needed" : null;
    }

    /** Account state: the account may turn face pay on, so its paid result offers it (a test's own call). */
    public static synchronized void setFacePayOffered(boolean offered) {
        facePayOffered = offered;
    }

    /** Account state: the account has not certified its identity, so an SMS pay's result guides it to (a test's own call). */
    public static synchronized void setCertificationOffered(boolean offered) {
        certificationOffered = offered;
    }

    /** The secrets a request carries in bizData, opened with the process's DES key ({} without any). */
    private static JSONObject secrets(JSONObject request) throws JSONException {
        String hex = request.optString("bizData");
        String opened = hex.isEmpty() ? null : com.talrinor.payment.quanotor.util.crypto.DesCrypto.decryptDesFromHex(hex,
                com.talrinor.payment.quanotor.util.crypto.EncryptUtil.getSessionKey());
        return opened == null ? new JSONObject() : new JSONObject(opened);
    }

    /** The real name and ID number the counter sends: the account holder's (account of the data file) verify it. */
    private static synchronized String realName(JSONObject request) throws JSONException {
        JSONObject given = secrets(request);
        JSONObject account = data.getJSONObject("account");
        if (!account.getString("holderName").equals(given.optString("realName")) || !account.getString("holderId").equals(given.optString("idNo"))) {
            return envelope(1, "the name and ID number do not match", null);
        }
        realName = "verified";
        return ok(new JSONObject());
    }

    /** The order's pay config as the account's states make it: without a pay password no channel asks one. */
    private static synchronized JSONObject withAccount(JSONObject config) throws JSONException {
        if (defaultChannel != null) {
            config.put("defaultPayChannel", defaultChannel);
        }
        if ("needed".equals(realName)) {
            JSONObject cert = config.has("certInfo") ? config.getJSONObject("certInfo") : new JSONObject();
            config.put("certInfo", cert.put("crossBorderNeedRealName", true)
                    .put("crossBorderRealNameDesc", data.getJSONObject("realName").getString("reason")));
        }
        if (payPassword == null) {
            config.getJSONObject("accountInfo").put("hasPcPwd", false).put("hasMobilePwd", false);
            JSONArray channels = config.getJSONArray("payChannelList");
            for (int i = 0; i < channels.length(); i++) {
                channels.getJSONObject(i).put("needCheckPwd", false).remove("commendPayWay");
            }
        }
        return config;
    }

    /** The next request of this action (its last path segment) is refused with the message. */
    public static void refuseNext(String action, String message) {
        synchronized (REFUSALS) {
            REFUSALS.put(action, message);
        }
    }

    /** Only a test's own call may mark the payments as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The requests received so far, oldest first, each as {path, body}. */
    public static List<String[]> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    private static String answer(String path, String body) {
        String action = path.substring(path.lastIndexOf('/') + 1);
        synchronized (REFUSALS) {
            if (REFUSALS.containsKey(action)) {
                return envelope(1, REFUSALS.remove(action), null);
            }
        }
        try {
            switch (action) {
                case "preparePay":
                case "getPrePayChannel":
                    return prepared(order(body));
                case "fetchPayChannel":
                    return payChannels(order(body));
                case "fetchCouponInfo":
                    return channelCoupons(order(body), new JSONObject(body).optString("token"));
                case "fetchCommonCoupon":
                    return commonCoupons(order(body), new JSONObject(body));
                case "fetchPlanInfo":
                    return order(body) == null ? envelope(1, "no such order", null) : ok(plan(body));
                case "repeatActiveCode":
                    return repeatCode(new JSONObject(body));
                case "setPayPassword":
                    return setPassword(new JSONObject(body));
                case "sendSms":
                    return accountSms();
                case "verifyAndOpen":
                    return faceOpen(new JSONObject(body));
                case "checkJdLongPwd":
                    return checkPassword(new JSONObject(body));
                case "getUserInfo":
                    JSONObject account = data.getJSONObject("account");
                    return ok(new JSONObject().put("userName", account.getString("userName")).put("picUrl", ""));
                case "showPayWayList":
                case "paySet":
                    return ok(new JSONObject().put("payWayInfoList", payWays()));
                case "queryPayWayStatus":
                    return ok(smallFree());
                case "unifiedSwitch":
                    return smallFreeSwitch(new JSONObject(body));
                case "pay":
                case "payConfirm":
                    return counterPay(new JSONObject(body));
                case "verifyCardBin":
                    return cardBin(new JSONObject(body));
                case "crossBorderRealName":
                    return realName(new JSONObject(body));
                case "getCombinInfo":
                    return combineInfo(new JSONObject(body));
                case "prizeAfterPayQuery":
                    return ok(new JSONObject());
                case "btQuickQuery":
                    return quickPayCards(order(body));
                case "btQuickPayConfirm":
                case "asyncQueryStatus":
                    return payResult(body);
                case "visitControl":
                    return visitControl(new JSONObject(body));
                case "login":
                    return login(new JSONObject(body));
                default:
                    // A pay with a channel's own method (data path plus the method) is a payment.
                    if (path.startsWith("/jdpay/data/")) {
                        return counterPay(new JSONObject(body));
                    }
                    return envelope(1, "no such action: " + action, null);
            }
        } catch (JSONException e) {
            return envelope(1, e.getMessage(), null);
        }
    }

    /** The channel's plans with the order's amount less the discount of the coupon the request names, if any. */
    private static JSONObject plan(String body) throws JSONException {
        JSONObject coupon = coupon(body.isEmpty() ? "" : new JSONObject(body).optString("couponId"));
        double amount = Double.parseDouble(amount(order(body)));
        String discount = "";
        if (coupon != null) {
            amount -= coupon.getDouble("discount");
            discount = coupon.getString("info");
        }
        String real = money(amount);
        return new JSONObject(data.getJSONObject("plan").toString())
                .put("realAmount", real).put("shouldPayDesc", real).put("topDiscountDesc", discount);
    }

    /** The shop's order awaiting payment that a counter request's payParam ("order-" + payId) names, or null. */
    private static JSONObject order(String body) throws JSONException {
        JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
        String payParam = request.optString("payParam", request.optString("selectParam"));
        return ShopCashier.toPay(payParam.substring(payParam.indexOf('-') + 1));
    }

    /** The order's amount to pay, without its currency sign. */
    private static String amount(JSONObject order) throws JSONException {
        return order.getString("shouldPayStr").replace("¥", "");
    }

    /** An amount as the counter shows it, two decimals. */
    private static String money(double amount) {
        return String.format(java.util.Locale.US, "%.2f", amount);
    }

    /** The counter's pay channels, coupons and plans of the data file for the order: its number and amount. */
    private static String prepared(JSONObject order) throws JSONException {
        return order == null ? envelope(1, "no such order", null) : ok(config(order));
    }

    /**
     * The order's pay config as the account's states make it (default channel, real name, pay password, balance):
     * the one preparePay answers and the channel, coupon and quick-pay queries read.
     */
    private static JSONObject config(JSONObject order) throws JSONException {
        JSONObject prepared = new JSONObject(data.getJSONObject("preparePay").toString());
        String number = String.valueOf(order.getLong("orderId"));
        prepared.getJSONObject("orderDisInfo").put("amount", amount(order)).put("orderNum", number).put("orderPayDesc", "Order " + number);
        return shortBalance(withAccount(prepared), order);
    }

    /** The channel of the account's config with this token, else the one it opens on (its default channel). */
    private static JSONObject configChannel(JSONObject config, String token) throws JSONException {
        JSONArray channels = config.getJSONArray("payChannelList");
        JSONObject found = null;
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            if (token.isEmpty() ? channel.getString("id").equals(config.getString("defaultPayChannel")) : token.equals(channel.optString("token"))) {
                found = found == null ? channel : found;
            }
        }
        return found;
    }

    /** fetchPayChannel: the order's channels as preparePay gives them for the account. */
    private static String payChannels(JSONObject order) throws JSONException {
        return order == null ? envelope(1, "no such order", null)
                : ok(new JSONObject().put("payChannelList", config(order).getJSONArray("payChannelList")));
    }

    /** fetchCouponInfo: the coupons of the channel the token names (else the account's default one) in the account's config. */
    private static String channelCoupons(JSONObject order, String token) throws JSONException {
        if (order == null) {
            return envelope(1, "no such order", null);
        }
        JSONObject channel = configChannel(config(order), token);
        JSONObject coupons = channel == null ? null : channel.optJSONObject("couponInfo");
        return ok(new JSONObject().put("couponList", coupons == null ? new JSONArray() : coupons.getJSONArray("couponList")));
    }

    /**
     * fetchCommonCoupon: the common coupons of the data file for the channel the request names (else the account's
     * default one), usable where that channel is usable in the account's config, each with the order's amount less it.
     */
    private static String commonCoupons(JSONObject order, JSONObject request) throws JSONException {
        if (order == null) {
            return envelope(1, "no such order", null);
        }
        JSONObject config = config(order);
        String id = request.optString("payChannelId");
        JSONObject channel = id.isEmpty() ? configChannel(config, "") : null;
        JSONArray channels = config.getJSONArray("payChannelList");
        for (int i = 0; channel == null && i < channels.length(); i++) {
            channel = channels.getJSONObject(i).getString("id").equals(id) ? channels.getJSONObject(i) : null;
        }
        boolean usable = channel != null && channel.optBoolean("canUse") && !channel.optBoolean("needCombin");
        JSONArray list = new JSONArray(data.getJSONArray("commonCoupons").toString());
        for (int i = 0; i < list.length(); i++) {
            JSONObject coupon = list.getJSONObject(i);
            String real = money(Double.parseDouble(amount(order)) - coupon.getDouble("discount"));
            coupon.put("canUse", usable && coupon.getBoolean("canUse")).put("realAmount", real).put("shouldPayDesc", real);
        }
        return ok(new JSONObject().put("commonCouponList", list));
    }

    /** btQuickQuery: the credit quick pay's cards, with the account's pay password state (accountInfo, whether its channel asks the password). */
    private static String quickPayCards(JSONObject order) throws JSONException {
        if (order == null) {
            return envelope(1, "no such order", null);
        }
        JSONObject config = config(order);
        JSONObject quick = new JSONObject(data.getJSONObject("quickPay").toString()).put("accountInfo", config.getJSONObject("accountInfo"));
        JSONArray channels = config.getJSONArray("payChannelList");
        for (int i = 0; i < channels.length(); i++) {
            if ("/btQuickQuery".equals(channels.getJSONObject(i).optString("bizMethod"))) {
                quick.put("needCheckPwd", channels.getJSONObject(i).optBoolean("needCheckPwd"));
            }
        }
        return ok(quick);
    }

    /** The code last texted to the account's phone ("" before any). */
    public static synchronized String messageCode() {
        return smsCode;
    }

    /** Texts a new six-digit code to this phone and answers its sign. */
    private static synchronized String text(String phone) {
        // No SMS is sent in this stub, unlike the counter's server; the code is only held here,
        // and tests read it through messageCode().
        smsCode = String.format(java.util.Locale.US, "%06d", new java.util.Random().nextInt(1000000));
        smsPhone = phone;
        return "sms-" + smsCode.hashCode();
    }

    /** A phone as the counter shows it: 138****0000. */
    private static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The account holder's own phone (account of the data file). */
    private static String accountPhone() throws JSONException {
        return data.getJSONObject("account").getString("phone");
    }

    /**
     * repeatActiveCode: texts a new code. The login page names the phone to text, which must be the account's own;
     * the SMS page names none, and the code goes again to the phone the last one went to (the card's).
     */
    private static synchronized String repeatCode(JSONObject request) throws JSONException {
        String phone = request.optString("phone");
        if (!phone.isEmpty() && !phone.equals(accountPhone())) {
            return envelope(1, "this phone is not the account's", null);
        }
        return ok(new JSONObject().put("signResult", text(!phone.isEmpty() ? phone : smsPhone != null ? smsPhone : cardPhone)));
    }

    /** sendSms (the face pay's SMS check): texts a code to the account's phone; facePay/verifyAndOpen then checks it. */
    private static synchronized String accountSms() throws JSONException {
        text(accountPhone());
        return ok(new JSONObject().put("commonTip", "A code was texted to " + mask(accountPhone())));
    }

    /** facePay/verifyAndOpen: the code that sendSms texted (verifyParam in bizData) turns face pay on; another is refused. */
    private static synchronized String faceOpen(JSONObject request) throws JSONException {
        String code = secrets(request).optString("verifyParam");
        if (code.isEmpty() || !code.equals(messageCode()) || !accountPhone().equals(smsPhone)) {
            return envelope(1, "wrong code", null);
        }
        smsCode = "";
        return ok(new JSONObject().put("messageInfo", "Face pay is on"));
    }

    /** Whether a pay password the counter sends (plain, or sealed as EncryptUtil seals it) is the account's; none is right without one. */
    private static synchronized boolean passwordRight(String given) {
        return payPassword != null && (given.equals(payPassword)
                || given.equals(com.talrinor.payment.quanotor.util.crypto.EncryptUtil.encrypt(payPassword)));
    }

    /** checkJdLongPwd: the account's pay password, checked as the pay checks it; another is refused. */
    private static String checkPassword(JSONObject request) {
        return passwordRight(request.optString("payPwd")) ? ok(null) : envelope(1, "wrong pay password", null);
    }

    /**
     * A pay or its confirmation. The secrets the counter sends in bizData (pay password, texted code) are
     * opened with the DES key of the process ({@code EncryptUtil}, shared as the counter would send it). A
     * channel named in smsChannels first texts a code (resultCode 2, the SMS step with the channel's nextStep);
     * the pay carrying that code goes on, any other code is refused. A new card's pay goes on only for the account
     * holder's name and ID number.
     */
    private static String counterPay(JSONObject request) throws JSONException {
        String birthdayStep = birthdayStep(request);
        if (birthdayStep != null) {
            return birthdayStep;
        }
        JSONObject secrets = secrets(request);
        String password = secrets.optString("mobilePayPwd", secrets.optString("pcPwd"));
        if (!password.isEmpty() && !passwordRight(password)) {
            return envelope(1, "wrong pay password", null);
        }
        String step = data.getJSONObject("smsChannels").optString(request.optString("payChannelId"));
        if (step.isEmpty()) {
            return paidResult(request.toString());
        }
        JSONObject card = secrets.optJSONObject("bankCard");
        JSONObject cert = card == null ? null : card.optJSONObject("certInfo");
        if ("JDP_ADD_NEWCARD".equals(request.optString("payChannelId"))
                && (cert == null || !holder(cert.optString("fullName"), card.optString("bankCardNum")))) {
            // the new card's page sends the holder's name (certInfo.fullName) and ID number (its verify token, in bankCardNum)
            return envelope(1, "the name and ID number do not match", null);
        }
        if (card != null && !card.optString("telephone").isEmpty()) {
            cardPhone = card.getString("telephone");
        }
        String code = secrets.optString("activeCode");
        if (code.isEmpty()) {
            JSONObject display = new JSONObject().put("commonTip", "A code was texted to " + mask(cardPhone));
            return envelope(2, "enter the texted code", new JSONObject().put("nextStep", step).put("signResult", text(cardPhone))
                    .put("repeatParam", request.optString("payChannelId")).put("reBindCardType", "CHECKMOBILE").put("displayData", display));
        }
        return code.equals(messageCode()) && cardPhone.equals(smsPhone) ? paidResult(request.toString()) : envelope(1, "wrong code", null);
    }

    /** The usable coupon of the data file that a pay's extraInfo names, or null. */
    private static JSONObject coupon(JSONObject request) throws JSONException {
        JSONObject extra = request.optJSONObject("extraInfo");
        return coupon(extra == null ? "" : extra.optString("couponId"));
    }

    /** The usable coupon of the data file with this id, or null. */
    private static JSONObject coupon(String couponId) throws JSONException {
        JSONArray coupons = data.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).getString("pid").equals(couponId) && coupons.getJSONObject(i).getBoolean("canUse")) {
                return coupons.getJSONObject(i);
            }
        }
        return null;
    }

    /** The pay settings' rows, the password-free one open while a limit is set. */
    private static synchronized JSONArray payWays() throws JSONException {
        JSONArray ways = new JSONArray(data.getJSONArray("payWays").toString());
        ways.getJSONObject(0).put("open", smallFreeLimit != null);
        return ways;
    }

    /** Password-free payment's limits (smallFree of the data file), whether it is on and at which limit. */
    private static synchronized JSONObject smallFree() throws JSONException {
        JSONObject state = new JSONObject(data.getJSONObject("smallFree").toString()).put("open", smallFreeLimit != null);
        JSONArray limits = state.getJSONArray("smallFreeInfo");
        for (int i = 0; i < limits.length(); i++) {
            if (limits.getJSONObject(i).getString("pid").equals(smallFreeLimit)) {
                state.put("openSmallFreeId", smallFreeLimit).put("remark", limits.getJSONObject(i).getString("desc"));
            }
        }
        return state;
    }

    /** Switches password-free payment on at a limit, or off, once the request carries the account's pay password. */
    private static synchronized String smallFreeSwitch(JSONObject request) throws JSONException {
        String hex = request.optString("mobilePwd", request.optString("pcPwd"));
        if (hex.isEmpty()) {
            return ok(smallFree().put("nextStep", "JDP_CHECKPWD"));
        }
        if (!hex.equals(com.talrinor.payment.quanotor.util.crypto.EncryptUtil.encrypt(payPassword))) {
            return envelope(1, "wrong pay password", null);
        }
        smallFreeLimit = "open".equals(request.optString("opType")) ? request.optString("openSmallFreeId") : null;
        return ok(smallFree());
    }

    /**
     * The pay's result; an account without a pay password is asked to set one (setPassword of the data file), one that
     * has just given its real name is shown so (realName), one offered face pay gets its guide (facePay), one that has
     * not certified its identity is guided to (authParam); a pay with a coupon gets the full success page with the
     * order's items, the coupon and the amount paid.
     */
    private static String paidResult(String body) throws JSONException {
        JSONObject order = order(body);
        String combined = combinedPay(new JSONObject(body));
        if (combined != null) {
            return combined;
        }
        String reply = payResult(body);
        JSONObject answer = new JSONObject(reply);
        if (answer.optJSONObject("resultData") == null) {
            return reply;
        }
        JSONObject display = answer.getJSONObject("resultData").getJSONObject("displayData");
        if (payPassword == null) {
            display.put("needSet", true).put("paySetInfo", new JSONObject(data.getJSONObject("setPassword").toString()));
        } else if (facePayOffered) {
            display.put("needSet", true).put("paySetInfo", new JSONObject(data.getJSONObject("facePay").toString()));
        }
        JSONObject coupon = coupon(new JSONObject(body));
        if (coupon != null) {
            JSONArray goods = new JSONArray();
            JSONArray skus = order.getJSONArray("skuInfoList");
            for (int i = 0; i < skus.length(); i++) {
                JSONObject sku = skus.getJSONObject(i);
                goods.put(new JSONObject().put("label", sku.getString("skuName")).put("desc", "¥" + sku.getString("price") + " x" + sku.getInt("num")));
            }
            goods.put(new JSONObject().put("label", "Coupon").put("desc", coupon.getString("info")));
            double paidAmount = Double.parseDouble(amount(order)) - coupon.getDouble("discount");
            display.put("needSucPage", true).put("goodsInfo", goods).put("shouldPay", amount(order)).put("orderPayDesc", "Order " + order.getLong("orderId"))
                    .put("amount", money(paidAmount));
        }
        if (certificationOffered) {
            display.put("needGuidAuth", true).put("authParam", data.getJSONObject("account").getString("authParam"));
        }
        if ("verified".equals(realName)) {
            JSONObject verified = data.getJSONObject("realName");
            display.put("authResult", true).put("needAuthPage", true).put("payResultTitle", verified.getString("title"))
                    .put("authName", verified.getString("authName")).put("authDesc", verified.getString("authDesc"));
        }
        return answer.toString();
    }

    /** The pay password the set-password page sends, with the token the pay's result gave. */
    private static synchronized String setPassword(JSONObject request) throws JSONException {
        if (!data.getJSONObject("setPassword").getString("bizTokenKey").equals(request.optString("bizTokenKey"))) {
            return envelope(1, "the password link has expired", null);
        }
        payPassword = request.getString("mobilePwd");
        return ok(null);
    }

    /**
     * A new card's number: the bank of its first digits (cardBins) with the certificate types to fill, and the token
     * a pay with the new card carries; a number of no bank listed is refused.
     */
    private static String cardBin(JSONObject request) throws JSONException {
        String number = request.optString("cardNo").replace(" ", "");
        if (!holder(request.optString("cardHolder"), request.optString("token"))) {
            return envelope(1, "the name and ID number do not match", null);
        }
        JSONObject bins = data.getJSONObject("cardBins");
        for (java.util.Iterator<String> it = bins.keys(); it.hasNext(); ) {
            String bin = it.next();
            if (number.startsWith(bin) && number.length() >= 12) {
                JSONObject card = new JSONObject(bins.getJSONObject(bin).toString())
                        .put("bankCardNumMask", number.substring(number.length() - 4))
                        .put("certInfo", new JSONObject().put("defaultCertType", "ID").put("isShowCertInfo", true)
                                .put("certTypeList", new JSONArray().put(new JSONObject().put("certType", "ID").put("certTypeDesc", "ID card"))));
                return ok(new JSONObject().put("token", "tk_new_" + number).put("bankCardInfo", card));
            }
        }
        return envelope(1, "this card is not supported", null);
    }

    /** Whether a new card's holder (name, ID number) is the account holder (account of the data file), as GeneralPayServer's card check asks. */
    private static boolean holder(String name, String idNo) throws JSONException {
        JSONObject account = data.getJSONObject("account");
        return account.getString("holderName").equals(name.trim()) && account.getString("holderId").equals(idNo.trim());
    }

    /** Unpaid unless a test said paid: the result then finishes the payment and the shop's order is paid (to ship). */
    private static String payResult(String body) throws JSONException {
        JSONObject order = order(body);
        if (!paid || order == null) {
            return envelope(1, order == null ? "no such order" : "unpaid", null);
        }
        synchronized (ShopServer.class) {
            order.put("orderState", 2).put("payDate", ShopOrderOps.now());
        }
        JSONObject result = new JSONObject()
                .put("nextStep", "JDP_FINISH")
                .put("fullSuccess", true)
                .put("displayData", new JSONObject().put("needSucPage", false).put("amount", amount(order)))
                .put("resultInfo", new JSONObject().put("payStatus", "JDP_PAY_SUCCESS"));
        return ok(result);
    }

    // --- counter steps: the birthday check, the counter's login (open-platform orders) ---

    /** Account state: the account's pays ask the card holder's birthday first (a test's own call). */
    public static synchronized void setBirthdayCheckNeeded(boolean needed) {
        birthdayCheckNeeded = needed;
    }

    /** Account state: the account's counter session has expired, so an open-platform order asks it to sign in (a test's own call). */
    public static synchronized void setSessionExpired(boolean expired) {
        sessionExpired = expired;
    }

    /**
     * A pay of an account that must give its birthday: without one the birthday step (InputBirthDay), the holder's
     * (birthdayCheck of the data file) lets the pay go on (null), another is refused.
     */
    private static synchronized String birthdayStep(JSONObject request) throws JSONException {
        if (!birthdayCheckNeeded) {
            return null;
        }
        JSONObject check = data.getJSONObject("birthdayCheck");
        String given = request.optString("birthDay");
        if (given.isEmpty()) {
            return ok(new JSONObject().put("nextStep", "InputBirthDay").put("signResult", "birthday-" + request.optString("payChannelId"))
                    .put("displayData", new JSONObject().put("commonTip", check.getString("tip"))));
        }
        return given.equals(check.getString("birthday")) ? null : envelope(1, "the birthday does not match the card holder's", null);
    }

    /** An open-platform order (its orderId is the shop's payId): to the pay channels, or to the login page while the session has expired. */
    private static synchronized String visitControl(JSONObject request) throws JSONException {
        String payId = request.optString("orderId");
        if (ShopCashier.toPay(payId) == null) {
            return envelope(1, "no such order", null);
        }
        JSONObject control = new JSONObject().put("payParam", "order-" + payId).put("appId", data.getJSONObject("appPay").getString("appId"));
        if (sessionExpired) {
            return ok(control.put("nextStep", "TOLOGINPAGE").put("isEditPhone", true).put("repeatParam", "login-" + payId));
        }
        return ok(control.put("nextStep", "TOSELECTPAYCHANNEL"));
    }

    /**
     * Signing in on the counter's login page with the account's own phone and the code texted (repeatActiveCode) to it:
     * the order's pay goes on.
     */
    private static synchronized String login(JSONObject request) throws JSONException {
        String payId = request.optString("orderId");
        if (!request.optString("phoneNum").equals(accountPhone())) {
            return ok(new JSONObject().put("isSuccess", false).put("commonTip", "this phone is not the account's").put("repeatParam", "login-" + payId));
        }
        if (!request.optString("activeCode").equals(messageCode()) || messageCode().isEmpty() || !accountPhone().equals(smsPhone)) {
            return ok(new JSONObject().put("isSuccess", false).put("commonTip", "wrong code").put("repeatParam", "login-" + payId));
        }
        sessionExpired = false;
        return ok(new JSONObject().put("isSuccess", true).put("nextStep", "TOSELECTPAYCHANNEL").put("payParam", "order-" + payId)
                .put("appId", data.getJSONObject("appPay").getString("appId")));
    }

    // Combined pay (combinePay of the data file): a balance short of what an order owes pays its part, a channel
    // the user picks pays the rest; a channel declined pays nothing, which leaves the order part paid.
    private static String balance;
    private static String declined;
    private static final Map<String, Double> PART_PAID = new HashMap<>();

    private static synchronized void resetCombine() {
        balance = null;
        declined = null;
        PART_PAID.clear();
    }

    /** Account state: the wallet balance (a test's own call); one short of an order's amount pays it only combined. */
    public static synchronized void setBalance(String amount) {
        balance = amount;
    }

    /** Account state: the channel that declines its part of a combined pay (a test's own call). */
    public static synchronized void setDeclined(String channelId) {
        declined = channelId;
    }

    private static JSONObject channel(String id) throws JSONException {
        JSONArray channels = data.getJSONObject("preparePay").getJSONArray("payChannelList");
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getString("id").equals(id)) {
                return channels.getJSONObject(i);
            }
        }
        return null;
    }

    /** The part of the order the top channel pays: what it paid before, else the balance (0 without one). */
    private static synchronized double topPart(JSONObject order) throws JSONException {
        Double before = PART_PAID.get(String.valueOf(order.getLong("orderId")));
        return before != null ? before : balance == null ? 0 : Double.parseDouble(balance);
    }

    /** The balance channel shows the account's balance; one short of the order's amount asks to combine. */
    private static synchronized JSONObject shortBalance(JSONObject config, JSONObject order) throws JSONException {
        JSONObject combine = data.getJSONObject("combinePay");
        JSONArray channels = config.getJSONArray("payChannelList");
        for (int i = 0; balance != null && i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            if (channel.getString("id").equals(combine.getString("topChannel"))) {
                channel.put("remark", "Balance " + balance);
                if (Double.parseDouble(balance) < Double.parseDouble(amount(order))) {
                    channel.put("needCombin", true).put("needCombinDesc", combine.getString("short"));
                }
            }
        }
        return config;
    }

    /**
     * The combination of an order: the top channel with its part (amountDesc), the channels of combinePay each with the
     * rest, usable where the rest is within its limit and it has not declined its part; the first usable one is recommended.
     */
    private static synchronized JSONObject combination(JSONObject order, String topRemark) throws JSONException {
        JSONObject combine = data.getJSONObject("combinePay");
        JSONObject top = channel(combine.getString("topChannel"));
        double amount = Double.parseDouble(amount(order));
        double part = topPart(order);
        String rest = money(amount - part);
        JSONObject config = new JSONObject()
                .put("combinTips", String.format(combine.getString("tips"), top.getString("desc"), money(part), amount(order), rest))
                .put("desc", String.format(combine.getString("desc"), rest))
                .put("topChannel", new JSONObject().put("pid", top.getString("id")).put("desc", top.getString("desc"))
                        .put("remark", topRemark).put("amountDesc", money(part)).put("canUse", true).put("token", top.getString("token")));
        JSONArray list = new JSONArray();
        JSONObject limits = combine.getJSONObject("limits");
        for (java.util.Iterator<String> it = limits.keys(); it.hasNext(); ) {
            JSONObject channel = channel(it.next());
            boolean usable = limits.getDouble(channel.getString("id")) >= amount - part
                    && !(channel.getString("id").equals(declined) && PART_PAID.containsKey(String.valueOf(order.getLong("orderId"))));
            list.put(new JSONObject().put("pid", channel.getString("id")).put("desc", channel.getString("desc"))
                    .put("remark", channel.optString("remark")).put("amountDesc", rest).put("canUse", usable)
                    .put("payBtnText", String.format(combine.getString("payButton"), rest)).put("token", channel.getString("token"))
                    .put("cPPayChannel", new JSONObject(channel.toString())));
            if (usable && !config.has("commendChannel")) {
                config.put("commendChannel", channel.getString("id"));
            }
        }
        return config.put("combinList", list);
    }

    /** getCombinInfo: the combination of the order for its channel that the balance leaves short. */
    private static synchronized String combineInfo(JSONObject request) throws JSONException {
        JSONObject order = order(request.toString());
        if (order == null || balance == null || !request.optString("channelId").equals(data.getJSONObject("combinePay").getString("topChannel"))) {
            return envelope(1, "no combination for this channel", null);
        }
        return ok(combination(order, "Balance " + balance));
    }

    /**
     * A pay of the order with the balance alone is refused while the balance is short of it. A combined pay (the
     * request's extraInfo.combinId names the top channel) goes on only where the top channel's part and the part the
     * chosen channel can pay (up to its limit) add up to the order's amount; paid, the chosen channel's part is paid,
     * unless it declines: the order is then part paid, with what was paid, what is left and the combination to go on.
     * Null where the pay is not combined or goes on as a whole payment.
     */
    private static synchronized String combinedPay(JSONObject request) throws JSONException {
        JSONObject combine = data.getJSONObject("combinePay");
        JSONObject order = order(request.toString());
        JSONObject extra = request.optJSONObject("extraInfo");
        String top = extra == null ? "" : extra.optString("combinId");
        String id = request.optString("payChannelId");
        if (order == null || top.isEmpty()) {
            boolean shortBalance = order != null && balance != null && id.equals(combine.getString("topChannel"))
                    && Double.parseDouble(balance) < Double.parseDouble(amount(order));
            return shortBalance ? envelope(1, "the balance is short of the amount", null) : null;
        }
        double amount = Double.parseDouble(amount(order));
        double part = topPart(order);
        double rest = Math.min(combine.getJSONObject("limits").optDouble(id, 0), amount - part);
        if (!top.equals(combine.getString("topChannel")) || id.equals(top) || Math.round((part + rest) * 100) != Math.round(amount * 100)) {
            return envelope(1, "the parts do not add up to the order's amount", null);
        }
        if (!paid) {
            return null;
        }
        if (!id.equals(declined)) {
            PART_PAID.remove(String.valueOf(order.getLong("orderId")));
            return null;
        }
        PART_PAID.put(String.valueOf(order.getLong("orderId")), part);
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("info", String.format(combine.getString("paid"), channel(top).getString("desc"), money(part)))
                        .put("remark", "").put("success", true))
                .put(new JSONObject().put("info", String.format(combine.getString("notPaid"), channel(id).getString("desc"), money(rest)))
                        .put("remark", combine.getString("declined")).put("success", false));
        JSONObject display = new JSONObject().put("orderDesc", String.format(combine.getString("owed"), money(rest)))
                .put("payBtnText", combine.getString("continue")).put("payBtnType", "CONTINUE_PAY").put("resultInfo", items);
        JSONObject partPaid = new JSONObject().put("continuePayResultNonEmpty", true).put("resultInfo", display)
                .put("continuePayInfo", combination(order, "Paid"));
        return ok(new JSONObject().put("nextStep", "JDP_FINISH").put("fullSuccess", false).put("partSuccData", partPaid)
                .put("displayData", new JSONObject().put("needSucPage", false).put("amount", money(part)))
                .put("resultInfo", new JSONObject().put("payStatus", "JDP_PAY_PARTIAL_SUCCESS")));
    }

    private static String ok(JSONObject result) {
        return envelope(0, "ok", result);
    }

    private static String envelope(int code, String message, JSONObject result) {
        try {
            JSONObject reply = new JSONObject().put("resultCode", code).put("resultMsg", message);
            if (result != null) {
                reply.put("resultData", result);
            }
            return reply.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject read(String name) {
        try (InputStream in = PayServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        } catch (IOException | JSONException | NullPointerException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }
}
