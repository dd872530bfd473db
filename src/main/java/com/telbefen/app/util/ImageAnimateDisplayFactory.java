/*
 * Makes Universal Image Loader listeners that fade an image in over 500 ms. The fade happens only
 * the first time a given uri finishes loading in this process.
 */
package com.telbefen.app.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** 图片显示动画：每个地址第一次显示时淡入 */
public class ImageAnimateDisplayFactory {
	/**
	 * One set shared by every listener, so a uri already shown on any screen is not faded again.
	 * Entries are never removed while the process lives.
	 */
	private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	public static ImageLoadingListener getInstance(int type) {
		return new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// add returns false for a uri already in the set, and that is what limits the fade
				// to the first display.
				if (loadedImage != null && view instanceof ImageView && displayedImages.add(imageUri)) {
					FadeInBitmapDisplayer.animate(view, 500);
				}
			}
		};
	}
}
