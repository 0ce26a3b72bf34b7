package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop stand-in's part for the mine tab's account, from the "account" key of shop-catalogue.json:
 * the signed-in user (kept per login key pt_key: nickname, sex, picture, level change seen, special
 * right and birthday coupons taken), the member levels and their rights, the purse, the taste coupons,
 * the real-name check, the message settings and unread count, the chats, the footprints (the products
 * the user opened) and the version check (the newest release is the one -Dshop.release names).
 */
final class ShopAccount {
    /** The path prefixes that this part serves besides ShopServer's own. */
    static final String[] PREFIXES = {"/user/", "/member/", "/chat/"};

    /** Each login key's user: the catalogue's user with what was changed since. */
    static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    /** The message settings as last saved. */
    static JSONObject settings;

    private ShopAccount() {
    }

    /** The answer to a request on one of its paths, or null when the path is not this part's. */
    static String answer(String path, Map<String, String> params) throws JSONException {
        JSONObject account = ShopServer.catalogue.getJSONObject("account");
        if (path.equals("/help/getVersionInfo")) {
            JSONArray releases = new JSONArray().put(ShopServer.catalogue.getJSONObject("version"));
            for (int i = 0; i < account.getJSONArray("releases").length(); i++) {
                releases.put(account.getJSONArray("releases").get(i));
            }
            return ShopServer.ok(release(releases, String.valueOf(params.get("version"))));
        }
        if (path.startsWith("/help/download/")) {
            return "TopLife " + path.substring("/help/download/".length());
        }
        boolean mine = path.startsWith("/user/") && !path.startsWith("/user/follow/") && !path.equals("/user/coupons")
                || path.startsWith("/member/") || path.startsWith("/chat/") || path.equals("/msg/unreadNum")
                || path.startsWith("/msg/setting") || path.startsWith("/coupon/") && path.contains("Birthday");
        if (!mine) {
            return null;
        }
        String ptKey = params.get("pt_key");
        if (ptKey == null || ptKey.isEmpty()) {
            return ShopServer.fail("3", "请先登录");
        }
        JSONObject user = users.get(ptKey);
        if (user == null) {
            user = new JSONObject(account.getJSONObject("user").toString());
            users.put(ptKey, user);
        }
        switch (path) {
            case "/user/getUser":
                return ShopServer.ok(userBean(user));
            case "/user/EditNickName":
                String nickName = arg(params, "nickName");
                if (nickName == null || nickName.trim().isEmpty()) {
                    return ShopServer.fail("1", "昵称不能为空");
                }
                user.put("nickname", nickName.trim());
                return ShopServer.ok(userBean(user));
            case "/user/EditUserSex":
                int gender = ShopServer.parse(arg(params, "gender"), -1);
                if (gender < 0 || gender > 2) {
                    return ShopServer.fail("1", "性别不正确");
                }
                user.put("gendar", gender);
                return ShopServer.ok(userBean(user));
            case "/user/EditUserPic":
                byte[] picture = filePart(params.get("multipart"), "imageFile");
                if (picture == null || picture.length < 2 || (picture[0] & 0xff) != 0xff || (picture[1] & 0xff) != 0xd8) {
                    return ShopServer.fail("1", "请上传 JPEG 图片");
                }
                user.put("picture", "avatar-" + Integer.toHexString(java.util.Arrays.hashCode(picture)) + ".jpg");
                return ShopServer.ok(userBean(user));
            case "/user/level":
                return ShopServer.ok(memberLevels(account, user));
            case "/user/level/privilege":
                return ShopServer.ok(memberCards(account, user));
            case "/user/level/update":
                // the level reached since the user last closed the notice, with its rights
                JSONObject level = level(account, user.getInt("level"));
                return ShopServer.ok(!user.optBoolean("levelChanged") ? JSONObject.NULL : new JSONObject()
                        .put("nickName", user.getString("nickname")).put("lname", level.getString("lname")).put("plist", rights(level)));
            case "/user/level/closeUpdateFlag":
                user.put("levelChanged", false);
                return ShopServer.ok(true);
            case "/user/special/isShow":
                return ShopServer.ok(!user.optBoolean("specialReceived"));
            case "/user/special/queryPrivilege":
                return ShopServer.ok(new JSONObject().put("level", new JSONObject()).put("coupon", account.getJSONObject("specialCoupon")));
            case "/user/special/receive":
                if (user.optBoolean("specialReceived")) {
                    return ShopServer.fail("1", "您已领取过该权益");
                }
                user.put("specialReceived", true);
                return ShopServer.ok(new JSONObject().put("coupon", account.getJSONObject("specialCoupon"))
                        .put("levelText", "查看" + level(account, user.getInt("level")).getString("lname") + "权益"));
            case "/coupon/lookBirthdayCoupon":
                return ShopServer.ok(user.optBoolean("birthdayConfirmed") ? new JSONArray() : account.getJSONArray("birthdayCoupons"));
            case "/coupon/confirmBirthday":
                user.put("birthdayConfirmed", true);
                return ShopServer.ok(true);
            case "/user/footmark":
                return ShopServer.ok(footmarks(ptKey, ShopServer.parse(arg(params, "page"), 1), ShopServer.parse(arg(params, "pageSize"), 20)));
            case "/user/asset/queryAsset":
                return assets(ptKey, account.getJSONObject("assets"));
            case "/user/asset/checkBtAuth":
                return baitiaoAuth(account.getJSONObject("baitiao"));
            case "/user/asset/queryBtBill":
                return baitiaoBill(account.getJSONObject("baitiao"));
            case "/member/getCouponList":
                return tasteCoupons(account.getJSONArray("tasteCoupons"));
            case "/member/getCouponInfo":
                JSONObject taste = find(account.getJSONArray("tasteCoupons"), "id", arg(params, "id"));
                return taste == null ? ShopServer.fail("1", "尝鲜券不存在") : ShopServer.ok(tasteDetail(taste));
            case "/user/verify":
                return user.optBoolean("verified") ? ShopServer.ok("已认证") : ShopServer.fail("1", "未实名认证");
            case "/user/realNameUrl":
                return ShopServer.ok(Loopback.url() + account.getString("realNamePath"));
            case "/msg/unreadNum":
                return ShopServer.ok(new JSONObject().put("msgUnread", ShopServer.messagesRead ? 0 : ShopServer.catalogue.getJSONArray("messages").length()));
            case "/msg/settings":
                return ShopServer.ok(settings(account));
            case "/msg/settingUpdate":
                String[] names = {null, "logisticsState", "couponState", "vipState"};
                int type = ShopServer.parse(arg(params, "type"), 0);
                String state = arg(params, "state");
                if (type < 1 || type > 3 || !"0".equals(state) && !"1".equals(state)) {
                    return ShopServer.fail("1", "设置项不正确");
                }
                settings(account).put(names[type], state);
                return ShopServer.ok(true);
            case "/chat/list":
                return ShopServer.ok(chats(account.getJSONArray("chats"), ShopServer.parse(arg(params, "page"), 1), ShopServer.parse(arg(params, "pageSize"), 10)));
            default:
                return null;
        }
    }

