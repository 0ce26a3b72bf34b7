/*
 * Converts JSON text into objects of a runtime Type, using a new Gson for each call. fromJsonToken
 * keeps generic types such as List<Bean> by taking the Type from a TypeToken. Null or blank input
 * and any Gson failure give null, so callers must expect null.
 */
package com.jd.toplife.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GsonParser {
    private static synchronized Object fromJson(Type type, String jsonStr) {
        Object returnType = null;
        if (jsonStr != null && !"".equals(jsonStr.trim())) {
            try {
                Gson gson = new Gson();
                returnType = gson.fromJson(jsonStr, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnType;
    }

    /**
     * 把JsonToken 转换为 对象
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T fromJsonToken(TypeToken<T> typeToken, String jsonStr) {
        return (T) fromJson(typeToken.getType(), jsonStr);
    }
}
