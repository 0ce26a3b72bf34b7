/*
 * Wraps Gson conversion and never lets an exception escape: failures print a stack trace and
 * return a fallback. The fallbacks are an empty string for serializing, null for parsing one
 * object, and a new empty ArrayList for parsing a list. Each call creates its own Gson instance.
 */
package com.talrinor.payment.quanotor.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
	
	/**
	 * 单个javabean转换为json
	 */
	public static <T> String objectToJson(T obj,Class<T> claz){
		// A null object and a serialization failure both return "", so callers cannot tell the two
		// apart.
		String json = "";
		if(obj == null){
			return json;
		}
		
		try {
			Gson gson = new Gson();
			json = gson.toJson(obj, claz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	} 
	
	/**
	 * LIST转换为json
	 */
	public static <T> String listToJson(List<T> objs,Type type){
		String json = "";
		// An empty or null list gives "" rather than "[]".
		if(ListUtil.isEmpty(objs)){
			return json;
		}
		
		try {
			Gson gson = new Gson();
			json = gson.toJson(objs, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	//put into object
	public static <T> T jsonToObject(String json,Class<T> claz){
		// TextUtils.isEmpty covers both null and zero length, so either returns null without
		// parsing.
		if(TextUtils.isEmpty(json)){
			return null;
		}
		
		try {
			Gson gson = new Gson();
			T obj = gson.fromJson(json, claz);
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	//put into array
	public static <T> List<T> jsonToList(String json,Type type){
		if(!TextUtils.isEmpty(json)){
			try {
				Gson gson = new Gson();
				List<T> objList = gson.fromJson(json, type);
				return objList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on empty input or a parse failure, so those cases yield an empty, modifiable
		// list rather than null.
		return new ArrayList<T>();
	}
	
}