    /** A param sent in the query or the form, else in the JSON body. */
    static String arg(Map<String, String> params, String key) throws JSONException {
        return params.containsKey(key) ? params.get(key) : ShopServer.body(params).optString(key, null);
    }

    static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user as UserBean reads it: nickname, gendar and the picture in its two sizes on this host. */
    static JSONObject userBean(JSONObject user) throws JSONException {
        return new JSONObject().put("nickname", user.getString("nickname")).put("gendar", user.getInt("gendar"))
                .put("yunMidImageUrl", ShopServer.picture("mid/" + user.getString("picture")))
                .put("yunSmaImageUrl", ShopServer.picture("small/" + user.getString("picture")));
    }

    static JSONObject level(JSONObject account, int code) throws JSONException {
        return find(account.getJSONArray("levels"), "code", String.valueOf(code));
    }

    /** All rights of a level, its right types' lists joined. */
    static JSONArray rights(JSONObject level) throws JSONException {
        JSONArray all = new JSONArray();
        JSONArray types = rightTypes(level);
        for (int i = 0; i < types.length(); i++) {
            JSONArray plist = types.getJSONObject(i).getJSONArray("plist");
            for (int j = 0; j < plist.length(); j++) {
                all.put(plist.get(j));
            }
        }
        return all;
    }

