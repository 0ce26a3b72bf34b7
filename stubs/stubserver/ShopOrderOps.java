package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shop stand-in's part for an order's operations and checkout's pickers, from
 * shop-catalogue.json: an order's cancel (its reasons, the cancel and its detail), delete,
 * receipt, tracking and invoice file (orderCenter/..., invoice/file), and the order being
 * confirmed's company invoice titles (invoice/list, add, update), greeting cards
 * (balance/getGiftCards, saveGiftCards) and coupons (balance/coupon_list, check_coupon: the user's
 * coupons that ShopLive keeps); what they change is kept in the catalogue's "orders" and here, and a
 * placed order uses its coupon up.
 */
final class ShopOrderOps {
    /** The path prefixes that this part serves besides ShopServer's own. */
    static final String[] PREFIXES = {"/invoice/"};

    /** The user's company invoice titles, in the order they were added. */
    static final List<JSONObject> companies = new ArrayList<JSONObject>();
    /** The greeting cards saved for the order being confirmed. */
    static JSONArray giftCards = new JSONArray();

    private ShopOrderOps() {
    }

    /** The answer to a request on one of its paths, or null when the path is not this part's. */
    static String answer(String path, Map<String, String> params) throws JSONException {
        String ptKey = params.get("pt_key");
        if (path.equals("/invoice/file")) {
            JSONObject order = order(params.get("orderId"));
            return order == null || order.optJSONObject("orderInvoice") == null ? null : invoicePdf(order);
        }
        if (path.startsWith("/orderCenter/") && ptKey != null && !ptKey.isEmpty()) {
            return orderOp(path.substring("/orderCenter/".length()), ShopServer.formBody(params));
        }
        boolean withBody = path.equals("/balance/saveGiftCards") || path.equals("/balance/coupon_list") || path.equals("/balance/check_coupon");
        JSONObject body = withBody ? ShopServer.body(params) : null;
        switch (path) {
            case "/invoice/list":
                return ShopServer.ok(new JSONArray(companies));
            case "/invoice/add":
            case "/invoice/update":
                return saveCompany(path.endsWith("add"), ShopServer.formBody(params));
            case "/balance/getGiftCards":
                String json = java.net.URLEncoder.encode(giftCards.toString(), StandardCharsets.UTF_8);
                return ShopServer.ok(java.util.Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
            case "/balance/saveGiftCards":
                JSONArray cards = body.optJSONArray("giftcardInfoList");
                for (int i = 0; cards != null && i < cards.length(); i++) {
                    if (!cards.getJSONObject(i).optString("content").trim().isEmpty()) {
                        giftCards = cards;
                        return ShopServer.ok(true);
                    }
                }
                return ShopServer.fail("1", "请填写贺卡内容");
            case "/balance/coupon_list":
            case "/balance/check_coupon":
                JSONObject chosen = body.optJSONObject("cachedCoupons");
                chosen = chosen == null ? new JSONObject() : chosen;
                String key = body.optString("selectedCouponKey", null);
                if (key != null && usable(ptKey, key, goodsTotal()) != null && chosen.length() == 0) {
                    chosen.put(key, body.optString("couponValue"));
                }
                return ShopServer.ok(couponList(ptKey, chosen));
            default:
                return null;
        }
    }

    /** Forgets what it kept. */
    static void reset() {
        companies.clear();
        giftCards = new JSONArray();
    }

    static JSONObject order(String orderId) throws JSONException {
        JSONArray all = ShopServer.catalogue.getJSONArray("orders");
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(all.getJSONObject(i).getLong("orderId")).equals(orderId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    /** A time as the orders' time fields give it: date and time, "2026-12-12 09:00:00". */
    static String time(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
    }

    /**
     * An order's operations: the cancel reasons of bt (1 unpaid, 2 refund); applyCancel of an
     * unpaid or paid, unshipped order (states 1 to 3) with one of those reasons; the cancel detail
     * of a cancelled order; delete of a finished or cancelled order; confirmReceived of a shipped
     * one; its tracking.
     */
    static String orderOp(String op, JSONObject query) throws JSONException {
        if (op.equals("getCancelReason")) {
            JSONArray reasons = ShopServer.catalogue.getJSONObject("cancelReasons").optJSONArray(query.optString("bt"));
            return ShopServer.ok(new JSONObject().put("detail", reasons == null ? new JSONArray() : reasons));
        }
        if (!op.equals("applyCancel") && !op.equals("getOrderCancelDetail") && !op.equals("delete")
                && !op.equals("confirmReceived") && !op.equals("track")) {
            return null;
        }
        JSONObject order = order(query.optString("orderId"));
        if (order == null) {
            return ShopServer.fail("1", "订单不存在");
        }
        int state = order.getInt("orderState");
        switch (op) {
            case "applyCancel":
                boolean paid = state == 2 || state == 3;
                String reason = null;
                JSONArray reasons = ShopServer.catalogue.getJSONObject("cancelReasons").getJSONArray(paid ? "2" : "1");
                for (int i = 0; i < reasons.length(); i++) {
                    if (reasons.getJSONObject(i).optString("code").equals(query.optString("cancelReasonCode"))) {
                        reason = reasons.getJSONObject(i).getString("desc");
                    }
                }
                if (state != 1 && !paid) {
                    return ShopServer.fail("1", "该订单当前不能取消");
                }
                if (reason == null) {
                    return ShopServer.fail("1", "请选择取消原因");
                }
                JSONArray flows = new JSONArray().put(new JSONObject().put("operatorRemark", "您提交了取消申请，原因：" + reason).put("operatorTime", now()))
                        .put(new JSONObject().put("operatorRemark", paid ? "退款¥" + order.getString("shouldPayStr") + "已退回原支付账户" : "订单已取消")
                                .put("operatorTime", now()));
                order.put("orderState", -1).put("cancelResult", 1).put("cancelReason", reason).put("cancelFlows", flows);
                return ShopServer.ok(true);
            case "getOrderCancelDetail":
                if (state != -1) {
                    return ShopServer.fail("1", "订单未取消");
                }
                return ShopServer.ok(new JSONObject().put("orderId", order.getLong("orderId"))
                        .put("cancelReason", order.optString("cancelReason")).put("flows", order.optJSONArray("cancelFlows")));
            case "delete":
                if (state != 5 && state != 6 && state != -1) {
                    return ShopServer.fail("1", "该订单当前不能删除");
                }
                JSONArray all = ShopServer.catalogue.getJSONArray("orders");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i) == order) {
                        all.remove(i);
                    }
                }
                return ShopServer.ok(true);
            case "confirmReceived":
                if (state != 4) {
                    return ShopServer.fail("1", "该订单当前不能确认收货");
                }
                order.put("orderState", 5);
                order.getJSONArray("orderTrackInfoList").put(new JSONObject().put("content", "您已确认收货")
                        .put("msgTime", String.valueOf(System.currentTimeMillis())));
                return ShopServer.ok(true);
            default:
                // the logistics page shows each step's time as given: a date and time, as the orders' other times
                // (the order's own steps keep the milliseconds that its detail page formats)
                JSONObject freight = order.optJSONObject("orderFreightInfo");
                JSONArray steps = order.optJSONArray("orderTrackInfoList");
                JSONArray shown = new JSONArray();
                for (int i = 0; steps != null && i < steps.length(); i++) {
                    JSONObject step = new JSONObject(steps.getJSONObject(i).toString());
                    shown.put(step.put("msgTime", time(Long.parseLong(step.getString("msgTime")))));
                }
                return ShopServer.ok(new JSONObject().put("orderId", order.getLong("orderId"))
                        .put("courierInfo", new JSONObject().put("courierPhoto", ""))
                        .put("orderFreightInfo", freight == null ? new JSONObject() : freight)
                        .put("trackVoList", shown));
        }
    }

