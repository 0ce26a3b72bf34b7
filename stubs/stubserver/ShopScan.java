package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * The shop stand-in's part for scanning: scan/code turns a scanned link of the shop's web pages (a
 * product's item.html?skuId=, a shop's vender.html?venderId=) into the app's link to that product's
 * or shop's screen, for a product or shop of the catalogue, else refuses it; ar/isOpen answers
 * whether the AR scan of a type code is on (catalogue "arOpen").
 */
final class ShopScan {
    /** The path prefixes that this part serves besides ShopServer's own. */
    static final String[] PREFIXES = {"/scan/", "/ar/"};

    private ShopScan() {
    }

    /** The answer to a request on one of its paths, or null when the path is not this part's. */
    static String answer(String path, Map<String, String> params) throws JSONException {
        if (path.equals("/ar/isOpen")) {
            String type = String.valueOf(params.get("typeCode"));
            return ShopServer.ok(new JSONObject().put(type, ShopServer.catalogue.getJSONObject("arOpen").optBoolean(type)));
        }
        if (!path.equals("/scan/code")) {
            return null;
        }
        Map<String, String> query = new HashMap<String, String>();
        String page;
        try {
            URI link = new URI(ShopServer.body(params).optString("url"));
            page = String.valueOf(link.getPath());
            ShopServer.parseForm(link.getRawQuery(), query);
        } catch (URISyntaxException | IOException e) {
            return ShopServer.fail("1", "无法识别的二维码");
        }
        JSONObject route = null;
        if (page.endsWith("/item.html") && ShopServer.product(String.valueOf(query.get("skuId"))) != null) {
            route = new JSONObject().put("des", "detail").put("params", new JSONObject().put("skuId", query.get("skuId")));
        } else if (page.endsWith("/vender.html") && ShopServer.catalogue.getJSONObject("shopPages").has(String.valueOf(query.get("venderId")))) {
            route = new JSONObject().put("des", "shop").put("params", new JSONObject().put("venderId", query.get("venderId")));
        }
        return route == null ? ShopServer.fail("1", "无法识别的二维码") : ShopServer.ok("openapp.toplife://virtual?params=" + route);
    }

    /** Forgets what it kept. */
    static void reset() {
    }
}
