/*
 * Builds JSON text by hand, appending fragments to a caller-owned StringBuilder and returning that
 * same builder so calls can be chained. Every field helper writes "key":value followed by a comma.
 * A caller therefore starts with appendOpenBrace, adds fields, and ends with appendEmptyObject,
 * which supplies a last entry and the closing brace. For example, appendOpenBrace, then
 * appendField(b, "a", 1), then appendEmptyObject gives {"a":"1","null":"null"}. Nested lists and
 * maps are written inline with the same quoting.
 */
package utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

public class JsonBuilder {

    public static StringBuilder appendOpenBrace(StringBuilder jsonBuilder) {
        jsonBuilder.append("{");
        return jsonBuilder;
    }

    /**
     * Writes a fixed "null":"null" entry plus the closing brace, so that the trailing comma left
     * by the previous field is followed by a valid entry.
     */
    public static StringBuilder appendEmptyObject(StringBuilder jsonBuilder) {
        jsonBuilder.append("\"");
        jsonBuilder.append("null");
        jsonBuilder.append("\"");

        jsonBuilder.append(":");

        jsonBuilder.append("\"");
        jsonBuilder.append("null");
        jsonBuilder.append("\"");

        jsonBuilder.append("}");
        return jsonBuilder;
    }

    /**
     * Scalar values are always written as quoted strings, so 3.5 becomes "3.5" and true becomes
     * "true". A null value, or any other type such as a List, becomes "".
     */
    public static StringBuilder appendField(StringBuilder jsonBuilder, String key, Object value) {
        jsonBuilder.append("\"");
        jsonBuilder.append(key);
        jsonBuilder.append("\"");
        jsonBuilder.append(":");
        if (value == null) {
            jsonBuilder.append("\"\"");
        } else if (value instanceof String || value instanceof Integer || value instanceof Float
                || value instanceof Boolean || value instanceof Short || value instanceof Double
                || value instanceof Long || value instanceof BigDecimal || value instanceof BigInteger
                || value instanceof Byte) {//基本类型
            jsonBuilder.append("\"").append(value + "").append("\"");
        } else { //非基本类型不解析
            jsonBuilder.append("\"\"");
        }
        jsonBuilder.append(",");
        return jsonBuilder;
    }

    public static StringBuilder appendStringField(StringBuilder jsonBuilder, String key, String value) {
        jsonBuilder.append("\"");
        jsonBuilder.append(key);
        jsonBuilder.append("\"");
        jsonBuilder.append(":");
        if (value == null) {
            jsonBuilder.append("\"\"");
        } else {
            // The value goes in unquoted, so the caller passes text that is already JSON, such as
            // a quoted string or nested object text. A null value gives "".
            jsonBuilder.append(value + "");
        }
        jsonBuilder.append(",");
        return jsonBuilder;
    }


    /**
     * A null list gives "", and an empty list gives []. Otherwise each element is quoted and
     * followed by a comma.
     */
    public static StringBuilder appendListField(StringBuilder jsonBuilder, String key, List<String> list) {// List目前只解析String类型，实际情况根据需求重载
        jsonBuilder.append("\"");
        jsonBuilder.append(key);
        jsonBuilder.append("\"");
        jsonBuilder.append(":");
        if (list == null) {
            jsonBuilder.append("\"\"");
        } else {
            jsonBuilder.append("[");
            if (list != null && list.size() > 0) {
                for (String value : list) {
                    jsonBuilder.append("\"");
                    jsonBuilder.append(value);
                    jsonBuilder.append("\"");
                    jsonBuilder.append(",");
                }
                // Overwrites the last element's trailing comma, so ["a","b" plus a comma becomes
                // ["a","b"].
                jsonBuilder.setCharAt(jsonBuilder.length() - 1, ']');
            } else {
                jsonBuilder.append("]");
            }
        }
        jsonBuilder.append(",");
        return jsonBuilder;
    }

    public static StringBuilder appendMapField(StringBuilder jsonBuilder, String name, Map<String, String> map) {// Map目前只解析String-String类型，实际情况根据需求重载
        jsonBuilder.append("\"");
        jsonBuilder.append(name);
        jsonBuilder.append("\"");
        jsonBuilder.append(":");
        if (map == null) {
            jsonBuilder.append("\"\"");
        } else {
            jsonBuilder.append("{");
            if (map != null && map.size() > 0) {
                // Entries follow the map's keySet iteration order. Each value is quoted, and a
                // null value is written as "null" inside quotes.
                for (String key : map.keySet()) {
                    jsonBuilder.append("\"");
                    jsonBuilder.append(key);
                    jsonBuilder.append("\"");
                    jsonBuilder.append(":");
                    jsonBuilder.append("\"");
                    jsonBuilder.append(map.get(key));
                    jsonBuilder.append("\"");
                    jsonBuilder.append(",");
                }
                // Replaces the final comma with the closing brace, as in the list case; an empty
                // map gives {}.
                jsonBuilder.setCharAt(jsonBuilder.length() - 1, '}');
            } else {
                jsonBuilder.append("}");
            }
        }
        jsonBuilder.append(",");
        return jsonBuilder;
    }

}
