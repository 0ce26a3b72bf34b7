package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The shop stand-in's part for after-sale (afterSale/*), from the key "afterSale" of
 * shop-catalogue.json: the signed-in user's done orders (the catalogue's "orders", states of
 * orderTypes "1024") are what can be applied for; the services applied for are kept here and move
 * from 10 (applied; one with a booked pickup can be confirmed at once) to 40 (express filled: the
 * goods sent back) to 50 (confirmed by the user, then evaluated once), or from 10 to 60 (cancelled).
 */
final class ShopAfterSale {
    /** The path prefixes that this part serves besides ShopServer's own. */
    static final String[] PREFIXES = {"/afterSale/"};

    /** The services applied for, oldest first. */
    static final List<JSONObject> services = new ArrayList<JSONObject>();

    private ShopAfterSale() {
    }

    /** The answer to a request on one of its paths, or null when the path is not this part's. */
    static String answer(String path, Map<String, String> params) throws JSONException {
        if (!path.startsWith("/afterSale/")) {
            return null;
        }
        String ptKey = params.get("pt_key");
        if (ptKey == null || ptKey.isEmpty()) {
            return ShopServer.fail("3", "请先登录");
        }
        JSONObject conf = ShopServer.catalogue.getJSONObject("afterSale");
        JSONObject body = ShopServer.formBody(params);
        String op = path.substring("/afterSale/".length());
        if (op.equals("afsApplyList")) {
            return applyList(ShopServer.parse(body.optString("offset", null), 1), ShopServer.parse(body.optString("pageSize", null), 10));
        }
        if (op.equals("afsType")) {
            return afsType(conf, body.optString("orderId"), body.optString("wareId"));
        }
        if (op.equals("applyReasons")) {
            JSONArray names = conf.getJSONObject("reasons").optJSONArray(body.optString("type"));
            JSONArray reasons = new JSONArray();
            for (int i = 0; names != null && i < names.length(); i++) {
                reasons.put(new JSONObject().put("reason", names.getString(i)));
            }
            return ShopServer.ok(reasons);
        }
        if (op.equals("getFetchGoodsTime")) {
            return body.optInt("provinceId") == 0 ? ShopServer.fail("1", "请选择取件地址") : ShopServer.ok(fetchTimes(conf));
        }
        if (op.equals("commitAfs")) {
            return commit(conf, body);
        }
        if (op.equals("getAfsList")) {
            int size = Math.max(ShopServer.parse(body.optString("itemsPerPage", null), 10), 1);
            int page = Math.max(ShopServer.parse(body.optString("page", null), 1), 1);
            JSONArray datas = new JSONArray();
            for (int i = services.size() - 1 - (page - 1) * size; i >= 0 && i > services.size() - 1 - page * size; i--) {
                datas.put(row(conf, services.get(i)));
            }
            return ShopServer.ok(new JSONObject().put("datas", datas).put("paginator", new JSONObject()
                    .put("page", page).put("items", services.size()).put("pages", (services.size() + size - 1) / size)));
        }
        if (op.equals("afsCarrier")) {
            return ShopServer.ok(conf.getJSONArray("carriers"));
        }
        JSONObject service = service(body.has("serviceOrderId") ? body.optString("serviceOrderId") : body.optString("afsServiceId"));
        if (service == null) {
            return ShopServer.fail("1", "服务单不存在");
        }
        JSONObject flags = row(conf, service);
        int state = service.getInt("state");
        if (op.equals("afsDetail")) {
            return ShopServer.ok(detail(conf, service));
        }
        if (op.equals("afsMessage")) {
            return ShopServer.ok(new JSONObject().put("serviceOrderId", service.getLong("serviceOrderId"))
                    .put("serviceRecordList", service.getJSONArray("records")));
        }
        if (op.equals("refundDetail")) {
            if (!flags.getBoolean("refundMoney")) {
                return ShopServer.fail("1", "暂无退款信息");
            }
            return ShopServer.ok(new JSONObject().put("refundAmount", service.getLong("refundCents") / 100.0)
                    .put("orderPrice", service.getLong("refundCents") / 100.0).put("requestDate", service.getLong("applyTime"))
                    .put("refundStatus", state == 50 ? 2 : 1).put("refundStatusStr", state == 50 ? "已退款" : "退款中")
                    .put("difamountReason", 0).put("difamountReasonStr", "无差额")
                    .put("actualRefundtype", 1).put("actualRefundtypeStr", "原路退回"));
        }
        if (op.equals("cancelAfs")) {
            return flags.getBoolean("cancelApply") ? move(conf, service, 60, "服务单已取消") : ShopServer.fail("1", "服务单当前不可取消");
        }
        if (op.equals("userConfirm")) {
            return flags.getBoolean("confirm") ? move(conf, service, 50, "您已确认处理结果，服务完成") : ShopServer.fail("1", "服务单当前不可确认");
        }
        if (op.equals("submitExpress")) {
            boolean known = false;
            JSONArray carriers = conf.getJSONArray("carriers");
            for (int i = 0; i < carriers.length(); i++) {
                known |= carriers.getJSONObject(i).getString("name").equals(body.optString("expressCompany"));
            }
            if (!flags.getBoolean("exprss") || !known || body.optString("expressCode").trim().isEmpty()) {
                return ShopServer.fail("1", flags.getBoolean("exprss") ? "请填写快递公司和运单号" : "服务单当前不需填写物流");
            }
            service.put("express", body.optString("expressCompany") + " " + body.optString("expressCode").trim());
            return move(conf, service, 40, "商品已寄回：" + service.getString("express"));
        }
        if (op.equals("evaluateInfo")) {
            return flags.getBoolean("vote") ? ShopServer.ok(new JSONObject(conf.getJSONObject("evaluation").toString())
                    .put("afsServIdEncrypt", sealed(service))) : ShopServer.fail("1", "服务单当前不可评价");
        }
        if (op.equals("commitEvaluate")) {
            return evaluate(conf, service, flags, body);
        }
        return ShopServer.fail("1", "未知的售后请求");
    }

