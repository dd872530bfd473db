/*
 * Produces digit-only strings from the clock: epoch milliseconds, or local time as fourteen
 * digits.
 */
package com.telbefen.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 时间：用作文件名，只含数字 */
public class MyTime {

	/** 毫秒时间戳 */
	public static String getTimStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** yyyyMMddHHmmss */
	public static String getCurTime() {
		// Locale.US keeps the digits ASCII whatever language the device uses.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