    /** A level's right types, their rights' icons on this host. */
    static JSONArray rightTypes(JSONObject level) throws JSONException {
        JSONArray types = new JSONArray(level.getJSONArray("ptypeList").toString());
        for (int i = 0; i < types.length(); i++) {
            JSONArray plist = types.getJSONObject(i).getJSONArray("plist");
            for (int j = 0; j < plist.length(); j++) {
                plist.getJSONObject(j).put("enableIcon", ShopServer.picture(plist.getJSONObject(j).getString("enableIcon")));
            }
        }
        return types;
    }

    /** The user's level with every level and its rights (MemberBean); a level change not yet closed gives its tips. */
    static JSONObject memberLevels(JSONObject account, JSONObject user) throws JSONException {
        JSONArray levels = account.getJSONArray("levels");
        JSONArray list = new JSONArray();
        for (int i = 0; i < levels.length(); i++) {
            JSONObject level = levels.getJSONObject(i);
            list.put(new JSONObject().put("code", level.getInt("code")).put("lname", level.getString("lname"))
                    .put("nextCode", i + 1 < levels.length() ? levels.getJSONObject(i + 1).getInt("code") : 0)
                    .put("tips", level.getString("tips")).put("plist", rights(level)));
        }
        JSONObject current = level(account, user.getInt("level"));
        return new JSONObject().put("currentCode", current.getInt("code")).put("currentName", current.getString("lname"))
                .put("nickName", user.getString("nickname")).put("publicNumber", "")
                .put("levelChangeTips", user.optBoolean("levelChanged") ? "恭喜您成为" + current.getString("lname") : "")
                .put("levelList", list);
    }

    /**
     * The member cards (MemberNewBean): each level with its right types, and its upgrade list, the
     * level itself and the next one with what it takes and the rights it adds.
     */
    static JSONObject memberCards(JSONObject account, JSONObject user) throws JSONException {
        JSONArray levels = account.getJSONArray("levels");
        JSONArray list = new JSONArray();
        for (int i = 0; i < levels.length(); i++) {
            JSONObject level = levels.getJSONObject(i);
            JSONArray upgrades = new JSONArray().put(new JSONObject().put("code", level.getInt("code"))
                    .put("lname", level.getString("lname")).put("content", level.getString("tips")));
            if (i + 1 < levels.length()) {
                JSONObject next = levels.getJSONObject(i + 1);
                upgrades.put(new JSONObject().put("code", next.getInt("code")).put("lname", next.getString("lname"))
                        .put("content", next.getString("upgrade")).put("plist", rights(next)));
            }
            list.put(new JSONObject().put("code", level.getInt("code")).put("lname", level.getString("lname"))
                    .put("tips", level.getString("tips")).put("ptypeList", rightTypes(level)).put("upgradeList", upgrades));
        }
        JSONObject current = level(account, user.getInt("level"));
        return new JSONObject().put("currentCode", current.getInt("code")).put("currentName", current.getString("lname"))
                .put("publicNumber", "").put("levelList", list);
    }

