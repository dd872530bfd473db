package com.telbefen.za.util.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.telbefen.za.util.model.CoverInfo;
import com.telbefen.za.util.model.ImageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore: albums (buckets) with their covers, and one album's pictures.
 */
public class MediaStoreDao {

	/** Columns read for every picture. */
	public static final String[] COVER_INFO = {
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.ORIENTATION,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME
	};

	/**
	 * One CoverInfo per album, in the order its first picture comes; the album's first picture is its cover.
	 * Never null: empty when nothing can be read.
	 */
	public static List<CoverInfo> queryCoverInfo(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		LinkedHashMap<String, CoverInfo> albums = new LinkedHashMap<String, CoverInfo>();
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
				CoverInfo coverInfo = albums.get(bucketId);
				if (coverInfo == null) {
					coverInfo = new CoverInfo();
					coverInfo.bucketId = bucketId;
					coverInfo.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					coverInfo.imageInfo = toImageInfo(cursor);
					albums.put(bucketId, coverInfo);
				}
				coverInfo.size++;
			}
			cursor.close();
		}
		return new ArrayList<CoverInfo>(albums.values());
	}

	/** The pictures of the album bucketId. Never null. */
	public static List<ImageInfo> queryImages(Context context, String bucketId) {
		List<ImageInfo> images = new ArrayList<ImageInfo>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COVER_INFO,
				MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { bucketId }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(toImageInfo(cursor));
			}
			cursor.close();
		}
		return images;
	}

	private static ImageInfo toImageInfo(Cursor cursor) {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		imageInfo.orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
		return imageInfo;
	}
}
