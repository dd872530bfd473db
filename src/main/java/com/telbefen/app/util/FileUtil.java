/*
 * File helpers: the extension of a path and a recursive delete.
 */
package com.telbefen.app.util;

import java.io.File;

/** 文件工具 */
public class FileUtil {

	/** 扩展名（不含点），没有时返回 "" */
	public static String getFileFormat(String path) {
		if (StringUtil.empty(path))
			return "";
		int dot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a folder name, so "a.b/c" gives "" while
		// "x/y.jpg" gives "jpg".
		return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
	}

	/** 删除文件或整个目录 */
	public static boolean deleteFile(File file) {
		// listFiles gives null for a plain file, so only folders recurse. The result reports only
		// the top-level delete.
		File[] children = file.listFiles();
		if (children != null)
			for (File f : children)
				deleteFile(f);
		return file.delete();
	}
}