    /** Adds a company title (invoice/add) or changes one (invoice/update, by id); the name is required. */
    static String saveCompany(boolean add, JSONObject form) throws JSONException {
        String name = form.optString("name").trim();
        if (name.isEmpty()) {
            return ShopServer.fail("1", "请填写单位名称");
        }
        JSONObject company = null;
        for (JSONObject one : companies) {
            company = !add && String.valueOf(one.getInt("id")).equals(form.optString("id")) ? one : company;
        }
        if (add) {
            company = new JSONObject().put("id", companies.size() + 1).put("available", true);
            companies.add(company);
        } else if (company == null) {
            return ShopServer.fail("1", "发票抬头不存在");
        }
        company.put("header", name).put("taxNum", form.optString("taxNum"));
        return ShopServer.ok(new JSONObject().put("id", company.getInt("id")));
    }

    /** The goods amount of the order being confirmed, in cents. */
    static long goodsTotal() throws JSONException {
        long total = 0;
        for (Map.Entry<String, Integer> line : ShopServer.balanceLines.entrySet()) {
            total += ShopServer.cents(ShopServer.product(line.getKey()).getString("price")) * line.getValue();
        }
        return total;
    }

    /** The user's (login key ptKey) coupon of id when it is still to use and the goods amount reaches its quota, else null. */
    static JSONObject usable(String ptKey, String id, long total) throws JSONException {
        JSONArray all = ShopLive.userCoupons(ptKey);
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("couponId").equals(id) && c.getInt("state") == 0 && c.getLong("quota") * 100 <= total) {
                return c;
            }
        }
        return null;
    }

    /**
     * The coupons of the order being confirmed: those to use whose quota the goods amount reaches
     * (one coupon an order: while one is chosen the others are read-only), the others to use as
     * unavailable, and the chosen ones.
     */
    static JSONObject couponList(String ptKey, JSONObject chosen) throws JSONException {
        long total = goodsTotal();
        JSONArray available = new JSONArray();
        JSONArray unavailable = new JSONArray();
        JSONObject kept = new JSONObject();
        JSONArray all = ShopLive.userCoupons(ptKey);
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            String id = c.getString("couponId");
            if (c.getInt("state") == 0 && usable(ptKey, id, total) != null && chosen.has(id)) {
                kept.put(id, chosen.getString(id));
            }
        }
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy.MM.dd");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            String id = c.getString("couponId");
            if (c.getInt("state") != 0) {
                continue;
            }
            JSONObject row = new JSONObject().put("id", id).put("selected", kept.has(id))
                    .put("readOnly", kept.length() > 0 && !kept.has(id)).put("typeName", "东券")
                    .put("amount", c.getInt("discount")).put("needMoney", c.getInt("quota")).put("couponType", c.getInt("couponStyle"))
                    .put("timeBegin", day.format(new java.util.Date(c.getLong("beginTime"))))
                    .put("timeEnd", day.format(new java.util.Date(c.getLong("endTime")))).put("limitDesc", c.getString("limitStr"));
            (usable(ptKey, id, total) != null ? available : unavailable).put(row);
        }
        return new JSONObject().put("availableCoupons", available).put("unavailableCoupons", unavailable).put("cachedCoupons", kept);
    }

    /**
     * Checkout's pickers in the order being confirmed (data, the balance/order answer, its goods
     * amount total in cents) of the user (login key ptKey): the chosen coupon (body's selectedCoupons) off the total, the
     * invoice of body's invoiceParam (its desc), the greeting card offer; answers the amount to
     * pay.
     */
    static String pickers(String ptKey, JSONObject body, JSONObject data, long total) throws JSONException {
        JSONObject kept = chosenCoupons(ptKey, body);
        long off = 0;
        for (java.util.Iterator<String> ids = kept.keys(); ids.hasNext(); ) {
            off += usable(ptKey, ids.next(), total).getLong("discount") * 100;
        }
        int usableCount = couponList(ptKey, new JSONObject()).getJSONArray("availableCoupons").length();
        String pay = java.math.BigDecimal.valueOf(total - off, 2).toPlainString();
        data.put("totalFee", pay).put("couponRecommendVO", new JSONObject().put("type", 1)
                .put("amountDesc", off > 0 ? "-¥" + java.math.BigDecimal.valueOf(off, 2).toPlainString() : usableCount > 0 ? "未使用" : "无可用")
                .put("selectDesc", off > 0 ? "已选" + kept.length() + "张" : usableCount > 0 ? usableCount + "张可用" : "无可用")
                .put("cachedCoupons", kept));
        JSONArray fees = data.getJSONArray("feeInfos");
        fees.getJSONObject(fees.length() - 1).put("value", pay);
        if (off > 0) {
            fees.put(fees.length() - 1, new JSONObject().put("type", 3).put("name", "优惠券").put("value", "-" + java.math.BigDecimal.valueOf(off, 2).toPlainString()))
                    .put(new JSONObject().put("type", 5).put("name", "合计").put("value", pay));
        }
        data.put("newInvoice", invoice(body.optJSONObject("invoiceParam")));
        JSONObject card = new JSONObject(ShopServer.catalogue.getJSONObject("giftCard").toString());
        String written = giftCards.length() > 0 ? giftCards.getJSONObject(0).optString("content") : "";
        card.put("cardNumStr", written.isEmpty() ? card.getString("cardNumStr") : "已填写");
        card.put("giftCardShowStr", written.isEmpty() ? card.getString("giftCardShowStr") : written);
        data.put("packingCard", card);
        return pay;
    }

    /** The user's coupons that the order being confirmed uses: those of body's selectedCoupons still to use that its goods reach. */
    static JSONObject chosenCoupons(String ptKey, JSONObject body) throws JSONException {
        JSONObject chosen = body.optJSONObject("selectedCoupons");
        return couponList(ptKey, chosen == null ? new JSONObject() : chosen).getJSONObject("cachedCoupons");
    }

    /** The checkout's invoice: the catalogue's options with those of param (type, title, content, company) chosen, and its desc. */
    static JSONObject invoice(JSONObject param) throws JSONException {
        JSONObject invoice = new JSONObject(ShopServer.catalogue.getJSONObject("invoice").toString());
        String[][] parts = {{"invoiceType", "invoiceTypeId"}, {"invoiceTitle", "invoiceTitleId"}, {"invoiceContent", "invoiceContentId"}};
        StringBuilder desc = new StringBuilder();
        for (String[] part : parts) {
            JSONArray options = invoice.getJSONObject(part[0]).getJSONArray("options");
            long id = param == null ? -1 : param.optLong(part[1], -1);
            boolean known = false;
            for (int i = 0; i < options.length(); i++) {
                known |= options.getJSONObject(i).getLong("id") == id;
            }
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.getJSONObject(i);
                option.put("selected", known ? option.getLong("id") == id : option.optBoolean("selected"));
                if (option.getBoolean("selected")) {
                    desc.append(desc.length() > 0 ? " - " : "").append(option.getString("name"));
                }
            }
        }
        JSONObject title = invoice.getJSONObject("invoiceTitle");
        JSONObject company = param == null ? null : param.optJSONObject("invoiceCompany");
        boolean companyTitle = false;
        for (int i = 0; i < title.getJSONArray("options").length(); i++) {
            JSONObject option = title.getJSONArray("options").getJSONObject(i);
            companyTitle |= option.getBoolean("selected") && title.getJSONArray("showCompanyCond").toString().contains(option.get("id").toString());
        }
        for (JSONObject one : companies) {
            if (companyTitle && company != null && one.getInt("id") == company.optInt("id")) {
                title.put("showCompany", true).put("invoiceCompany", new JSONObject().put("id", one.getInt("id"))
                        .put("name", one.getString("header")).put("taxNum", one.getString("taxNum")));
                desc.append(" - ").append(one.getString("header"));
            }
        }
        if (param != null) {
            invoice.getJSONObject("invoiceType").put("phone", param.optString("phone")).put("email", param.optString("email"));
        }
        return invoice.put("desc", desc.toString());
    }

    /**
     * What a placed order keeps of checkout's pickers (invoice, the answer's newInvoice; the
     * greeting cards when body asks for them): its coupon discount, its invoice (the electronic one
     * names its file on this host) and its cards. The coupon it used is used up (state 3): the
     * user (login key ptKey) is not offered it again.
     */
    static void placed(String ptKey, JSONObject order, JSONObject body, JSONObject invoice) throws JSONException {
        for (java.util.Iterator<String> ids = chosenCoupons(ptKey, body).keys(); ids.hasNext(); ) {
            ShopAccount.find(ShopLive.userCoupons(ptKey), "couponId", ids.next()).put("state", 3);
        }
        order.put("discountCouponStr", new java.math.BigDecimal(order.getString("skuPriceStr"))
                .subtract(new java.math.BigDecimal(order.getString("shouldPayStr"))).toPlainString());
        String[] names = new String[3];
        String[] parts = {"invoiceType", "invoiceTitle", "invoiceContent"};
        long type = 0;
        for (int p = 0; p < parts.length; p++) {
            JSONArray options = invoice.getJSONObject(parts[p]).getJSONArray("options");
            for (int i = 0; i < options.length(); i++) {
                if (options.getJSONObject(i).getBoolean("selected")) {
                    names[p] = options.getJSONObject(i).getString("name");
                    type = p == 0 ? options.getJSONObject(i).getLong("id") : type;
                }
            }
        }
        JSONObject company = invoice.getJSONObject("invoiceTitle").optJSONObject("invoiceCompany");
        order.put("orderInvoice", new JSONObject().put("invoiceType", type).put("invoiceTypeName", names[0])
                .put("invoiceTitle", company != null ? company.getString("name") : names[1]).put("invoiceContentName", names[2])
                .put("fileUrl", type == 3 ? Loopback.url() + "/invoice/file?orderId=" + order.getLong("orderId") : ""));
        if (body.optBoolean("needGiftCard") && giftCards.length() > 0) {
            order.put("presentOrderSpecies", 1).put("presentInfo", new JSONObject().put("presentCard", new JSONObject()
                    .put("count", giftCards.length()).put("showText", giftCards.getJSONObject(0).optString("content"))
                    .put("viewText", "查看贺卡").put("contents", giftCards)));
            giftCards = new JSONArray();
        }
    }

    /**
     * The order's electronic invoice as a one-page PDF: the order id, date, title, content and
     * amount (text strings in UTF-16BE hex, so the file stays ASCII).
     */
    static String invoicePdf(JSONObject order) throws JSONException {
        JSONObject invoice = order.getJSONObject("orderInvoice");
        String[] lines = {"Invoice / " + invoice.optString("invoiceTypeName"), "Order " + order.getLong("orderId") + "  " + order.optString("dateSubmit"),
                "Title: " + invoice.optString("invoiceTitle"), "Content: " + invoice.optString("invoiceContentName"),
                "Amount: ¥" + order.optString("shouldPayStr")};
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 60 780 Td 20 TL");
        for (String line : lines) {
            StringBuilder hex = new StringBuilder("FEFF");
            for (char c : line.toCharArray()) {
                hex.append(String.format("%04X", (int) c));
            }
            text.append(" <").append(hex).append("> Tj T*");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        return pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n").toString();
    }
}
