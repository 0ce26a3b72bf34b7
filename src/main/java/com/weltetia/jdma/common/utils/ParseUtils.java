package com.weltetia.jdma.common.utils;

import java.util.Map;

import org.json.JSONObject;

public class ParseUtils {

    public static String toJsonString(Map<String, String> data) {
        return new JSONObject(data).toString();
    }

    /**
     * 非数字返回 0
     */
    public static long parseLong(String text) {
        try {
            // Null also gives 0, since Long.parseLong throws NumberFormatException for it.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
