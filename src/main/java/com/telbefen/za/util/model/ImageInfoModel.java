package com.telbefen.za.util.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A server picture (its file name) and, for uploads, the index of the local picture it came from.
 */
public class ImageInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String pic_url;
	public int index;

	@Override
	public String toString() {
		return "ImageInfoModel [pic_url=" + pic_url + ", index=" + index + "]";
	}
}
