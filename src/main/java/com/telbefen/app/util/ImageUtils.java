package com.telbefen.app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.telbefen.app.config.CityConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 图片工具：临时目录、压缩、路径查找 */
public class ImageUtils {

	/** 拍照、裁剪、压缩图片的临时目录，以 "/" 结尾 */
	public static String getTmpImgPath() {
		// The path is built from the external storage root and two constant folder names; the
		// trailing "/" lets callers append a file name directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ CityConstant.APP_SD_FILE_NAME + "/" + CityConstant.TEMP_CACHE_NAME + "/";
	}

	public static void createImageThumbnail(Context context, String srcPath, String destPath,
			int maxSize, int quality) throws IOException {
		// An orientation of 0 means the matrix gets no rotation.
		createImageThumbnail(context, srcPath, destPath, maxSize, quality, 0);
	}

	/** 缩小到不超过 maxSize（不放大），旋转 orientation 度，以 JPEG 写到 destPath */
	public static void createImageThumbnail(Context context, String srcPath, String destPath,
			int maxSize, int quality, int orientation) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, so the size
		// is known without loading pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// The sample size doubles while halving once more would still leave the long side at or
		// above maxSize. Example: 4000x3000 with maxSize 800 gives 2000, then 1000, both at or
		// above 800, so 4; at 8 it would be 500, so the loop stops with about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= maxSize) {
			opts.inSampleSize *= 2;
		}
		Bitmap src = BitmapFactory.decodeFile(srcPath, opts);
		// A file the decoder cannot read ends here with an IOException.
		if (src == null)
			throw new IOException("cannot decode " + srcPath);
		// The fine scale uses the decoded size and is capped at 1, so small images are never
		// enlarged. Example: 1000 long side and maxSize 800 gives 0.8, so 800x600; a 600 px image
		// gives min(1, 1.33) = 1.
		float scale = Math.min(1f, maxSize * 1f / Math.max(src.getWidth(), src.getHeight()));
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		if (orientation != 0)
			m.postRotate(orientation);
		Bitmap out = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		File dest = new File(destPath);
		// Creates missing parent folders, such as the temp folder, before the file is opened.
		dest.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(dest);
		try {
			// compress reports failure by returning false, which becomes an IOException; the
			// finally block closes the stream either way.
			if (!out.compress(Bitmap.CompressFormat.JPEG, quality, fos))
				throw new IOException("cannot write " + destPath);
		} finally {
			fos.close();
		}
	}

	/** file:// 地址的文件路径；标准的 content:// 地址返回 null */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme()))
			return uri.getPath();
		return null;
	}

	/** 从媒体库查 content:// 地址的文件路径，查不到返回 null */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		String path = null;
		try {
			Cursor c = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null) {
				// Only the DATA column of the first row is read; a cursor with no rows leaves path
				// null.
				if (c.moveToFirst())
					path = c.getString(0);
				c.close();
			}
		} catch (Exception e) {
			// Any failure in the query is logged and turns into a null result.
			Log.e("ImageUtils", "query path failed: " + e);
		}
		return path;
	}

	/** 清空临时图片目录 */
	public static void cleanTmpImage() {
		// listFiles returns null when the folder does not exist or is not a directory, so the null
		// check covers a first run.
		File[] files = new File(getTmpImgPath()).listFiles();
		if (files != null)
			for (File f : files)
				FileUtil.deleteFile(f);
	}

	/** 按比例缩放水印 */
	public static Bitmap scaleWatermark(Bitmap b, float scale) {
		// Each side is rounded and kept at one pixel at least. Example: a 3 px side at scale 0.1
		// gives 0.3, which rounds to 0 and is raised to 1.
		return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
				Math.max(1, Math.round(b.getHeight() * scale)), true);
	}
}
