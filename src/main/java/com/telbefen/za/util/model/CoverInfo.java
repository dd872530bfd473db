package com.telbefen.za.util.model;

import java.io.Serializable;

/**
 * An album on the device: its name, picture count and cover picture.
 */
public class CoverInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** MediaStore BUCKET_ID, to list the album's pictures. */
	public String bucketId;
	public String name;
	public int size;
	public ImageInfo imageInfo;

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}
}