    /** Forgets what it kept. */
    static void reset() {
        services.clear();
    }

    static String now(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The user's orders in the done states (orderTypes "1024"), newest first as the catalogue keeps them. */
    static List<JSONObject> doneOrders() throws JSONException {
        List<String> states = Arrays.asList(ShopServer.catalogue.getJSONObject("orderTypes").getString("1024").split("\\|"));
        JSONArray all = ShopServer.catalogue.getJSONArray("orders");
        List<JSONObject> done = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            if (states.contains(String.valueOf(all.getJSONObject(i).getInt("orderState")))) {
                done.add(all.getJSONObject(i));
            }
        }
        return done;
    }

    /** A sku line of a done order, or null. */
    static JSONObject line(String orderId, String skuId) throws JSONException {
        for (JSONObject order : doneOrders()) {
            JSONArray skus = String.valueOf(order.getLong("orderId")).equals(orderId) ? order.getJSONArray("skuInfoList") : new JSONArray();
            for (int i = 0; i < skus.length(); i++) {
                if (String.valueOf(skus.getJSONObject(i).getLong("skuId")).equals(skuId)) {
                    return skus.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** How many of an order's sku the services not cancelled hold. */
    static int applied(String orderId, String skuId) throws JSONException {
        int num = 0;
        for (JSONObject s : services) {
            if (s.getString("orderId").equals(orderId) && s.getString("wareId").equals(skuId) && s.getInt("state") != 60) {
                num += s.getInt("applyNum");
            }
        }
        return num;
    }

    /** Page offset of pageSize among the done orders, each sku with what is left to apply for. */
    static String applyList(int offset, int pageSize) throws JSONException {
        List<JSONObject> orders = doneOrders();
        pageSize = Math.max(pageSize, 1);
        JSONArray datas = new JSONArray();
        for (int i = (Math.max(offset, 1) - 1) * pageSize; i < Math.min(orders.size(), Math.max(offset, 1) * pageSize); i++) {
            JSONObject order = new JSONObject(orders.get(i).toString());
            JSONArray skus = order.getJSONArray("skuInfoList");
            for (int j = 0; j < skus.length(); j++) {
                JSONObject sku = skus.getJSONObject(j);
                int applied = applied(order.getString("orderId"), sku.getString("skuId"));
                boolean can = sku.getInt("num") > applied;
                sku.put("applyNum", applied).put("canApply", can).put("cannotApplyReasonStr", can ? "" : "已申请售后")
                        .put("applyAfs", new JSONArray().put(new JSONObject().put("applyAfsType", 1).put("show", true))
                                .put(new JSONObject().put("applyAfsType", 2).put("show", can)));
            }
            datas.put(order);
        }
        return ShopServer.ok(new JSONObject().put("datas", datas).put("paginator", new JSONObject().put("pages", (orders.size() + pageSize - 1) / pageSize)));
    }

    /** The types a sku of a done order can be applied for, with the order's contact and address (its areas by name), and the sku's gift tips. */
    static String afsType(JSONObject conf, String orderId, String skuId) throws JSONException {
        JSONObject sku = line(orderId, skuId);
        if (sku == null || sku.getInt("num") <= applied(orderId, skuId)) {
            return ShopServer.fail("1", "该商品暂不可申请售后");
        }
        JSONObject order = null;
        for (JSONObject o : doneOrders()) {
            order = String.valueOf(o.getLong("orderId")).equals(orderId) ? o : order;
        }
        JSONObject address = order.getJSONObject("addressInfo");
        JSONObject product = ShopServer.product(skuId);
        JSONObject info = new JSONObject(conf.getJSONObject("tips").optJSONObject(skuId) == null ? "{}" : conf.getJSONObject("tips").getJSONObject(skuId).toString())
                .put("cid", product == null ? 0 : product.getInt("cateId")).put("orderType", conf.getInt("orderType"))
                .put("customerName", address.optString("userName")).put("mobile", address.optString("mobile")).put("orderRemark", "")
                .put("sevenReturn", sku.optInt("is7") == 1).put("productAfsTypes", conf.getJSONArray("types"));
        // the areas that the full address starts with, level by level (province, city, county, town)
        String rest = address.optString("fullAddress").trim();
        JSONArray level = ShopServer.catalogue.getJSONArray("areas");
        String[] keys = {"province", "city", "county", "town"};
        for (String key : keys) {
            info.put(key + "Str", "");
            JSONObject found = null;
            for (int i = 0; level != null && i < level.length(); i++) {
                found = rest.startsWith(level.getJSONObject(i).getString("name")) ? level.getJSONObject(i) : found;
            }
            if (found != null) {
                info.put(key, found.getInt("id")).put(key + "Str", found.getString("name"));
                rest = rest.substring(found.getString("name").length()).trim();
                level = found.optJSONArray("children");
            } else {
                level = null;
            }
        }
        return ShopServer.ok(info.put("address", rest));
    }

    /** The pickup slots of the next fetchDays days; today's slots that have begun are not enabled. */
    static JSONArray fetchTimes(JSONObject conf) throws JSONException {
        JSONArray days = new JSONArray();
        JSONArray slots = conf.getJSONArray("fetchSlots");
        Calendar day = Calendar.getInstance();
        String nowTime = new SimpleDateFormat("HH:mm").format(day.getTime());
        for (int d = 0; d < conf.getInt("fetchDays"); d++) {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            JSONArray times = new JSONArray();
            for (int i = 0; i < slots.length(); i++) {
                String start = slots.getJSONArray(i).getString(0);
                String end = slots.getJSONArray(i).getString(1);
                times.put(new JSONObject().put("batchId", d * 10 + i + 1).put("startTime", date + " " + start + ":00")
                        .put("endTime", date + " " + end + ":00").put("timeRange", start + "-" + end).put("enable", d > 0 || start.compareTo(nowTime) > 0));
            }
            days.put(new JSONObject().put("day", date + " 00:00:00").put("today", d == 0).put("timeList", times));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** Keeps a new service for the ticket's fields (state 10), after checking them against the order. */
    static String commit(JSONObject conf, JSONObject t) throws JSONException {
        JSONObject sku = line(t.optString("orderId"), t.optString("wareId"));
        int num = t.optInt("wareNum");
        String type = conf.getJSONObject("returnTypes").optString(t.optString("returnType"), null);
        boolean known = false;
        for (int i = 0; i < conf.getJSONArray("types").length(); i++) {
            known |= conf.getJSONArray("types").getJSONObject(i).getInt("code") == t.optInt("customerExpect");
        }
        if (sku == null || num < 1 || num > sku.getInt("num") - applied(t.optString("orderId"), t.optString("wareId"))) {
            return ShopServer.fail("1", "申请数量超出可申请数量");
        }
        if (!known || type == null || t.optString("questionDesc").trim().isEmpty()) {
            return ShopServer.fail("1", "请填写服务类型、寄回方式和问题描述");
        }
        if (t.optInt("returnType") == 4 && t.optString("reserveDateStr").isEmpty()) {
            return ShopServer.fail("1", "请选择取件时间");
        }
        long id = conf.getLong("firstServiceOrderId") + services.size();
        long time = System.currentTimeMillis();
        JSONObject service = new JSONObject().put("serviceOrderId", id).put("orderId", t.getString("orderId"))
                .put("wareId", t.getString("wareId")).put("wareName", sku.getString("skuName")).put("warePic", sku.optString("imageUrl"))
                .put("applyNum", num).put("refundCents", ShopServer.cents(sku.getString("price")) * num)
                .put("customerExpect", t.getInt("customerExpect")).put("reason", t.optString("questionTypeCid1"))
                .put("desc", t.getString("questionDesc")).put("returnType", t.getInt("returnType")).put("returnTypeStr", type)
                .put("returnAddress", (t.optString("takeLocationStr") + " " + t.optString("returnAddress")).trim())
                .put("returnTime", t.optString("reserveDateStr")).put("receiveAddress", (t.optString("receiveLocationStr") + " " + t.optString("receiveAddress")).trim())
                .put("customerName", t.optString("customerName")).put("customerTel", t.optString("customerMobilePhone"))
                .put("applyTime", time).put("state", 10).put("evaluated", false).put("records", new JSONArray());
        services.add(service);
        move(conf, service, 10, "您的服务单已提交：" + type);
        return ShopServer.ok(new JSONObject().put("serviceOrderId", id));
    }

    static JSONObject service(String id) throws JSONException {
        for (JSONObject s : services) {
            if (String.valueOf(s.getLong("serviceOrderId")).equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** Moves a service to state, with a progress record of what happened. */
    static String move(JSONObject conf, JSONObject service, int state, String record) throws JSONException {
        service.put("state", state);
        service.getJSONArray("records").put(new JSONObject().put("desc", record).put("time", now(System.currentTimeMillis()))
                .put("handler", service.optString("customerName")));
        return ShopServer.ok(new JSONObject().put("serviceOrderId", service.getLong("serviceOrderId")).put("afsServiceState", state));
    }

    /** A service as the list's row reads it, with what its state lets the user do. */
    static JSONObject row(JSONObject conf, JSONObject s) throws JSONException {
        int state = s.getInt("state");
        boolean returned = s.getInt("customerExpect") == 10;
        String expect = "";
        for (int i = 0; i < conf.getJSONArray("types").length(); i++) {
            JSONObject type = conf.getJSONArray("types").getJSONObject(i);
            expect = type.getInt("code") == s.getInt("customerExpect") ? type.getString("name") : expect;
        }
        return new JSONObject().put("serviceOrderId", s.getLong("serviceOrderId")).put("orderId", s.getLong("orderId"))
                .put("wareId", s.getLong("wareId")).put("wareName", s.getString("wareName")).put("warePic", s.getString("warePic"))
                .put("afsApplyTime", s.getLong("applyTime")).put("afsServiceState", state)
                .put("afsServiceStateStr", conf.getJSONObject("states").getString(String.valueOf(state)))
                .put("statusHint", conf.getJSONObject("hints").getString(String.valueOf(state)))
                .put("customerExpect", s.getInt("customerExpect")).put("customerExpectStr", expect)
                .put("cancelApply", state == 10).put("exprss", state == 10 && s.getInt("returnType") == 40)
                .put("confirm", state == 40 || state == 10 && s.getInt("returnType") == 4)
                .put("refundMoney", returned && (state == 40 || state == 50)).put("vote", state == 50 && !s.getBoolean("evaluated"));
    }

    static JSONObject detail(JSONObject conf, JSONObject s) throws JSONException {
        JSONObject row = row(conf, s);
        return new JSONObject().put("serviceOrderId", s.getLong("serviceOrderId")).put("status", s.getInt("state"))
                .put("statusStr", row.getString("afsServiceStateStr")).put("statusHint", row.getString("statusHint"))
                .put("customerExpect", s.getInt("customerExpect")).put("customerExpectStr", row.getString("customerExpectStr"))
                .put("applyReason", s.getString("reason")).put("applyNum", s.getInt("applyNum")).put("desc", s.getString("desc"))
                .put("descImgs", new JSONArray()).put("descDate", now(s.getLong("applyTime")))
                .put("returnMethod", s.getInt("returnType")).put("returnMethodStr", s.getString("returnTypeStr"))
                .put("returnAddress", s.getString("returnAddress")).put("returnTime", s.getString("returnTime"))
                .put("receiveAddress", s.getString("receiveAddress")).put("customerContactName", s.getString("customerName"))
                .put("customerTel", s.getString("customerTel")).put("verifyMsg", s.optString("express"));
    }

    /** The id that the evaluation hands back, sealed (Base64). */
    static String sealed(JSONObject s) throws JSONException {
        return java.util.Base64.getEncoder().encodeToString(("afs-" + s.getLong("serviceOrderId")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Takes the answers (questionId, optionId) once every question that must be answered has a valid one. */
    static String evaluate(JSONObject conf, JSONObject s, JSONObject flags, JSONObject body) throws JSONException {
        if (!flags.getBoolean("vote") || !sealed(s).equals(body.optString("afsServIdEncrypt"))) {
            return ShopServer.fail("1", "服务单当前不可评价");
        }
        JSONArray answers = new JSONArray(body.optString("answers", "[]"));
        JSONArray questions = conf.getJSONObject("evaluation").getJSONArray("voteQueInfoDtoList");
        for (int q = 0; q < questions.length(); q++) {
            JSONObject question = questions.getJSONObject(q);
            boolean answered = false;
            for (int a = 0; a < answers.length(); a++) {
                JSONArray options = question.getJSONArray("voteOptionList");
                for (int o = 0; answers.getJSONObject(a).optInt("questionId") == question.getInt("id") && o < options.length(); o++) {
                    answered |= options.getJSONObject(o).getInt("id") == answers.getJSONObject(a).optInt("optionId");
                }
            }
            if (!answered && question.getInt("mustAnswer") == 1) {
                return ShopServer.fail("1", "请回答：" + question.getString("title"));
            }
        }
        s.put("evaluated", true).put("answers", answers);
        return move(conf, s, s.getInt("state"), "您已评价本次服务");
    }
}
