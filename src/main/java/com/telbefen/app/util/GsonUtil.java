/*
 * Parses JSON with one shared Gson instance. Any parse or type error becomes null, so callers
 * check for null instead of catching.
 */
package com.telbefen.app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** JSON 解析，解析失败返回 null */
public class GsonUtil {
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, TypeToken<T> type) {
		try {
			return gson.fromJson(json, type.getType());
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T json2Object(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
