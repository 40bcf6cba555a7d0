/*
 * Gson wrappers that create a new Gson for each call.
 */
package com.solrano.common.utils;

import com.google.gson.Gson;

public class JsonUtil {
	/**
	 * JSON 反序列化, 失败返回 null
	 */
	public static <T> T deserialiseFromGson(String json, Class<T> clz) {
		try {
			// Any parse exception is caught below, and the method then returns null.
			return new Gson().fromJson(json, clz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 对象序列化成 JSON
	 */
	public static String serialiseFromGson(Object obj) {
		// Gson writes a null object as the text "null".
		return new Gson().toJson(obj);
	}
}
