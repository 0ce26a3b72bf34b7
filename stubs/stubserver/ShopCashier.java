package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The shop stand-in's part for the web cashier (the payUrl of a placed order): /cashier/index?orderId=
 * answers a small HTML page with the order's number, its amount to pay and the app's pay links for
 * the pay ways that the order's pay type offers (catalogue "cashierPayWays"); /pay/success?payId= the
 * order's page after paying: 支付成功 with its number and the amount paid once it is paid, else that it is not
 * paid (or cancelled); an order that the shop does not hold is not found. The pay stand-in (PayServer) reads
 * the order being paid here too: only an order awaiting payment (state 1) can be paid.
 */
final class ShopCashier {
    /** The path prefixes that this part serves besides ShopServer's own. */
    static final String[] PREFIXES = {"/cashier/", "/pay/success"};

    private ShopCashier() {
    }

    /** The answer to a request on one of its paths, or null when the path is not this part's. */
    static String answer(String path, Map<String, String> params) throws JSONException {
        if (path.equals("/pay/success")) {
            return successPage(order(params.get("payId")));
        }
        JSONObject order = path.equals("/cashier/index") ? order(params.get("orderId")) : null;
        if (order == null) {
            return null;
        }
        String orderId = String.valueOf(order.getLong("orderId"));
        StringBuilder body = new StringBuilder("<p>订单号 ").append(orderId).append("</p><p>应付金额 ¥").append(order.getString("shouldPayStr")).append("</p>");
        JSONArray ways = ShopServer.catalogue.getJSONObject("cashierPayWays").optJSONArray(String.valueOf(order.getJSONObject("payInfo").getInt("payType")));
        for (int i = 0; ways != null && i < ways.length(); i++) {
            JSONObject link = new JSONObject().put("des", "communication")
                    .put("params", new JSONObject().put("type", ways.getJSONObject(i).getString("type")).put("payId", orderId));
            body.append("<p><a href='openapp.toplife://virtual?params=").append(link).append("'>")
                    .append(ways.getJSONObject(i).getString("name")).append("</a></p>");
        }
        return page("收银台", body.toString());
    }

    /**
     * The page that a paid order's getSuccessUrl names: 支付成功 with its number and the amount paid; an order
     * not paid says so (订单未支付, the amount to pay; 订单已取消 for a cancelled one); none for an order not held.
     */
    private static String successPage(JSONObject order) throws JSONException {
        if (order == null) {
            return null;
        }
        String number = "</p><p>订单号 " + order.getLong("orderId") + "</p>";
        if (paid(order)) {
            return page("支付成功", "<p>支付成功" + number + "<p>实付金额 ¥" + order.getString("shouldPayStr") + "</p>");
        }
        String state = order.getInt("orderState") == -1 ? "订单已取消" : "订单未支付";
        return page(state, "<p>" + state + number + "<p>应付金额 ¥" + order.getString("shouldPayStr") + "</p>");
    }

    /** Whether the order has been paid: to ship (2, 3), shipped (4) or done (5, 6). */
    static boolean paid(JSONObject order) throws JSONException {
        int state = order.getInt("orderState");
        return state >= 2 && state <= 6;
    }

    /** The shop's order with this id when it awaits payment (state 1), else null: a done or cancelled order is not one to pay. */
    static JSONObject toPay(String orderId) throws JSONException {
        synchronized (ShopServer.class) {
            JSONObject order = order(orderId);
            return order != null && order.getInt("orderState") == 1 ? order : null;
        }
    }

    /** An HTML page of the shop's web pages with this title and body. */
    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    /** The shop's order with this id (the payId of the app's pay requests), or null. */
    static JSONObject order(String orderId) throws JSONException {
        synchronized (ShopServer.class) {
            JSONArray orders = ShopServer.catalogue.getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                if (String.valueOf(orders.getJSONObject(i).getLong("orderId")).equals(orderId)) {
                    return orders.getJSONObject(i);
                }
            }
            return null;
        }
    }

    /** Forgets what it kept. */
    static void reset() {
    }
}
