/*
 * Builds a URL query string from a JSONObject by percent-encoding each key and its string value as
 * UTF-8 and joining the pairs with "&", so that an "&" inside a value cannot split a pair; for
 * example {"a b":"x&y"} becomes "a+b=x%26y".
 */
package app.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带&转义的queryString转换
 */
public class QueryStringBuilder {
    public static String toQueryString(JSONObject values) throws UnsupportedEncodingException, JSONException {
        StringBuilder build = new StringBuilder();
        boolean first = true;
        // Pairs come out in the JSONObject's own key iteration order, and an empty object yields
        // "".
        for (Iterator<String> i = values.keys(); i.hasNext(); ) {
            if (first) {
                first = false;
            } else {
                build.append("&");
            }
            String key = i.next();
            build.append(String.format("%s=%s",
                    URLEncoder.encode(key, "UTF-8"),
                    URLEncoder.encode(values.getString(key), "UTF-8")));
        }
        return build.toString();
    }

}
