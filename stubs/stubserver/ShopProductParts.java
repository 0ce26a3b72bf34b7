package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shop stand-in's part for the product page's parts and the shop's categories, from
 * shop-catalogue.json: a sku's colours and sizes across the skus of its model, stock per sku and
 * spu in the delivery area, arrival notices and presale reminders kept per user, the presale's
 * buy limit, the vendors' online service gate, the 360° frames of a sku, the combine (zt) steps,
 * the shop's categories and the virtual categories.
 */
final class ShopProductParts {
    /** The path prefixes that this part serves besides ShopServer's own. */
    static final String[] PREFIXES = {"/stock/", "/stockNotify/", "/shopRemind/", "/buyrule/", "/service/", "/zt/"};

    /** The skus each user (login key) asked to be told of when they arrive. */
    static final Map<String, Set<String>> arrivalNotices = new HashMap<String, Set<String>>();
    /** The presale skus each user asked to be reminded of. */
    static final Map<String, Set<String>> reminders = new HashMap<String, Set<String>>();

    private ShopProductParts() {
    }

    /** The answer to a request on one of its paths, or null when the path is not this part's. */
    static String answer(String path, Map<String, String> params) throws JSONException {
        String user = params.get("pt_key");
        boolean signedIn = user != null && !user.isEmpty();
        switch (path) {
            case "/sku/overAllPath": {
                JSONObject p = ShopServer.product(String.valueOf(param(params, "sku")));
                JSONArray frames = new JSONArray();
                JSONArray names = p == null ? null : p.optJSONArray("overAll");
                for (int i = 0; names != null && i < names.length(); i++) {
                    frames.put(ShopServer.picture(names.getString(i)));
                }
                return p == null ? ShopServer.fail("1", "商品不存在") : ShopServer.ok(frames);
            }
            case "/stock/skus": {
                JSONObject stocks = new JSONObject();
                for (String sku : ids(param(params, "skuIds"))) {
                    JSONObject p = ShopServer.product(sku);
                    if (p != null) {
                        int rn = stock(p, params);
                        stocks.put(sku, new JSONObject().put("stockState", rn > 0 ? 33 : 34).put("stockStateName", rn > 0 ? "现货" : "无货").put("rn", rn));
                    }
                }
                return ShopServer.ok(stocks);
            }
            case "/stock/spus": {
                JSONObject stocks = new JSONObject();
                JSONArray products = ShopServer.catalogue.getJSONArray("products");
                for (String spu : ids(param(params, "spuIds"))) {
                    boolean any = false;
                    for (int i = 0; i < products.length(); i++) {
                        any |= spu.equals(products.getJSONObject(i).optString("spu")) && stock(products.getJSONObject(i), params) > 0;
                    }
                    stocks.put(spu, any);
                }
                return ShopServer.ok(stocks);
            }
            case "/stockNotify/subscribe": {
                JSONObject p = ShopServer.product(String.valueOf(param(params, "skuId")));
                if (!signedIn) {
                    return ShopServer.fail("3", "请先登录");
                } else if (p == null) {
                    return ShopServer.fail("1", "商品不存在");
                } else if (stock(p, params) > 0) {
                    return ShopServer.fail("1", "商品有货，无需订阅");
                } else if (!kept(arrivalNotices, user).add(p.getString("id"))) {
                    return ShopServer.fail("1", "已订阅到货通知");
                }
                return ShopServer.ok(true);
            }
            case "/shopRemind/getState":
            case "/shopRemind/setRemind": {
                JSONObject p = ShopServer.product(String.valueOf(param(params, "skuId")));
                JSONObject presell = p == null ? null : p.optJSONObject("presell");
                if (!signedIn) {
                    return ShopServer.fail("3", "请先登录");
                } else if (presell == null) {
                    return ShopServer.fail("1", "商品不在预售中");
                }
                // Both answer the label of the presale's button for the user: started, reminded or upcoming.
                boolean started = presell.optLong("countdown") <= 0;
                if (path.endsWith("setRemind")) {
                    if (started) {
                        return ShopServer.fail("1", "预售已开始");
                    }
                    kept(reminders, user).add(p.getString("id"));
                }
                JSONObject labels = ShopServer.catalogue.getJSONObject("presellLabels");
                return ShopServer.ok(labels.getString(started ? "started" : kept(reminders, user).contains(p.getString("id")) ? "reminded" : "upcoming"));
            }
            case "/buyrule/checkPreBuy": {
                JSONObject p = ShopServer.product(String.valueOf(param(params, "sku")));
                JSONObject presell = p == null ? null : p.optJSONObject("presell");
                if (!signedIn) {
                    return ShopServer.fail("3", "请先登录");
                } else if (presell == null) {
                    return ShopServer.fail("1", "商品不在预售中");
                }
                // The units of the sku in the user's orders that are not cancelled count against the limit.
                int bought = 0;
                JSONArray orders = ShopServer.catalogue.getJSONArray("orders");
                for (int i = 0; i < orders.length(); i++) {
                    JSONArray lines = orders.getJSONObject(i).optJSONArray("skuInfoList");
                    for (int j = 0; orders.getJSONObject(i).optInt("orderState") != -1 && lines != null && j < lines.length(); j++) {
                        bought += p.getString("id").equals(lines.getJSONObject(j).optString("skuId")) ? lines.getJSONObject(j).optInt("num", 1) : 0;
                    }
                }
                int limit = presell.optInt("buyLimitNum", Integer.MAX_VALUE);
                return bought >= limit ? ShopServer.fail("1", "预售商品每人限购" + limit + "件，您已购买过")
                        : new JSONObject().put("code", 0).put("success", true).put("message", "").put("data", limit - bought).toString();
            }
            case "/service/isHaveServiceGate": {
                String venderId = String.valueOf(param(params, "venderId"));
                JSONObject vender = ShopServer.catalogue.getJSONObject("vender");
                JSONObject shop = ShopServer.catalogue.getJSONObject("shopPages").optJSONObject(venderId);
                boolean gate = venderId.equals(String.valueOf(vender.getInt("venderId"))) ? vender.optBoolean("serviceGate")
                        : shop != null && !shop.optString("serviceUrl").isEmpty();
                return ShopServer.ok(gate);
            }
            case "/shop/category":
                return ShopServer.ok(shopCategories(String.valueOf(param(params, "venderId"))));
            case "/list/virtualCategory": {
                JSONArray all = ShopServer.catalogue.getJSONArray("virtualCategories");
                JSONArray list = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    if (String.valueOf(all.getJSONObject(i).getInt("fid")).equals(String.valueOf(param(params, "parentId")))) {
                        JSONObject cate = all.getJSONObject(i);
                        list.put(new JSONObject().put("id", String.valueOf(cate.getInt("id"))).put("name", cate.getString("name"))
                                .put("fid", String.valueOf(cate.getInt("fid"))).put("clickAble", "1"));
                    }
                }
                return ShopServer.ok(list);
            }
            default:
                return path.startsWith("/zt/") ? combine(path.substring("/zt/".length()), params) : null;
        }
    }

    /**
     * The virtual search (list/virtualWares, a category page of fid -1): the goods that the catalogue gives the
     * virtual category "sub", or without one those of every virtual category under the second level "cat2"; narrowed
     * by its brands ("a||b"), in stock only with stock 1, sorted and paged (ps) as the search does.
     */
    static JSONObject virtualWares(Map<String, String> params) throws JSONException {
        JSONArray all = ShopServer.catalogue.getJSONArray("virtualCategories");
        String sub = params.get("sub");
        List<String> skus = new ArrayList<String>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject cate = all.getJSONObject(i);
            boolean asked = sub != null && !sub.isEmpty() ? sub.equals(String.valueOf(cate.getInt("id")))
                    : String.valueOf(cate.getInt("fid")).equals(params.get("cat2"));
            JSONArray given = cate.optJSONArray("skus");
            for (int k = 0; asked && given != null && k < given.length(); k++) {
                if (!skus.contains(given.getString(k))) {
                    skus.add(given.getString(k));
                }
            }
        }
        JSONArray goods = new JSONArray();
        for (String sku : skus) {
            JSONObject p = ShopServer.product(sku);
            if (p != null && (!"1".equals(params.get("stock")) || stock(p, params) > 0)) {
                goods.put(p);
            }
        }
        Map<String, String> search = new LinkedHashMap<String, String>();
        search.put("brands", params.get("brands") == null ? null : params.get("brands").replace("||", ","));
        search.put("sortType", params.get("sortType"));
        search.put("page", params.get("page"));
        search.put("pageSize", params.get("ps") != null ? params.get("ps") : params.get("pageSize"));
        return ShopServer.search(search, goods);
    }

    /** The value of a param, sent in the query or form (addParam) or in the form body (setMapParams); null when neither has it. */
    static Object param(Map<String, String> params, String key) throws JSONException {
        return params.containsKey(key) ? params.get(key) : ShopServer.body(params).opt(key);
    }

    static List<String> ids(Object joined) {
        List<String> ids = new ArrayList<String>();
        for (String id : String.valueOf(joined == null ? "" : joined).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    static Set<String> kept(Map<String, Set<String>> perUser, String user) {
        if (!perUser.containsKey(user)) {
            perUser.put(user, new HashSet<String>());
        }
        return perUser.get(user);
    }

    /**
     * The stock of a product in the delivery area that the request names (areas
     * "province-city-county-town", the app's default when none): its areaStock for the province,
     * else its stock.
     */
    static int stock(JSONObject p, Map<String, String> params) throws JSONException {
        String areas = params.get("areas");
        String province = (areas == null || areas.isEmpty() ? "1-72-2819-0" : areas).split("-")[0];
        JSONObject perArea = p.optJSONObject("areaStock");
        return perArea != null && perArea.has(province) ? perArea.getInt(province) : p.getInt("stock");
    }

    /**
     * Adds to ShopServer's product page what its parts read: the stock in the delivery area
     * (stockAppVO, spuStock), the sku's pictures, its colours and sizes across the skus of its
     * model (the skus of its own spu, the other spus bound), its activity rule coupon, its
     * presale, and a combine's ids.
     */
    static JSONObject detail(JSONObject detail, Map<String, String> params) throws JSONException {
        if (detail == null) {
            return null;
        }
        JSONObject basic = detail.getJSONObject("productBasicVO");
        JSONObject dynamic = detail.getJSONObject("productDynamicInfoVO");
        JSONObject p = ShopServer.product(basic.getString("skuId"));
        int stock = stock(p, params);
        detail.put("buyable", stock > 0);
        dynamic.put("spuStock", stock > 0).put("stockAppVO", new JSONObject().put("stockState", stock > 0 ? 33 : 34)
                .put("dcashDesc", ShopServer.catalogue.getJSONObject("checkout").getJSONObject("shipment").getString("desc")));
        basic.put("warestatus", "1");
        if (p.has("images")) {
            basic.put("image", p.getJSONArray("images"));
        }
        if (p.has("agioCoupon")) {
            dynamic.put("agioCoupon", p.getJSONObject("agioCoupon"));
        }
        if (p.has("presell")) {
            detail.put("activityCollectModel", new JSONObject().put("presell", p.getJSONObject("presell")));
        }
        if (p.has("zt")) {
            detail.put("type", 1).put("zt", p.getJSONObject("zt"))
                    .put("activityCollectModel", new JSONObject().put("suit", new JSONObject().put("showTag", false).put("tagSeq", 0)));
        }
        if (p.has("model")) {
            Map<String, JSONObject> spus = new LinkedHashMap<String, JSONObject>();
            JSONArray products = ShopServer.catalogue.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject sku = products.getJSONObject(i);
                if (p.getString("model").equals(sku.optString("model"))) {
                    if (!spus.containsKey(sku.getString("spu"))) {
                        spus.put(sku.getString("spu"), new JSONObject().put("spu", sku.getString("spu"))
                                .put("saleProp", new JSONObject().put("1", "颜色").put("2", "尺码"))
                                .put("salePropSeq", new JSONObject().put("1", new JSONArray()).put("2", new JSONArray()))
                                .put("newColorSize", new JSONArray()));
                    }
                    JSONObject spu = spus.get(sku.getString("spu"));
                    addOnce(spu.getJSONObject("salePropSeq").getJSONArray("1"), sku.getString("colour"));
                    addOnce(spu.getJSONObject("salePropSeq").getJSONArray("2"), sku.getString("size"));
                    spu.getJSONArray("newColorSize").put(new JSONObject().put("skuId", sku.getString("id")).put("imagePath", sku.getString("imgUrl"))
                            .put("1", sku.getString("colour")).put("2", sku.getString("size")));
                }
            }
            JSONObject own = spus.get(p.getString("spu"));
            basic.put("saleProp", own.get("saleProp")).put("salePropSeq", own.get("salePropSeq")).put("newColorSize", own.get("newColorSize"));
            if (spus.size() > 1) {
                detail.put("bindingSpus", new JSONArray(spus.values()));
            }
        }
        return detail;
    }

    static void addOnce(JSONArray values, String value) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            if (values.getString(i).equals(value)) {
                return;
            }
        }
        values.put(value);
    }

    /**
     * The categories of the vendor's shop: the catalogue's categories that hold its products (the
     * catalogue's products are the catalogue vendor's), each with the second-level ones as subs.
     */
    static JSONArray shopCategories(String venderId) throws JSONException {
        JSONArray list = new JSONArray();
        if (!venderId.equals(String.valueOf(ShopServer.catalogue.getJSONObject("vender").getInt("venderId")))) {
            return list;
        }
        JSONArray ones = ShopServer.catalogue.getJSONArray("categories");
        JSONArray products = ShopServer.catalogue.getJSONArray("products");
        for (int i = 0; i < ones.length(); i++) {
            JSONArray subs = new JSONArray();
            JSONArray twos = ones.getJSONObject(i).getJSONArray("twoCates");
            for (int j = 0; j < twos.length(); j++) {
                boolean held = false;
                for (int k = 0; k < products.length(); k++) {
                    held |= ShopServer.inCategory(products.getJSONObject(k).getInt("cateId"), twos.getJSONObject(j).getInt("id"));
                }
                if (held) {
                    subs.put(new JSONObject().put("id", twos.getJSONObject(j).getInt("id")).put("title", twos.getJSONObject(j).getString("title"))
                            .put("shopId", Integer.parseInt(venderId)));
                }
            }
            if (subs.length() > 0) {
                list.put(new JSONObject().put("id", ones.getJSONObject(i).getInt("id")).put("title", ones.getJSONObject(i).getString("title"))
                        .put("shopId", Integer.parseInt(venderId)).put("subs", subs));
            }
        }
        return list;
    }

    /**
     * The combine (zt) of gId: show answers its steps, each with whether it has stock in the area (the
     * step that holds the request's sku: that sku's stock; another: any of its options'), next the options of a step (the first as
     * the one chosen), 1 the stock of the chosen options, select the pictures and price of the
     * chosen options and the sku that they make (the first chosen option that is a product of the
     * catalogue; the combine's own parts, like a strap, leave its price as it is).
     */
    static String combine(String op, Map<String, String> params) throws JSONException {
        JSONObject combine = ShopServer.catalogue.getJSONObject("combines").optJSONObject(String.valueOf(param(params, "gId")));
        if (combine == null || !combine.getString("ztId").equals(String.valueOf(param(params, "ztId")))) {
            return ShopServer.fail("1", "组合不存在");
        }
        JSONArray steps = combine.getJSONArray("steps");
        if (op.equals("show")) {
            JSONArray shown = new JSONArray();
            String sku = String.valueOf(param(params, "sku"));
            for (int i = 0; i < steps.length(); i++) {
                JSONObject step = steps.getJSONObject(i);
                JSONArray options = step.getJSONArray("options");
                boolean held = options.toString().contains("\"" + sku + "\"");
                boolean stocked = false;
                for (int k = 0; k < options.length(); k++) {
                    JSONObject part = part(combine, options.getString(k));
                    stocked |= (!held || options.getString(k).equals(sku)) && part != null && stock(part, params) > 0;
                }
                shown.put(new JSONObject().put("id", step.getInt("id")).put("name", step.getString("name")).put("seq", i + 1).put("hasStock", stocked).put("type", 1));
            }
            return ShopServer.ok(new JSONObject().put("support_common_size", false).put("gId", String.valueOf(param(params, "gId"))).put("steps", shown));
        }
        if (op.equals("next")) {
            for (int i = 0; i < steps.length(); i++) {
                if (String.valueOf(steps.getJSONObject(i).getInt("id")).equals(String.valueOf(param(params, "stepId")))) {
                    JSONArray options = new JSONArray();
                    JSONArray ids = steps.getJSONObject(i).getJSONArray("options");
                    for (int k = 0; k < ids.length(); k++) {
                        JSONObject part = part(combine, ids.getString(k));
                        options.put(new JSONObject().put("sku", ids.getString(k)).put("name", part.getString("name")).put("pic", part.getString("imgUrl")).put("seq", k + 1));
                    }
                    return ShopServer.ok(new JSONObject().put("sku", ids.getString(0)).put("skuList", options));
                }
            }
            return ShopServer.fail("1", "步骤不存在");
        }
        List<String> chosen = ids(param(params, "selected"));
        if (op.equals("1")) {
            JSONArray states = new JSONArray();
            for (String sku : chosen) {
                JSONObject part = part(combine, sku);
                states.put(new JSONObject().put("sku", sku).put("state", part != null && stock(part, params) > 0));
            }
            return ShopServer.ok(new JSONObject().put("skuList", states));
        }
        if (!op.equals("select")) {
            return null;
        }
        JSONArray images = new JSONArray();
        JSONObject made = null;
        for (String sku : chosen) {
            JSONObject part = part(combine, sku);
            if (part != null) {
                images.put(part.getString("imgUrl"));
                made = made == null ? ShopServer.product(sku) : made;
            }
        }
        JSONObject price = made == null ? new JSONObject().put("p", "-1.00")
                : new JSONObject().put("id", made.getString("id")).put("p", made.getString("price")).put("op", made.getString("price"));
        JSONObject imgRule = new JSONObject().put("domain", System.getProperty("toplife.server") + "/img/")
                .put("sizeKV", ShopServer.catalogue.getJSONObject("imgRule").getJSONObject("sizeKV"));
        return ShopServer.ok(new JSONObject().put("image", images).put("imgRule", imgRule).put("price2", price));
    }

    /** A combine's option: a product of the catalogue, else one of the combine's own parts. */
    static JSONObject part(JSONObject combine, String sku) throws JSONException {
        JSONArray parts = combine.getJSONArray("parts");
        for (int i = 0; i < parts.length(); i++) {
            if (parts.getJSONObject(i).getString("id").equals(sku)) {
                return parts.getJSONObject(i);
            }
        }
        return ShopServer.product(sku);
    }

    /** Forgets what it kept. */
    static void reset() {
        arrivalNotices.clear();
        reminders.clear();
    }
}
