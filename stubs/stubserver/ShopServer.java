package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop's API server (and its HTTP-DNS service), on the loopback host. It answers
 * the paths the app's requests call, in the server's envelope ({"code":"0","success":true,
 * "message":"","data":...}), from the catalogue stubs/stubserver/shop-catalogue.json, and does the
 * work: the cart keeps what was added and sums it, the address list keeps what was saved, the
 * search filters and sorts the products. Every request is kept in {@link #received}.
 */
public final class ShopServer {

    /** One request as the server got it: path and its params (URL query and form body). */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Received(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }
    }

    public static final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

    static JSONObject catalogue;
    /** Cart lines: sku id to quantity, in the order they were added. */
    static final Map<String, Integer> cart = new LinkedHashMap<String, Integer>();
    static final List<JSONObject> addresses = new ArrayList<JSONObject>();
    static int nextAddressId = 1;
    /** Followed sku ids, in the order they were followed. */
    static final java.util.Set<String> followed = new java.util.LinkedHashSet<String>();
    /** Login keys of the users that took the new-member coupons. */
    static final java.util.Set<String> couponTakers = new java.util.HashSet<String>();

    private ShopServer() {
    }

    /** Starts the loopback host, registers the shop's paths and returns the base URL. */
    public static synchronized String start() {
        if (catalogue == null) {
            catalogue = readCatalogue();
        }
        String[] prefixes = {"/help/", "/list/", "/brand/", "/cart/", "/address/", "/s/", "/tip/", "/coupon/", "/103/", "/api", "/diviner", "/user/follow/", "/orderCenter/", "/sku/", "/area/", "/user/coupons", "/msg/", "/shop/", "/balance/"};
        for (String prefix : prefixes) {
            Loopback.handle(prefix, ShopServer::serve);
        }
        for (String[] part : new String[][]{ShopAfterSale.PREFIXES, ShopOrderOps.PREFIXES, ShopAccount.PREFIXES, ShopProductParts.PREFIXES, ShopLive.PREFIXES, ShopScan.PREFIXES, ShopCashier.PREFIXES}) {
            for (String prefix : part) {
                Loopback.handle(prefix, ShopServer::serve);
            }
        }
        // store: the shops' logo, a small solid picture (stubserver/shop-logo.png)
        Loopback.handle("/shop/logo.png", ex -> {
            byte[] png;
            try (InputStream in = ShopServer.class.getResourceAsStream("shop-logo.png")) {
                png = in.readAllBytes();
            }
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        return Loopback.start();
    }

    /** Empties the cart, the addresses and the request log. */
    public static synchronized void reset() {
        cart.clear();
        addresses.clear();
        nextAddressId = 1;
        messagesRead = false;
        couponTakers.clear();
        followed.clear();
        received.clear();
        catalogue = catalogue == null ? null : readCatalogue();
        balanceLines.clear();
        ShopAfterSale.reset();
        ShopOrderOps.reset();
        ShopAccount.reset();
        ShopProductParts.reset();
        ShopLive.reset();
        ShopScan.reset();
        ShopCashier.reset();
    }

    static JSONObject readCatalogue() {
        try (InputStream in = ShopServer.class.getResourceAsStream("shop-catalogue.json")) {
            return new JSONObject(read(in));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("shop-catalogue.json", e);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("multipart/")) {
            parseForm(Loopback.body(ex), params);
        } else {
            params.put("multipart", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        }
        received.add(new Received(ex.getRequestMethod(), path, params));
        String answer;
        try {
            synchronized (ShopServer.class) {
                answer = answer(path, params);
            }
        } catch (JSONException e) {
            answer = null;
        }
        if (answer == null) {
            Loopback.reply(ex, 404, "text/plain", "not found: " + path);
        } else {
            Loopback.reply(ex, 200, answer.startsWith("<") ? "text/html;charset=utf-8" : "application/json;charset=utf-8", answer);
        }
    }

    /** Reads "a=1&b=2" into the map, decoding each value; a later key wins. */
    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException e) {
                into.put(key, value);
            }
        }
    }

    /**
     * The JSON object sent as the "body" param, empty when there is none; a form body comes
     * URL-encoded once more (HttpGroup encodes it before it goes into the query).
     */
    static JSONObject body(Map<String, String> params) throws JSONException {
        String body = params.get("body");
        if (body != null && body.startsWith("%")) {
            try {
                body = URLDecoder.decode(body, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return body == null || body.isEmpty() ? new JSONObject() : new JSONObject(body);
    }

    static String ok(Object data) throws JSONException {
        return new JSONObject().put("code", "0").put("success", true).put("message", "").put("data", data).toString();
    }

    static String fail(String code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("success", false).put("message", message).toString();
    }

    static String answer(String path, Map<String, String> params) throws JSONException {
        // the shop's parts answer their own paths first (null: not theirs)
        String part = null;
        part = part != null ? part : ShopAfterSale.answer(path, params);
        part = part != null ? part : ShopOrderOps.answer(path, params);
        part = part != null ? part : ShopAccount.answer(path, params);
        part = part != null ? part : ShopProductParts.answer(path, params);
        part = part != null ? part : ShopLive.answer(path, params);
        part = part != null ? part : ShopScan.answer(path, params);
        part = part != null ? part : ShopCashier.answer(path, params);
        if (part != null) {
            return part;
        }
        if (path.equals("/help/showConfig")) {
            JSONObject config = new JSONObject(catalogue.getJSONObject("config").toString());
            return config.put("code", "0").put("success", true).toString();
        }
        // start: the pages of the tabs (home, T-class, brands), their floors filled from the catalogue
        if (path.equals("/api") && "qryTopLifeH5BabelFloors".equals(params.get("functionId"))
                && catalogue.getJSONObject("babelPages").has(String.valueOf(params.get("activityId")))) {
            return babelPage(params.get("activityId"));
        }
        if (path.equals("/list/cateinfo")) {
            return ok(catalogue.getJSONArray("categories"));
        }
        if (path.equals("/help/getVersionInfo")) {
            return ok(catalogue.getJSONObject("version"));
        }
        if (path.equals("/help/info")) {
            return ok(catalogue.getJSONObject("help"));
        }
        if (path.equals("/coupon/list")) {
            return ok(catalogue.getJSONArray("coupons"));
        }
        if (path.equals("/coupon/send")) {
            return couponSend(params.get("pt_key"));
        }
        if (path.equals("/list/category.action")) {
            return ok(categoryList(categories(body(params).optString("parentId", null)), null));
        }
        if (path.equals("/list/allCategory.action")) {
            return ok(categoryList(catalogue.getJSONArray("categories"), "twoCates"));
        }
        if (path.equals("/brand/brandList")) {
            return ok(catalogue.getJSONArray("brands"));
        }
        if (path.equals("/tip/get")) {
            return ok(tips(params.get("tipPosition")));
        }
        if (path.matches("/cart/\\d+/do")) {
            return cart(Integer.parseInt(path.split("/")[2]), body(params));
        }
        if (path.equals("/address/get")) {
            // Addresses are the signed-in user's: without a login key the answer is code 3.
            String ptKey = params.get("pt_key");
            if (ptKey == null || ptKey.isEmpty()) {
                return fail("3", "请先登录");
            }
            return address(body(params));
        }
        if (path.startsWith("/user/follow/")) {
            return follow(path.substring("/user/follow/".length()), body(params));
        }
        if (path.equals("/diviner")) {
            JSONObject body = body(params);
            return ok(diviner(params.containsKey("skuId") ? params.get("skuId") : body.optString("skuId", null),
                    parse(params.containsKey("limit") ? params.get("limit") : body.optString("limit", null), 9)));
        }
        if (path.equals("/s/wares") || path.equals("/list/wares") || path.equals("/s/promotion")) {
            return ok(search(params));
        }
        if (path.equals("/list/virtualWares")) {
            return ok(ShopProductParts.virtualWares(params));
        }
        if (path.equals("/s/hotWords")) {
            return ok(new JSONObject().put("searchHotWords", catalogue.getJSONArray("hotWords")));
        }
        if (path.equals("/s/suggest")) {
            return ok(suggest(params.get("keyWords")));
        }
        if (path.equals("/sku/app/all")) {
            JSONObject detail = productDetail(body(params).optString("sku", null));
            return detail == null ? fail("1", "商品不存在") : ok(ShopProductParts.detail(detail, params));
        }
        // checkout: the order to confirm (balance/order), made from the cart or one sku bought now; operate 2 places it
        if (path.equals("/balance/order")) {
            String ptKey = params.get("pt_key");
            return ptKey == null || ptKey.isEmpty() ? fail("103", "请先登录") : balance(ptKey, body(params));
        }
        if (path.equals("/api") && "qryTopLifeH5BabelFloors".equals(params.get("functionId"))) {
            return babelFloors(params.get("activityId"));
        }
        if (path.equals("/api") && "qryBabelRelatedProducts".equals(params.get("functionId"))) {
            return relatedProducts(params);
        }
        if (path.equals("/103/d")) {
            return httpDns(params.get("dn"));
        }
        if (path.startsWith("/orderCenter/")) {
            // Orders are the signed-in user's, like the addresses.
            String ptKey = params.get("pt_key");
            if (ptKey == null || ptKey.isEmpty()) {
                return fail("3", "请先登录");
            }
            return orders(path.substring("/orderCenter/".length()), formBody(params));
        }
        if (path.equals("/user/coupons")) {
            // The user's coupons: usable=1 those still to use (state 0), else the used (3) and expired (1000).
            String ptKey = params.get("pt_key");
            if (ptKey == null || ptKey.isEmpty()) {
                return fail("3", "请先登录");
            }
            JSONArray all = ShopLive.userCoupons(ptKey);
            JSONArray list = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if ((all.getJSONObject(i).getInt("state") == 0) == "1".equals(params.get("usable"))) {
                    list.put(all.getJSONObject(i));
                }
            }
            return ok(list);
        }
        if (path.startsWith("/msg/")) {
            // The user's message center: list answers page "page" of pageSize with the counts; markRead marks all read.
            String ptKey = params.get("pt_key");
            if (ptKey == null || ptKey.isEmpty()) {
                return fail("3", "请先登录");
            }
            JSONArray all = catalogue.getJSONArray("messages");
            if (path.equals("/msg/markRead")) {
                messagesRead = true;
                return ok(true);
            }
            JSONObject query = formBody(params);
            int pageSize = Math.max(parse(query.optString("pageSize", null), 10), 1);
            int page = Math.max(parse(query.optString("page", null), 1), 1);
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * pageSize; i < Math.min(all.length(), page * pageSize); i++) {
                list.put(new JSONObject(all.getJSONObject(i).toString()).put("hasRead", messagesRead));
            }
            return ok(new JSONObject().put("messageList", list).put("msgAll", all.length()).put("msgUnread", messagesRead ? 0 : all.length()));
        }
        if (path.equals("/area/get")) {
            return ok(areas(body(params).optInt("operate"), body(params).optInt("areaId")));
        }
        // store: a vendor's shop page (its floors), its info, a sub-shop's page (it names its vendor),
        // the skus' prices from the catalogue and the shop's online service page ("" for none)
        if (path.equals("/help/serviceUrl") && params.get("venderId") == null) {
            return serviceUrl(params.get("orderId"));
        }
        if (path.equals("/shop/page") || path.equals("/shop/info") || path.equals("/help/serviceUrl")) {
            String venderId = params.get(path.equals("/shop/page") ? "pageId" : "venderId");
            JSONObject shop = venderId == null ? null : catalogue.getJSONObject("shopPages").optJSONObject(venderId);
            if (shop == null) {
                return fail("1", "店铺不存在");
            }
            String key = path.equals("/shop/page") ? "page" : path.equals("/shop/info") ? "info" : "serviceUrl";
            String json = shop.get(key).toString().replace("{host}", System.getProperty("toplife.server"));
            return ok(key.equals("serviceUrl") ? json : new JSONObject(json));
        }
        if (path.equals("/shop/subShop")) {
            String venderId = catalogue.getJSONObject("subShops").optString(String.valueOf(params.get("subShopId")), null);
            JSONObject shop = venderId == null ? null : catalogue.getJSONObject("shopPages").getJSONObject(venderId);
            return shop == null ? fail("1", "店铺不存在") : ok(new JSONObject(shop.getJSONObject("page").toString()
                    .replace("{host}", System.getProperty("toplife.server"))).put("venderId", venderId));
        }
        if (path.equals("/sku/price")) {
            JSONArray prices = new JSONArray();
            for (String sku : String.valueOf(params.get("skuIds")).split(",")) {
                JSONObject p = sku.isEmpty() ? null : product(sku);
                prices.put(new JSONObject().put("id", sku).put("p", p == null ? "-1" : p.getString("price")).put("op", "-1"));
            }
            return ok(prices);
        }
        return null;
    }

    /**
     * The online service of a page without a shop (help/serviceUrl with no venderId): an order's page (orderId, page types 4
     * and 5) asks that of the order's shop, the others (the mine tab, a web page) the shop's own (the catalogue's vendor,
     * whose shop the orders' shopId 0 names too); "" where a shop has none (the page offers the phone).
     */
    static String serviceUrl(String orderId) throws JSONException {
        String venderId = String.valueOf(catalogue.getJSONObject("vender").getInt("venderId"));
        if (orderId != null && !orderId.isEmpty() && !"0".equals(orderId)) {
            JSONObject order = ShopCashier.order(orderId);
            if (order == null) {
                return fail("1", "订单不存在");
            }
            JSONArray shops = order.optJSONArray("shopInfoList");
            long shopId = shops == null || shops.length() == 0 ? 0 : shops.getJSONObject(0).optLong("shopId");
            venderId = shopId != 0 && catalogue.getJSONObject("shopPages").has(String.valueOf(shopId)) ? String.valueOf(shopId) : venderId;
        }
        JSONObject shop = catalogue.getJSONObject("shopPages").optJSONObject(venderId);
        return ok(shop == null ? "" : shop.optString("serviceUrl").replace("{host}", System.getProperty("toplife.server")));
    }

    /**
     * The products of a Babel page's multi-module floors (qryBabelRelatedProducts): for each ad group that the modules
     * name (modules[].multiModuleFloorList[].adsList[].groupId), the products the catalogue's "babelGroups" gives it, in
     * the fields of the floors' skus; none for a group it does not list, an empty map for no modules.
     */
    static String relatedProducts(Map<String, String> params) throws JSONException {
        String modules = params.get("modules");
        JSONArray list = modules == null || modules.isEmpty() ? new JSONArray() : new JSONArray(modules);
        JSONObject groups = catalogue.optJSONObject("babelGroups");
        JSONObject skuInfoList = new JSONObject();
        for (int i = 0; i < list.length(); i++) {
            JSONArray floors = list.getJSONObject(i).optJSONArray("multiModuleFloorList");
            for (int j = 0; floors != null && j < floors.length(); j++) {
                JSONArray ads = floors.getJSONObject(j).optJSONArray("adsList");
                for (int k = 0; ads != null && k < ads.length(); k++) {
                    String group = ads.getJSONObject(k).optString("groupId");
                    JSONArray skus = groups == null ? null : groups.optJSONArray(group);
                    JSONArray infos = new JSONArray();
                    for (int n = 0; skus != null && n < skus.length(); n++) {
                        JSONObject p = product(skus.getString(n));
                        if (p != null) {
                            infos.put(new JSONObject().put("skuId", p.getString("id")).put("name", p.getString("name"))
                                    .put("pPrice", p.getString("price")).put("jdPrice", p.getString("price"))
                                    .put("pictureUrl", picture(p.getString("imgUrl"))).put("canSell", p.getInt("stock") > 0 ? "1" : "0"));
                        }
                    }
                    if (infos.length() > 0) {
                        skuInfoList.put(group, infos);
                    }
                }
            }
        }
        return new JSONObject().put("code", "0").put("subCode", "0").put("returnMsg", "success").put("msg", "")
                .put("transParam", params.get("transParam") == null ? "" : params.get("transParam"))
                .put("channelPoint", new JSONObject()).put("skuInfoList", skuInfoList).toString();
    }

    /** Whether the user has marked the messages read. */
    static boolean messagesRead;

    /** The key text of the address fields, shared with the app (utils.AESUtil). */
    static final String ADDRESS_KEY = "toplife-address";

    /**
     * What the server keeps of a saved address: name and mobile opened (URL-decoded, Base64, AES
     * with the MD5 of the key, as the app sends them; other text as it is), the area names and the
     * full address.
     */
    static void keepAddress(JSONObject address) throws JSONException {
        for (String field : new String[]{"name", "mobile"}) {
            try {
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
                byte[] key = java.security.MessageDigest.getInstance("MD5").digest(ADDRESS_KEY.getBytes(StandardCharsets.UTF_8));
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"));
                // The app URL-encodes the Base64 text; the form's own decoding may have undone that already.
                String text = address.optString(field);
                byte[] sealed = java.util.Base64.getDecoder().decode(text.contains("%") ? URLDecoder.decode(text, "UTF-8") : text);
                address.put(field, new String(cipher.doFinal(sealed), StandardCharsets.UTF_8));
            } catch (java.security.GeneralSecurityException | IllegalArgumentException | IOException e) {
                // not sealed: kept as sent
            }
        }
        StringBuilder full = new StringBuilder();
        JSONArray level = catalogue.getJSONArray("areas");
        String[] names = {"provinceName", "cityName", "countyName", "townName"};
        String[] ids = {"provinceId", "cityId", "countyId", "townId"};
        for (int i = 0; i < ids.length && level != null; i++) {
            JSONObject found = null;
            for (int j = 0; j < level.length(); j++) {
                if (level.getJSONObject(j).getInt("id") == address.optInt(ids[i])) {
                    found = level.getJSONObject(j);
                }
            }
            if (found == null) {
                break;
            }
            address.put(names[i], found.getString("name"));
            full.append(found.getString("name")).append(' ');
            level = found.optJSONArray("children");
        }
        address.put("fullAddress", full + address.optString("addressDetail"));
    }

    /**
     * The areas under areaId: operate 20 asks for the provinces, 21 to 23 for the cities, counties
     * or streets of the area (area ids are unique in the tree; none where the tree ends).
     */
    static JSONArray areas(int operate, int areaId) throws JSONException {
        JSONArray level = operate == 20 ? catalogue.getJSONArray("areas") : children(catalogue.getJSONArray("areas"), areaId);
        JSONArray list = new JSONArray();
        for (int i = 0; level != null && i < level.length(); i++) {
            list.put(new JSONObject().put("id", level.getJSONObject(i).getInt("id")).put("name", level.getJSONObject(i).getString("name")));
        }
        return list;
    }

    static JSONArray children(JSONArray level, int areaId) throws JSONException {
        for (int i = 0; level != null && i < level.length(); i++) {
            JSONObject area = level.getJSONObject(i);
            JSONArray found = area.getInt("id") == areaId ? area.optJSONArray("children") : children(area.optJSONArray("children"), areaId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tips of the catalogue shown at a position of the app (tipPosition: 1 order, 2 mine tab, 4 addresses). */
    static JSONArray tips(String position) throws JSONException {
        JSONArray all = catalogue.getJSONArray("tips");
        JSONArray tips = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(all.getJSONObject(i).getInt("position")).equals(position)) {
                tips.put(all.getJSONObject(i));
            }
        }
        return tips;
    }

    /** A picture of the catalogue as a URL on this host (which has no pictures, so it answers 404). */
    static String picture(String name) {
        return System.getProperty("toplife.server") + "/img/" + name;
    }

    /** The JSON of a form body (the "body" param, which the app URL-encodes once more), empty when there is none. */
    static JSONObject formBody(Map<String, String> params) throws JSONException {
        String body = params.get("body");
        try {
            return new JSONObject(body == null || body.isEmpty() ? "{}" : URLDecoder.decode(body, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user's orders: list answers page "page" of pageSize among the orders of orderType (4096
     * all, 1 to pay, 128 to receive, 1024 completed, -1 cancelled, by orderState), newest first;
     * detail answers the order of orderId with its lines, address, payment and fees.
     */
    static String orders(String op, JSONObject params) throws JSONException {
        JSONArray all = catalogue.getJSONArray("orders");
        if ("detail".equals(op)) {
            for (int i = 0; i < all.length(); i++) {
                if (String.valueOf(all.getJSONObject(i).getLong("orderId")).equals(params.optString("orderId"))) {
                    return ok(new JSONObject(all.getJSONObject(i).toString().replace("{host}", Loopback.url())));
                }
            }
            return fail("1", "订单不存在");
        }
        if (!"list".equals(op)) {
            return null;
        }
        String states = "|" + catalogue.getJSONObject("orderTypes").optString(params.optString("orderType"), "") + "|";
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject order = all.getJSONObject(i);
            if ("|*|".equals(states) || states.contains("|" + order.getInt("orderState") + "|")) {
                found.add(order);
            }
        }
        int pageSize = Math.max(parse(params.optString("pageSize", null), 10), 1);
        int page = Math.max(parse(params.optString("page", null), 1), 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            list.put(found.get(i));
        }
        return ok(new JSONObject().put("pageCount", (found.size() + pageSize - 1) / pageSize)
                .put("currentTime", System.currentTimeMillis()).put("orderList", list));
    }

    /** The lines of the order being confirmed and whether they came from the cart. */
    static final Map<String, Integer> balanceLines = new LinkedHashMap<String, Integer>();
    static boolean balanceFromCart;

    /**
     * The order to confirm (the body that the app's OrderParamsBuilder makes): the cart's lines,
     * or the sku bought now (direct, its items), with checkout's pickers (ShopOrderOps), the user's default
     * address (else the first), the pay ways and the fees; with operate 2 and a saved addressId the
     * order is placed: it goes first into the orders list (to pay), its lines leave the cart, and
     * the answer carries its id, price, pay type and pay URL.
     */
    static String balance(String ptKey, JSONObject body) throws JSONException {
        JSONObject checkout = catalogue.getJSONObject("checkout");
        JSONObject item = body.optJSONObject("items");
        if (body.optBoolean("direct") && item != null && product(item.optString("id")) != null) {
            balanceLines.clear();
            balanceLines.put(item.optString("id"), item.optInt("num", 1));
            balanceFromCart = false;
        } else if (item != null) {
            balanceLines.clear();
        } else if (!body.has("shipmentInfos") || balanceFromCart) {
            // a first load (no shipments yet) starts from the cart; recalculations keep the order being confirmed
            balanceLines.clear();
            balanceLines.putAll(cart);
            balanceFromCart = true;
        }
        Map<String, Integer> lines = new LinkedHashMap<String, Integer>(balanceLines);
        if (lines.isEmpty()) {
            return fail("110", "没有可结算的商品");
        }
        JSONArray skus = new JSONArray();
        JSONArray orderSkus = new JSONArray();
        long total = 0;
        int count = 0;
        for (Map.Entry<String, Integer> line : lines.entrySet()) {
            JSONObject p = product(line.getKey());
            total += cents(p.getString("price")) * line.getValue();
            count += line.getValue();
            skus.put(new JSONObject().put("skuId", p.getString("id")).put("name", p.getString("name"))
                    .put("imagePath", p.getString("imgUrl")).put("imageAllUrl", picture(p.getString("imgUrl"))).put("jdPrice", p.getString("price"))
                    .put("num", String.valueOf(line.getValue())).put("stockState", p.getInt("stock") >= line.getValue() ? "33" : "34")
                    .put("rn", String.valueOf(p.getInt("stock"))));
            orderSkus.put(new JSONObject().put("skuId", Long.parseLong(p.getString("id"))).put("skuName", p.getString("name"))
                    .put("imageUrl", "").put("price", p.getString("price")).put("num", line.getValue()).put("is7", 1));
        }
        String amount = java.math.BigDecimal.valueOf(total, 2).toPlainString();
        JSONObject address = null;
        for (JSONObject a : addresses) {
            if (address == null || a.optInt("addressDefault") == 1 && address.optInt("addressDefault") != 1) {
                address = a;
            }
        }
        JSONObject params = new JSONObject().put("operate", body.optInt("operate", 1))
                .put("addressId", address == null ? "0" : String.valueOf(address.getInt("id")))
                .put("paymentType", body.optInt("paymentType", 4) == 0 ? 4 : body.optInt("paymentType", 4));
        JSONArray payments = new JSONArray();
        JSONArray ways = checkout.getJSONArray("paymentInfos");
        for (int i = 0; i < ways.length(); i++) {
            payments.put(new JSONObject(ways.getJSONObject(i).toString()).put("checked", ways.getJSONObject(i).getInt("type") == params.getInt("paymentType")));
        }
        JSONObject vender = catalogue.getJSONObject("vender");
        JSONObject data = new JSONObject().put("imgRule", catalogue.get("imgRule")).put("params", params)
                .put("shipmentInfos", new JSONArray().put(new JSONObject()
                        .put("vender", new JSONObject().put("id", vender.getInt("venderId")).put("name", vender.getString("venderName")))
                        .put("shipment", checkout.getJSONObject("shipment")).put("totalPrice", amount).put("skus", skus)))
                .put("globalShipment", new JSONObject().put("type", 1).put("jdShipment", checkout.getJSONObject("shipment")).put("jdSkus", skus))
                .put("paymentInfos", payments).put("totalNum", count).put("totalFee", amount)
                .put("feeInfos", new JSONArray().put(new JSONObject().put("type", 1).put("name", "商品金额").put("value", amount))
                        .put(new JSONObject().put("type", 5).put("name", "合计").put("value", amount)));
        if (address != null) {
            data.put("address", new JSONObject().put("id", address.getInt("id")).put("addressId", address.getInt("id"))
                    .put("name", address.optString("name")).put("mobile", address.optString("mobile"))
                    .put("fullAddress", address.optString("fullAddress")).put("addressDefault", address.optInt("addressDefault") == 1));
        }
        String pay = ShopOrderOps.pickers(ptKey, body, data, total);
        if (body.optInt("operate") != 2) {
            return ok(data);
        }
        if (address == null || !String.valueOf(address.getInt("id")).equals(body.optString("addressId"))) {
            return fail("110", "请选择收货地址");
        }
        JSONArray orders = catalogue.getJSONArray("orders");
        long orderId = checkout.getLong("firstOrderId") + orders.length();
        int payType = params.getInt("paymentType");
        String payName = "";
        for (int i = 0; i < ways.length(); i++) {
            payName = ways.getJSONObject(i).getInt("type") == payType ? ways.getJSONObject(i).getString("name") : payName;
        }
        JSONObject order = new JSONObject().put("orderId", orderId).put("orderState", 1)
                .put("shouldPayStr", pay).put("dateSubmit", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
                .put("dateSubmitMillisecond", System.currentTimeMillis())
                .put("shopInfoList", new JSONArray().put(new JSONObject().put("shopId", vender.getInt("venderId")).put("shopName", vender.getString("venderName")).put("logo", "")))
                .put("skuInfoList", orderSkus).put("payInfo", new JSONObject().put("payType", payType).put("payTypeStr", payName))
                .put("addressInfo", new JSONObject().put("userName", address.optString("name")).put("mobile", address.optString("mobile"))
                        .put("fullAddress", address.optString("fullAddress")))
                .put("skuPriceStr", amount).put("freightStr", "0.00").put("rePrice", "0.00");
        ShopOrderOps.placed(ptKey, order, body, data.getJSONObject("newInvoice"));
        JSONArray placed = new JSONArray().put(order);
        for (int i = 0; i < orders.length(); i++) {
            placed.put(orders.get(i));
        }
        catalogue.put("orders", placed);
        if (balanceFromCart) {
            cart.keySet().removeAll(lines.keySet());
        }
        balanceLines.clear();
        return ok(data.put("orderId", orderId).put("payPrice", pay).put("paymentType", payType).put("paymentTypeName", payName)
                .put("payUrl", Loopback.url() + checkout.getString("payPath") + orderId));
    }

    /**
     * A page of babelPages in the floors' envelope: a floor's "skuIds" become its waresList (the
     * products' name, price and picture) and its "brandIds" its adsList (the brands' name and logo);
     * pictures are given on this host.
     */
    static String babelPage(String activityId) throws JSONException {
        JSONArray floors = new JSONArray(catalogue.getJSONObject("babelPages").getJSONArray(activityId).toString());
        for (int i = 0; i < floors.length(); i++) {
            JSONObject floor = floors.getJSONObject(i);
            JSONObject hotZone = floor.optJSONObject("hotZone");
            if (hotZone != null) {
                hotZone.put("pictureUrl", picture(hotZone.getString("pictureUrl")));
            }
            JSONArray skuIds = (JSONArray) floor.remove("skuIds");
            if (skuIds != null) {
                JSONArray group = new JSONArray();
                for (int k = 0; k < skuIds.length(); k++) {
                    JSONObject p = product(skuIds.getString(k));
                    group.put(new JSONObject().put("skuId", p.getString("id")).put("name", p.getString("name"))
                            .put("pPrice", p.getString("price")).put("pictureUrl", picture(p.getString("imgUrl"))));
                }
                floor.put("waresList", new JSONArray().put(new JSONObject().put("groupId", "1").put("groupInfoList", group)));
            }
            JSONArray brandIds = (JSONArray) floor.remove("brandIds");
            if (brandIds != null) {
                JSONArray ads = new JSONArray();
                JSONArray brands = catalogue.getJSONArray("brands");
                for (int k = 0; k < brandIds.length(); k++) {
                    for (int b = 0; b < brands.length(); b++) {
                        JSONObject brand = brands.getJSONObject(b);
                        if (brand.getString("venderId").equals(brandIds.getString(k))) {
                            ads.put(new JSONObject().put("advertId", brand.getString("venderId")).put("name", brand.getString("name"))
                                    .put("content", brand.getString("name")).put("pictureUrl", picture(brand.getString("imageUrl"))).put("linkType", "1"));
                        }
                    }
                }
                floor.put("adsList", ads);
            }
        }
        return new JSONObject().put("code", "0").put("returnMsg", "success").put("activityId", activityId)
                .put("encodeActivityId", activityId).put("pageId", "1").put("transParam", "")
                .put("floorList", floors).toString();
    }

    /**
     * Sends the new-member coupons to the user: code 200 asks for a login first, 201 tells they
     * were sent, 202 that the user had them already.
     */
    static String couponSend(String ptKey) throws JSONException {
        if (ptKey == null || ptKey.isEmpty()) {
            return new JSONObject().put("code", 200).put("success", false).put("message", "请先登录").toString();
        }
        boolean had = !couponTakers.add(ptKey);
        return new JSONObject().put("code", had ? 202 : 201).put("success", !had)
                .put("message", had ? "您已领取过" : "领取成功").toString();
    }

    /** The category tree, or the children of parentId (a first- or second-level category) when it is given. */
    static JSONArray categories(String parentId) throws JSONException {
        JSONArray all = catalogue.getJSONArray("categories");
        if (parentId == null || parentId.isEmpty() || "null".equals(parentId)) {
            return all;
        }
        for (int i = 0; i < all.length(); i++) {
            JSONObject one = all.getJSONObject(i);
            if (String.valueOf(one.getInt("id")).equals(parentId)) {
                return one.getJSONArray("twoCates");
            }
            for (int j = 0; j < one.getJSONArray("twoCates").length(); j++) {
                JSONObject two = one.getJSONArray("twoCates").getJSONObject(j);
                if (String.valueOf(two.getInt("id")).equals(parentId)) {
                    return two.optJSONArray("threeCates") == null ? new JSONArray() : two.getJSONArray("threeCates");
                }
            }
        }
        return new JSONArray();
    }

    /** The tree in the all-categories form: id, name, fid, clickAble and childList. */
    static JSONArray categoryList(JSONArray cates, String childKey) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; cates != null && i < cates.length(); i++) {
            JSONObject cate = cates.getJSONObject(i);
            JSONObject item = new JSONObject().put("id", String.valueOf(cate.getInt("id"))).put("name", cate.getString("title"))
                    .put("ename", "").put("fid", "0").put("clickAble", "1");
            if (childKey != null) {
                item.put("childList", categoryList(cate.optJSONArray(childKey), "twoCates".equals(childKey) ? "threeCates" : null));
            }
            list.put(item);
        }
        return list;
    }

    static JSONObject product(String skuId) throws JSONException {
        JSONArray products = catalogue.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("id").equals(skuId)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    static long cents(String price) {
        return new java.math.BigDecimal(price).movePointRight(2).longValueExact();
    }

    static JSONObject money(long cent) throws JSONException {
        return new JSONObject().put("cent", cent).put("centFactor", 100)
                .put("amount", java.math.BigDecimal.valueOf(cent, 2).toPlainString());
    }

    /**
     * Cart operations by method id: 2 adds each sku's num (1 when not given; code 2 when the cart
     * would hold more than the stock), 4 removes the skus;
     * every operation answers with the cart as it is then and its count cartNum (1 and 9 only read
     * it).
     */
    static String cart(int op, JSONObject body) throws JSONException {
        JSONArray skus = body.optJSONArray("skus");
        if (op == 2 && skus != null) {
            for (int i = 0; i < skus.length(); i++) {
                JSONObject sku = skus.getJSONObject(i);
                String id = sku.optString("id");
                if (product(id) == null) {
                    return fail("1", "商品不存在");
                }
                Integer had = cart.get(id);
                int num = (had == null ? 0 : had) + sku.optInt("num", 1);
                if (num > product(id).getInt("stock")) {
                    return fail("2", "库存不足");
                }
                cart.put(id, num);
            }
        } else if (op == 4 && skus != null) {
            for (int i = 0; i < skus.length(); i++) {
                cart.remove(skus.getJSONObject(i).optString("id"));
            }
        }
        JSONArray lines = new JSONArray();
        JSONObject stockMap = new JSONObject();
        long total = 0;
        int count = 0;
        for (Map.Entry<String, Integer> line : cart.entrySet()) {
            JSONObject p = product(line.getKey());
            long price = cents(p.getString("price"));
            total += price * line.getValue();
            count += line.getValue();
            JSONObject mainSku = new JSONObject().put("id", p.getString("id")).put("name", p.getString("name"))
                    .put("jdPrice", p.getString("price")).put("imgUrl", p.getString("imgUrl"))
                    .put("price", money(price)).put("promotionPrice", money(price)).put("num", line.getValue());
            stockMap.put(p.getString("id"), new JSONObject().put("stockState", p.getInt("stock") > 0 ? 33 : 34).put("rn", p.getInt("stock")));
            lines.put(new JSONObject().put("itemType", 0).put("mainSku", mainSku).put("num", line.getValue()).put("checkType", 1)
                    .put("price", money(price)));
        }
        JSONObject vender = catalogue.getJSONObject("vender");
        JSONArray venders = new JSONArray();
        if (lines.length() > 0) {
            venders.put(new JSONObject().put("popInfo", vender).put("checkType", 1).put("sortedList", lines));
        }
        // The cart as the cart screen reads it (sortedCartVO), its sums and count also at the top.
        JSONObject sorted = new JSONObject().put("totalPromotionPrice", money(total)).put("totalRePrice", money(0))
                .put("checkedWareNum", count).put("checkIsAll", 1).put("venderShopCartList", venders);
        String venderId = String.valueOf(vender.getInt("venderId"));
        JSONObject shopMap = new JSONObject().put(venderId, new JSONObject().put("venderId", venderId)
                .put("title", vender.getString("venderName")).put("logoUri", "").put("fullLogoUri", ""));
        return ok(new JSONObject(sorted.toString()).put("cartNum", count).put("sortedCartVO", sorted).put("shopMap", shopMap)
                .put("stockMap", stockMap));
    }

    /**
     * Address operations as the app sends them: 10 lists, 11 reads one, 16 adds, 13 updates, 12
     * deletes, 15 makes one the default; 16, 13, 12 and 15 answer the address id.
     */
    static String address(JSONObject body) throws JSONException {
        int operate = body.optInt("operate", 10);
        if (operate == 16) {
            JSONObject saved = new JSONObject(body.toString()).put("id", nextAddressId++);
            saved.remove("operate");
            keepAddress(saved);
            if (saved.optInt("addressDefault") == 1) {
                for (JSONObject a : addresses) {
                    a.put("addressDefault", 0);
                }
            }
            addresses.add(saved);
            return ok(saved.getInt("id"));
        }
        if (operate == 11 || operate == 12 || operate == 13 || operate == 15) {
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).optInt("id") == body.optInt("id")) {
                    if (operate == 11) {
                        return ok(addresses.get(i));
                    } else if (operate == 12) {
                        addresses.remove(i);
                    } else if (operate == 15) {
                        for (JSONObject a : addresses) {
                            a.put("addressDefault", a == addresses.get(i) ? 1 : 0);
                        }
                    } else {
                        JSONObject updated = new JSONObject(body.toString());
                        updated.remove("operate");
                        keepAddress(updated);
                        addresses.set(i, updated);
                    }
                    return ok(body.optInt("id"));
                }
            }
            return fail("1", "地址不存在");
        }
        return ok(new JSONArray(addresses));
    }

    /**
     * Products whose name holds keyWords, of the brands (comma-separated ids) and of the category
     * cid1/cid2/cid3 (or the shop category shopVisualId) when given, sorted by sortType (2 price rising, 3 price falling), one page of
     * pageSize.
     */
    static JSONObject search(Map<String, String> params) throws JSONException {
        return search(params, catalogue.getJSONArray("products"));
    }

    /** The search among these products. */
    static JSONObject search(Map<String, String> params, JSONArray products) throws JSONException {
        // A shop's list asks by keyWords "ids,,<shopId>;;ShopCategoryIDS,,<shop category>" and
        // shopVisualId: a shop category (the catalogue's category ids), or the vendor's id for its whole shop.
        String keyWords = String.valueOf(params.get("keyWords")).startsWith("ids,,") ? null : params.get("keyWords");
        String brands = params.get("brands");
        String cid = params.get("cid3") != null ? params.get("cid3") : params.get("cid2") != null ? params.get("cid2") : params.get("cid1");
        String shopCategory = params.get("shopVisualId");
        if (cid == null && shopCategory != null && !shopCategory.matches("0|" + catalogue.getJSONObject("vender").getInt("venderId"))) {
            cid = shopCategory;
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (keyWords != null && !keyWords.isEmpty() && !p.getString("name").toLowerCase().contains(keyWords.toLowerCase())) {
                continue;
            }
            if (brands != null && !brands.isEmpty() && !("," + brands + ",").contains("," + p.getString("brandId") + ",")) {
                continue;
            }
            if (cid != null && !cid.isEmpty() && !inCategory(p.getInt("cateId"), Integer.parseInt(cid))) {
                continue;
            }
            found.add(p);
        }
        String sortType = params.get("sortType");
        if ("2".equals(sortType) || "3".equals(sortType)) {
            Comparator<JSONObject> byPrice = Comparator.comparingLong(p -> cents(p.optString("price")));
            found.sort("2".equals(sortType) ? byPrice : byPrice.reversed());
        }
        int pageSize = parse(params.get("pageSize"), 10);
        int page = Math.max(parse(params.get("page"), 1), 1);
        JSONArray wares = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            JSONObject p = found.get(i);
            wares.put(new JSONObject(p.toString()).put("skuId", p.getString("id")).put("jdPrice", p.getString("price"))
                    .put("imagePath", p.getString("imgUrl")).put("stockState", p.getInt("stock") > 0 ? 33 : 34)
                    .put("brandName", brandName(p.getString("brandId"))));
        }
        String host = System.getProperty("toplife.server", "");
        JSONObject imgRule = new JSONObject().put("domain", host + "/img")
                .put("sizeKV", new JSONObject().put("s1", "/tag/").put("310x310", "/n1/s310x310_"));
        return new JSONObject().put("imgRuleIcon", imgRule).put("wareCount", found.size()).put("resultCount", found.size()).put("page", page)
                .put("pageCount", (found.size() + pageSize - 1) / pageSize).put("wares", wares);
    }

    /**
     * Follow calls: follow and unFollow add and drop the skuIds; list answers the followed products
     * among skuIds when given, else page "page" of pageSize, with the paginator's next page.
     */
    static String follow(String op, JSONObject body) throws JSONException {
        JSONArray skuIds = body.optJSONArray("skuIds");
        if ("follow".equals(op) || "unFollow".equals(op)) {
            for (int i = 0; skuIds != null && i < skuIds.length(); i++) {
                String id = skuIds.getString(i);
                if ("follow".equals(op) && product(id) != null) {
                    followed.add(id);
                } else {
                    followed.remove(id);
                }
            }
            return ok(true);
        }
        if (!"list".equals(op)) {
            return null;
        }
        List<String> ids = new ArrayList<String>(followed);
        if (skuIds != null) {
            ids.clear();
            for (int i = 0; i < skuIds.length(); i++) {
                if (followed.contains(skuIds.getString(i))) {
                    ids.add(skuIds.getString(i));
                }
            }
        }
        int pageSize = body.optInt("pageSize", Math.max(ids.size(), 1));
        int page = Math.max(body.optInt("page", 1), 1);
        JSONArray datas = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(ids.size(), page * pageSize); i++) {
            JSONObject p = product(ids.get(i));
            datas.put(new JSONObject().put("skuId", p.getString("id")).put("name", p.getString("name"))
                    .put("imageUrl", p.getString("imgUrl")).put("jdPrice", p.getString("price")).put("state", "0")
                    .put("stockState", p.getInt("stock") > 0 ? 33 : 34).put("spuStock", p.getInt("stock") > 0));
        }
        int nextPage = page * pageSize < ids.size() ? page + 1 : page;
        return ok(new JSONObject().put("paginator", new JSONObject().put("nextPage", nextPage)).put("datas", datas));
    }

    /** The names of the products that hold the typed words, as the search suggestions. */
    static JSONObject suggest(String keyWords) throws JSONException {
        JSONArray words = new JSONArray();
        JSONArray products = catalogue.getJSONArray("products");
        for (int i = 0; keyWords != null && i < products.length(); i++) {
            String name = products.getJSONObject(i).getString("name");
            if (name.toLowerCase().contains(keyWords.toLowerCase())) {
                words.put(name);
            }
        }
        return new JSONObject().put("associateWords", words).put("searchCategory", new JSONArray());
    }

    static String brandName(String brandId) throws JSONException {
        JSONArray brands = catalogue.getJSONArray("brands");
        for (int i = 0; i < brands.length(); i++) {
            if (brands.getJSONObject(i).getString("venderId").equals(brandId)) {
                return brands.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    /**
     * The product page's answer for a sku of the catalogue: the basic part (name, images, brand,
     * vender), the dynamic part (price, stock) and the image rule (this host, the catalogue's
     * size suffixes).
     */
    static JSONObject productDetail(String skuId) throws JSONException {
        JSONObject p = skuId == null ? null : product(skuId);
        if (p == null) {
            return null;
        }
        JSONObject vender = catalogue.getJSONObject("vender");
        JSONObject basic = new JSONObject().put("skuId", p.getString("id")).put("skuName", p.getString("name")).put("pName", p.getString("name"))
                .put("image", new JSONArray().put(p.getString("imgUrl"))).put("cat3", p.getInt("cateId"))
                .put("venderId", String.valueOf(vender.getInt("venderId"))).put("shopId", String.valueOf(vender.getInt("venderId")))
                .put("brandInfo", new JSONObject().put("eBrandName", brandName(p.getString("brandId"))))
                .put("shopInfo", new JSONObject().put("name", vender.getString("venderName")));
        String price = p.getString("price");
        JSONObject dynamic = new JSONObject().put("price", price).put("spuStock", p.getInt("stock") > 0)
                .put("price2", new JSONObject().put("p", price).put("op", price));
        String host = System.getProperty("toplife.server", "").replaceFirst("^https?://", "");
        JSONObject imgRule = new JSONObject(catalogue.getJSONObject("imgRule").toString()).put("domain", host + "/img/");
        return new JSONObject().put("buyable", p.getInt("stock") > 0).put("productBasicVO", basic)
                .put("productDynamicInfoVO", dynamic).put("imgRule", imgRule);
    }

    /** Up to limit other products of the catalogue, recommended with the sku, first of its brand. */
    static JSONArray diviner(String skuId, int limit) throws JSONException {
        JSONObject self = skuId == null ? null : product(skuId);
        List<JSONObject> others = new ArrayList<JSONObject>();
        JSONArray products = catalogue.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (!p.getString("id").equals(skuId)) {
                others.add(p);
            }
        }
        if (self != null) {
            final String brand = self.getString("brandId");
            others.sort(Comparator.comparing((JSONObject p) -> !p.optString("brandId").equals(brand)));
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(limit, others.size()); i++) {
            JSONObject p = others.get(i);
            list.put(new JSONObject().put("skuId", p.getString("id")).put("shortName", p.getString("name"))
                    .put("imageUrl", p.getString("imgUrl")).put("price", p.getString("price"))
                    .put("stockState", p.getInt("stock") > 0 ? 33 : 34));
        }
        return list;
    }

    /** Whether category id is cateId or one of its ancestors in the tree. */
    static boolean inCategory(int cateId, int id) throws JSONException {
        if (cateId == id) {
            return true;
        }
        JSONArray ones = catalogue.getJSONArray("categories");
        for (int i = 0; i < ones.length(); i++) {
            JSONObject one = ones.getJSONObject(i);
            JSONArray twos = one.getJSONArray("twoCates");
            for (int j = 0; j < twos.length(); j++) {
                JSONObject two = twos.getJSONObject(j);
                boolean under = two.getInt("id") == cateId;
                JSONArray threes = two.optJSONArray("threeCates");
                for (int k = 0; threes != null && k < threes.length(); k++) {
                    under |= threes.getJSONObject(k).getInt("id") == cateId;
                }
                if (under && (one.getInt("id") == id || two.getInt("id") == id)) {
                    return true;
                }
            }
        }
        return false;
    }

    static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * An activity page (Babel) as the floors function answers it, at the top level: the page's ids
     * and its floors, here one floor listing the catalogue's products.
     */
    static String babelFloors(String activityId) throws JSONException {
        JSONArray skus = new JSONArray();
        JSONArray products = catalogue.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            skus.put(products.getJSONObject(i).getString("id"));
        }
        JSONObject floor = new JSONObject().put("template", "productList").put("floorNum", "1").put("skuList", skus);
        return new JSONObject().put("code", "0").put("returnMsg", "success").put("activityId", activityId)
                .put("encodeActivityId", activityId).put("pageId", "1").put("transParam", "")
                .put("floorList", new JSONArray().put(floor)).toString();
    }

    /** The HTTP-DNS answer: this machine's loopback address for every host name. */
    static String httpDns(String host) throws JSONException {
        if (host == null || host.isEmpty()) {
            return new JSONArray().toString();
        }
        return new JSONArray().put(new JSONObject().put("ip", "127.0.0.1").put("ttl", "60")).toString();
    }
}
