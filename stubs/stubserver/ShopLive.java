package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop stand-in's part for videos, live rooms and coupons, from the catalogue's "live" (rooms,
 * videos, the video centre's share info, the skus marked new) and "shopCoupons" (the shops' coupons
 * by "key_roleId"): the live list paged (discovery/liveList), the video floor (discovery/liveVideo),
 * a room's detail and goods (live/detail, live/goods), the skus' brand and new flag (sku/simple),
 * whether the user took the new-member coupons (coupon/received), the shops' coupons with the
 * user's state (coupon/exist) and taking one (coupon/receive, once a user). It keeps each user's
 * coupons, one list (the catalogue's "userCoupons", then the coupons the user took): the coupon
 * list (user/coupons), checkout (ShopOrderOps) and the purse (ShopAccount) read it, and a placed
 * order uses its coupon up.
 */
final class ShopLive {
    /** The path prefixes that this part serves besides ShopServer's own. */
    static final String[] PREFIXES = {"/live/", "/discovery/"};
    /** A page of the live list. */
    static final int PAGE = 10;
    /** Each user's coupons (the account's pin, else the login key): the catalogue's "userCoupons", then the ones taken. */
    static final Map<String, JSONArray> coupons = new HashMap<String, JSONArray>();

    private ShopLive() {
    }

    /** The answer to a request on one of its paths, or null when the path is not this part's. */
    static String answer(String path, Map<String, String> params) throws JSONException {
        JSONObject live = ShopServer.catalogue.getJSONObject("live");
        String ptKey = params.get("pt_key") == null ? "" : params.get("pt_key");
        if (path.equals("/discovery/liveList")) {
            // the rooms from offset on, a page at a time; the next page's offset, "" after the last
            JSONArray rooms = live.getJSONArray("rooms");
            int from = Math.max(ShopServer.parse(params.get("offset"), 0), 0);
            JSONArray list = new JSONArray();
            for (int i = from; i < Math.min(rooms.length(), from + PAGE); i++) {
                list.put(listItem(rooms.getJSONObject(i)));
            }
            String next = from + PAGE < rooms.length() ? String.valueOf(from + PAGE) : "";
            return new JSONObject().put("code", "0").put("list", list).put("offset", next).toString();
        }
        if (path.equals("/discovery/liveVideo")) {
            JSONArray videos = live.getJSONArray("videos");
            JSONArray list = new JSONArray();
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                list.put(listItem(video).put("mstoneVideoUrl", System.getProperty("toplife.server") + "/video/" + video.getString("video"))
                        .put("mstoneVideoStick", video.optInt("stick")).put("videoShareDesc", video.optString("shareDesc")));
            }
            JSONObject share = new JSONObject(live.getJSONObject("shareInfo").toString());
            share.put("imgUrl", ShopServer.picture(share.getString("imgUrl")));
            return ShopServer.ok(new JSONObject().put("floors", new JSONArray().put(new JSONObject().put("list", list))).put("shareInfo", share));
        }
        if (path.equals("/live/detail") || path.equals("/live/goods")) {
            JSONObject room = room(params.get("roomId"));
            if (room == null) {
                return ShopServer.fail("1", "直播不存在");
            }
            return ShopServer.ok(path.equals("/live/detail") ? detail(room) : new JSONObject().put("skuList", goods(room)));
        }
        if (path.equals("/sku/simple")) {
            // each sku's brand and whether it is new; a sku not in the catalogue is left out
            JSONArray newSkus = live.getJSONArray("newSkus");
            JSONObject data = new JSONObject();
            for (String sku : String.valueOf(params.get("skuIds")).split(",")) {
                JSONObject p = ShopServer.product(sku);
                if (p != null) {
                    data.put(sku, new JSONObject().put("brandName", ShopServer.brandName(p.getString("brandId")))
                            .put("isNew", newSkus.toString().contains("\"" + sku + "\"")));
                }
            }
            return ShopServer.ok(data);
        }
        if (path.equals("/coupon/received")) {
            return ShopServer.ok(ShopServer.couponTakers.contains(ptKey));
        }
        JSONObject shopCoupons = ShopServer.catalogue.getJSONObject("shopCoupons");
        if (path.equals("/coupon/exist")) {
            // the coupons asked that the shop has, each in the state this user sees: 2 once taken
            JSONObject data = new JSONObject();
            for (String key : String.valueOf(params.get("KeysAndIds")).split(",")) {
                JSONObject coupon = shopCoupons.optJSONObject(key);
                if (coupon != null) {
                    JSONObject vo = new JSONObject(coupon.toString());
                    if (!ptKey.isEmpty() && ShopAccount.find(userCoupons(ptKey), "couponId", key) != null) {
                        vo.put("state", 2);
                    }
                    data.put(key, vo);
                }
            }
            return new JSONObject().put("code", 0).put("success", true).put("message", "").put("data", data).toString();
        }
        if (path.equals("/coupon/receive")) {
            String key = params.get("encryptedKey") + "_" + params.get("ruleId");
            JSONObject coupon = shopCoupons.optJSONObject(key);
            JSONObject result = new JSONObject().put("success", false).put("data", false);
            if (ptKey.isEmpty()) {
                return result.put("code", 3).put("message", "请先登录").toString();
            }
            if (coupon == null || coupon.getInt("state") != 1) {
                return result.put("code", 267).put("message", "优惠券不可领取").toString();
            }
            JSONArray mine = userCoupons(ptKey);
            if (ShopAccount.find(mine, "couponId", key) == null) {
                mine.put(new JSONObject().put("couponId", key).put("batchId", coupon.getInt("batchId")).put("couponStyle", 0).put("couponType", 1)
                        .put("discount", coupon.get("discount")).put("quota", coupon.get("quota")).put("limitStr", coupon.getString("limitStr"))
                        .put("beginTime", coupon.getLong("activeBeginTime")).put("endTime", coupon.getLong("activeEndTime")).put("state", 0));
                return result.put("success", true).put("data", true).put("code", 200).put("message", "领券成功").toString();
            }
            return result.put("success", true).put("code", 202).put("message", "您已领取过该券").toString();
        }
        return null;
    }

    /**
     * The signed-in user's coupons (the account's pin, else the login key names the user), the list itself: first the
     * catalogue's "userCoupons", then the coupons the user took (state 0, to use; 3 once an order used it, 1000 expired).
     */
    static JSONArray userCoupons(String ptKey) throws JSONException {
        String pin = LoginServer.pin(ptKey);
        String user = pin != null ? pin : ptKey == null ? "" : ptKey;
        if (!coupons.containsKey(user)) {
            coupons.put(user, new JSONArray(ShopServer.catalogue.getJSONArray("userCoupons").toString()));
        }
        return coupons.get(user);
    }

    static JSONObject room(String roomId) throws JSONException {
        JSONArray rooms = ShopServer.catalogue.getJSONObject("live").getJSONArray("rooms");
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).getString("id").equals(roomId)) {
                return rooms.getJSONObject(i);
            }
        }
        return null;
    }

    /** A room or video as the lists show it, its jump naming its id; pictures on this host. */
    static JSONObject listItem(JSONObject room) throws JSONException {
        return new JSONObject().put("id", room.getString("id")).put("title", room.getString("title")).put("type", room.getString("type"))
                .put("desc", room.getString("desc")).put("status", room.getInt("status")).put("publishTime", room.getLong("publishTime"))
                .put("userName", room.getString("userName")).put("userPic", ShopServer.picture(room.getString("userPic")))
                .put("indexImage", ShopServer.picture(room.getString("indexImage")))
                .put("jump", new JSONObject().put("des", "live").put("params", new JSONObject().put("id", room.getString("id"))));
    }

    /** A room's detail: its stream (mPull), preview and playback videos on this host. */
    static JSONObject detail(JSONObject room) throws JSONException {
        String videos = System.getProperty("toplife.server") + "/video/";
        JSONObject detail = listItem(room).put("screen", room.getString("screen")).put("mPull", videos + room.getString("id") + ".flv");
        if (room.has("preVideo")) {
            detail.put("preVideo", new JSONObject().put("videoUrl", videos + room.getString("preVideo")));
        }
        if (room.has("playBack")) {
            detail.put("playBack", new JSONObject().put("videoUrl", videos + room.getString("playBack")));
        }
        return detail;
    }

    /** The products a room shows, in the live goods' fields, from the catalogue. */
    static JSONArray goods(JSONObject room) throws JSONException {
        JSONArray skus = room.getJSONArray("skus");
        JSONArray list = new JSONArray();
        for (int i = 0; i < skus.length(); i++) {
            JSONObject p = ShopServer.product(skus.getString(i));
            list.put(new JSONObject().put("sku", p.getString("id")).put("title", p.getString("name")).put("price", p.getString("price"))
                    .put("img", ShopServer.picture(p.getString("imgUrl"))).put("canSell", p.getInt("stock") > 0 ? 1 : 0).put("sort", i + 1));
        }
        return list;
    }

    /** Forgets what it kept. */
    static void reset() {
        coupons.clear();
    }
}
