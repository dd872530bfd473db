/*
 * Returns a per-install id stored in private preferences under device_uuid; the first call creates
 * a random UUID and later calls return the stored one.
 */
package com.telbefen.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbefen.app.config.CityConstant;

import java.util.UUID;

/** 设备标识：第一次生成 UUID 并保存，之后一直用它 */
public class UUIDHelper {

	public static String create(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CityConstant.APP_KV_FILE_NAME, Context.MODE_PRIVATE);
		String id = sp.getString("device_uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is saved before it is returned.
			sp.edit().putString("device_uuid", id).commit();
		}
		return id;
	}
}
