package com.branorio.common.bury.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.branorio.common.bury.commonutil.JDPayCommonSDKLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JDPayJsonUtil {
    /**
     *
     * @param json  json
     * @param clazz    class
     * @return object, or null if the json is empty or cannot be parsed
     */
    public static <T> T jsonToObject(String json,Class<T> clazz){
        // Null or empty input returns null without touching Gson; parse errors are printed and
        // also return null.
        if(!TextUtils.isEmpty(json)){
            Gson gson=new Gson();
            try {
                return gson.fromJson(json,clazz);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     *
     * @param object Object
     * @param clazz class
     * @return json String, or "" on failure
     */
    public static <T> String objectToJson(T object,Class<T> clazz){
        if(object!=null){
            Gson gson=new Gson();
            try {
                return gson.toJson(object,clazz);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     *
     * @param tList List
     * @param type Type
     * @return json String
     */
    public static <T> String listToJson(List<T> tList, Type type){
        // An empty or null list yields "" rather than "[]".
        if(!BuryListUtil.isEmpty(tList)){
            Gson gson=new Gson();
            try {
                return gson.toJson(tList,type);
            }catch(Exception e){
                e.printStackTrace();
                JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
            }
        }
        return "";
    }

    /**
     *
     * @param jsonList json
     * @param type type
     * @return List
     */
    public static <T> List<T> jsonToList(String jsonList,Type type){
        if(!TextUtils.isEmpty(jsonList)){
            Gson gson=new Gson();
            try{
                return gson.fromJson((jsonList),type);
            }catch(Exception e){
                e.printStackTrace();
                JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
            }
        }
        return new ArrayList<>();
    }
}
