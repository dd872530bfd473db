/*
 * Collects the files of a multipart upload by part name, refusing a null or nonexistent file at
 * once with FileNotFoundException.
 */
package com.zm.telbefen.http.my;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Files to upload in a multipart request, by part name. */
public class AjaxParams {
	/**
	 * Insertion order is kept; putting an existing key replaces its file but keeps its place.
	 */
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.exists())
			throw new FileNotFoundException(String.valueOf(file));
		files.put(key, file);
	}

	public Map<String, File> getFiles() {
		return files;
	}
}
