/*
 * Builds image display options. Every type caches in memory and on disk and decodes as RGB_565
 * with the shared decodingOptions. Types 1, 2 and 6 then add their own placeholders; any other
 * type gets only the common settings.
 */
package com.telbefen.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telbefen.app.dyzyz.R;

/** Universal Image Loader 的显示选项：1 头像/标志，2 活动图片，6 相册封面 */
public class ImageDisplayOptionFactory {
	/** 所有选项共用的解码参数 */
	public static BitmapFactory.Options decodingOptions = new BitmapFactory.Options();

	public static DisplayImageOptions getInstance(int type) {
		// RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(decodingOptions);
		switch (type) {
		case 1:
			b.showImageForEmptyUri(R.drawable.default_car).showImageOnFail(R.drawable.default_car);
			break;
		case 2:
			b.showImageOnLoading(R.drawable.pic_loading_s).showImageForEmptyUri(R.drawable.pic_loading_s)
					.showImageOnFail(R.drawable.pic_loading_s);
			break;
		case 6:
			// Turns off the disk cache set above and applies the EXIF orientation of the image.
			b.cacheOnDisk(false).considerExifParams(true).showImageOnFail(R.drawable.pic_loading_s);
			break;
		}
		return b.build();
	}
}
