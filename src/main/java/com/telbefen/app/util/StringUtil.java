package com.telbefen.app.util;

/** 字符串工具 */
public class StringUtil {

	/** null 或 "" */
	public static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	/** null、"" 或全是空白 */
	public static boolean emptyAll(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 长度：ASCII 字符算 1，中文（非 ASCII）字符算 2 */
	public static int strLength(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += s.charAt(i) < 128 ? 1 : 2;
		}
		return len;
	}
}
