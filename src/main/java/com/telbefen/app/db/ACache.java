/*
 * Caches Serializable objects as files in an "ACache" folder under the app cache dir, one file per
 * key, named after the key's hashCode. put writes with Java serialization and getAsObject reads
 * the object back; neither throws.
 */
package com.telbefen.app.db;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** 简单的磁盘缓存：按键把可序列化对象存成应用缓存目录下的文件 */
public class ACache {
	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, Serializable value) {
		try {
			// Overwrites any earlier file for the same key. On failure the stack trace is printed
			// and the caller is not told.
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(mDir, String.valueOf(key.hashCode()))));
			oos.writeObject(value);
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 没有或读不出时返回 null */
	public Object getAsObject(String key) {
		File f = new File(mDir, String.valueOf(key.hashCode()));
		if (!f.exists())
			return null;
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			// Any read or class error gives null, just like a missing key.
			return null;
		}
	}
}
