package com.telbefen.za.util.model;

import java.io.Serializable;

/**
 * A picture on the device, as read from MediaStore.
 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** File path (MediaStore DATA). */
	public String data;
	/** Rotation in degrees (MediaStore ORIENTATION). */
	public int orientation;

	public String getData() {
		return data;
	}

	public int getOrientation() {
		return orientation;
	}
}
