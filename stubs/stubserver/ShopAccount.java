package stubserver;

import org.json.JSONException;

import java.util.Map;

/** The shop stand-in's part for the mine tab's account: the paths below, from shop-catalogue.json. */
final class ShopAccount {
    /** The path prefixes that this part serves besides ShopServer's own. */
    static final String[] PREFIXES = {};

    private ShopAccount() {
    }

    /** The answer to a request on one of its paths, or null when the path is not this part's. */
    static String answer(String path, Map<String, String> params) throws JSONException {
        return null;
    }

    /** Forgets what it kept. */
    static void reset() {
    }
}
