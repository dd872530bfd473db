/*
 * Forwards error, info and debug messages unchanged to android.util.Log under the caller's tag.
 */
package com.telbefen.app.util;

/** 日志：android.util.Log 的简单封装 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