    /**
     * The products the user (this login key) opened, newest first, each once: page "page" of
     * pageSize with the total.
     */
    static JSONObject footmarks(String ptKey, int page, int pageSize) throws JSONException {
        List<String> seen = new ArrayList<String>();
        synchronized (ShopServer.received) {
            for (int i = ShopServer.received.size() - 1; i >= 0; i--) {
                ShopServer.Received got = ShopServer.received.get(i);
                if (got.path.equals("/sku/app/all") && ptKey.equals(got.params.get("pt_key"))) {
                    String sku = arg(got.params, "sku");
                    if (sku != null && ShopServer.product(sku) != null && !seen.contains(sku)) {
                        seen.add(sku);
                    }
                }
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (Math.max(page, 1) - 1) * pageSize; i >= 0 && i < Math.min(seen.size(), page * pageSize); i++) {
            JSONObject p = ShopServer.product(seen.get(i));
            list.put(new JSONObject().put("skuId", p.getString("id")).put("shortName", p.getString("name"))
                    .put("brandName", ShopServer.brandName(p.getString("brandId"))).put("imageUrl", ShopServer.picture(p.getString("imgUrl")))
                    .put("price", p.getString("price")).put("stockState", p.getInt("stock") > 0 ? 33 : 34)
                    .put("inStock", p.getInt("stock") > 0).put("stockStateName", p.getInt("stock") > 0 ? "现货" : "无货"));
        }
        return new JSONObject().put("page", page).put("totalCount", seen.size()).put("list", list);
    }

    /** The purse's counts: points (1), the user's coupons still to use (2, ShopLive keeps them) and bank cards (4); links: the points rule (2) and the bank cards page (3). */
    static String assets(String ptKey, JSONObject assets) throws JSONException {
        int usable = 0;
        JSONArray coupons = ShopLive.userCoupons(ptKey);
        for (int i = 0; i < coupons.length(); i++) {
            usable += coupons.getJSONObject(i).getInt("state") == 0 ? 1 : 0;
        }
        JSONArray data = new JSONArray().put(asset("1", assets.getString("score"))).put(asset("2", String.valueOf(usable)))
                .put(asset("4", assets.getString("bankCards")));
        JSONArray links = new JSONArray().put(new JSONObject().put("type", 2).put("content", assets.getString("scoreRule")))
                .put(new JSONObject().put("type", 3).put("content", Loopback.url() + assets.getString("bankCardPath")));
        return new JSONObject(ShopServer.ok(data)).put("clist", links).toString();
    }

    static JSONObject asset(String type, String num) throws JSONException {
        return new JSONObject().put("assetType", type).put("assetNum", num);
    }

    /** Whether the user's credit account (baitiao) is open; when not, the texts and link that open it. */
    static String baitiaoAuth(JSONObject baitiao) throws JSONException {
        if (baitiao.getBoolean("open")) {
            return ShopServer.ok(true);
        }
        JSONArray links = new JSONArray().put(new JSONObject().put("type", 1).put("content", "白条额度"))
                .put(new JSONObject().put("type", 2).put("content", baitiao.getString("limit")))
                .put(new JSONObject().put("type", 3).put("content", Loopback.url() + baitiao.getString("billPath")));
        return new JSONObject(ShopServer.ok(false)).put("clist", links).toString();
    }

    /** The credit account's bill: the limit still free (the limit less the bills) and the sum of the bills to repay. */
    static String baitiaoBill(JSONObject baitiao) throws JSONException {
        if (!baitiao.getBoolean("open")) {
            return ShopServer.fail("1", "未开通白条");
        }
        long due = 0;
        JSONArray bills = baitiao.getJSONArray("bills");
        for (int i = 0; i < bills.length(); i++) {
            due += ShopServer.cents(bills.getString(i));
        }
        String limit = baitiao.getString("limit");
        String free = java.math.BigDecimal.valueOf(ShopServer.cents(limit) - due, 2).toPlainString();
        JSONObject bill = new JSONObject().put("curAssets", free).put("totalAsset", limit)
                .put("curAmount", java.math.BigDecimal.valueOf(due, 2).toPlainString()).put("totalAmount", java.math.BigDecimal.valueOf(due, 2).toPlainString());
        JSONArray links = new JSONArray().put(new JSONObject().put("type", 3).put("content", Loopback.url() + baitiao.getString("billPath")));
        return new JSONObject(ShopServer.ok(bill)).put("clist", links).toString();
    }

    /** A taste coupon's state: 2 expired, 1 still shareable (receivers below its quota), 3 all taken. */
    static int tasteState(JSONObject taste) throws JSONException {
        return taste.getBoolean("expired") ? 2 : taste.getJSONArray("receivers").length() < taste.getInt("quota") ? 1 : 3;
    }

    static String tasteCoupons(JSONArray tastes) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; i < tastes.length(); i++) {
            JSONObject taste = tastes.getJSONObject(i);
            data.put(new JSONObject().put("id", taste.getLong("id")).put("expiryDate", taste.getString("expiryDate"))
                    .put("remainderCount", taste.getInt("quota") - taste.getJSONArray("receivers").length())
                    .put("message", taste.getString("message")).put("state", tasteState(taste)));
        }
        return ShopServer.ok(data);
    }

    static JSONObject tasteDetail(JSONObject taste) throws JSONException {
        JSONArray receivers = new JSONArray();
        for (int i = 0; i < taste.getJSONArray("receivers").length(); i++) {
            JSONObject r = taste.getJSONArray("receivers").getJSONObject(i);
            receivers.put(new JSONObject(r.toString()).put("headImg", ShopServer.picture(r.getString("headImg"))));
        }
        return new JSONObject().put("message2", taste.getString("message2")).put("expiryDate", taste.getString("expiryDate"))
                .put("obtainWay", taste.getString("obtainWay")).put("experienceDays", taste.getInt("experienceDays"))
                .put("remainderCount", taste.getInt("quota") - receivers.length()).put("state", tasteState(taste)).put("list", receivers);
    }

    static JSONObject settings(JSONObject account) throws JSONException {
        if (settings == null) {
            settings = new JSONObject(account.getJSONObject("settings").toString());
        }
        return settings;
    }

    /** Page "page" of pageSize among the chats, with the page count; their links on this host. */
    static JSONObject chats(JSONArray all, int page, int pageSize) throws JSONException {
        pageSize = Math.max(pageSize, 1);
        JSONArray list = new JSONArray();
        for (int i = (Math.max(page, 1) - 1) * pageSize; i < Math.min(all.length(), page * pageSize); i++) {
            JSONObject chat = new JSONObject(all.getJSONObject(i).toString());
            list.put(chat.put("url", chat.getString("url").isEmpty() ? "" : Loopback.url() + chat.getString("url")));
        }
        return new JSONObject().put("pageCount", (all.length() + pageSize - 1) / pageSize).put("chatList", list);
    }

    /**
     * The version check: the newest release published (-Dshop.release names it; when not set, the
     * catalogue's "version", the one the app is) against the client's version: type 0 when the client has
     * it, else 1 when a release after the client's is forced, else 2; with its tips and download.
     */
    static JSONObject release(JSONArray releases, String clientVersion) throws JSONException {
        String published = System.getProperty("shop.release", releases.getJSONObject(0).getString("version"));
        JSONObject newest = find(releases, "version", published);
        boolean forced = false;
        for (int i = 0; newest != null && i < releases.length(); i++) {
            JSONObject r = releases.getJSONObject(i);
            forced |= r.optBoolean("forced") && compare(r.getString("version"), clientVersion) > 0 && compare(r.getString("version"), published) <= 0;
        }
        int type = newest == null || compare(published, clientVersion) <= 0 ? 0 : forced ? 1 : 2;
        return new JSONObject().put("type", type).put("version", newest == null ? clientVersion : published)
                .put("tips", type == 0 ? new JSONArray() : newest.getJSONArray("tips"))
                .put("downloadUrl", type == 0 ? "" : Loopback.url() + "/help/download/" + published + ".apk");
    }

    /** Compares dotted versions part by part ("1.10.0" after "1.9.2"); a missing part counts 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? ShopServer.parse(x[i], 0) : 0, i < y.length ? ShopServer.parse(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The bytes of the file part named name in a multipart body (kept as ISO-8859-1 text), or null. */
    static byte[] filePart(String body, String name) {
        if (body == null) {
            return null;
        }
        int at = body.indexOf("name=\"" + name + "\"");
        int start = at < 0 ? -1 : body.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : body.indexOf("\r\n--", start + 4);
        return end < 0 ? null : body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Forgets what it kept. */
    static void reset() {
        users.clear();
        settings = null;
    }
}
