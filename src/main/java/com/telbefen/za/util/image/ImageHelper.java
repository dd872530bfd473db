/*
 * Compresses a picked image into a temporary file, uploads it as a multipart POST and reports the
 * outcome to a caller's Handler; it also builds watermarked bitmaps and media URLs.
 * startUploadImage runs the compression on a pool thread. An inner Handler on the calling thread's
 * Looper then receives the compress-success message and calls uploadImage, whose Volley callbacks
 * send one Message per request to the caller's handler. Upload requests carry the TAG tag, which
 * cancelUploadRequest uses to cancel them and to clear queued pool tasks. The remaining methods
 * are stateless helpers.
 */
package com.telbefen.za.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.Request.Method;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.http.MultiPartRequest;
import com.telbefen.app.util.FileUtil;
import com.telbefen.app.util.GsonUtil;
import com.telbefen.app.util.ImageUtils;
import com.telbefen.app.util.Log;
import com.telbefen.app.util.MyThreadPool;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.view.ToastFactory;
import com.telbefen.za.util.model.ImageInfo;
import com.telbefen.za.util.model.ImageInfoModel;
import com.telbefen.za.util.model.JsonHolder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;
import com.zm.telbefen.http.my.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

@SuppressWarnings("serial")
public class ImageHelper {
	public static final String TAG = "ImageHelper";
	public static final int IMAGE_TYPE_INTERACT = 1;
	public static final int IMAGE_TYPE_CAR_PIC = 2;
	public static final int IMAGE_TYPE_ROAD_CONDITION = 3;
	public static final int IMAGE_TYPE_AVATAR = 4;
	public static final int IMAGE_TYPE_DRIVER_LICENSE = 5;
	public static final int IMAGE_TYPE_USED_CAR = 6;
	public static final int MEDIA_TYPE_VOICE = 7;

	/**
	 * Message.what codes sent to the caller's Handler, each with an ImageInfoModel holding the
	 * index in obj; the compress-success code only travels to the inner handler of
	 * startUploadImage.
	 */
	public static final int UPLOAD_IMAGE_SUCCESS_CODE = 2049;
	public static final int UPLOAD_IMAGE_FAILED_CODE = 2050;
	public static final int UPLOAD_IMAGE_COMPRESS_SUCCESS_CODE = 2051;
	public static final int UPLOAD_IMAGE_COMPRESS_FAILED_CODE = 2052;

	/** 图片缩略图标记 */
	public static final String PIC_THUMB = "thumb";

	/**
	 * Must be called on a thread with a Looper, because the no-argument Handler below binds to the
	 * caller's Looper, and uploadImage then starts on that thread. A compression failure reaches
	 * the caller as UPLOAD_IMAGE_FAILED_CODE. If the file is missing after a successful
	 * compression, no message reaches the caller.
	 */
	public static void startUploadImage(final Context context, final ImageInfo imageInfo, final Handler handler,
			final int index, final int type) {
		final String filePath = getUploadFileName(index, type);
		final Message message = new Message();
		final ImageInfoModel imgUploadState = new ImageInfoModel();
		imgUploadState.index = index;
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPLOAD_IMAGE_COMPRESS_SUCCESS_CODE:
					Log.e(TAG, "-----压缩成功----"+index);
					File file = new File(filePath);
					if (file != null && file.exists()) {
						uploadImage(context, file, handler, index, type);
					}
					break;
				}
			}
		};

		ThreadPoolExecutor myThreadPool = MyThreadPool.createThreadPool();
		myThreadPool.execute(new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					Log.e(TAG, "-----开始压缩----");
					// A non-zero orientation selects the overload that also takes the rotation;
					// zero uses the plain overload.
					if(imageInfo.getOrientation()!= 0){
						ImageUtils.createImageThumbnail(context, imageInfo.getData(), filePath, 720, 80, imageInfo.getOrientation());
					} else {
						ImageUtils.createImageThumbnail(context, imageInfo.getData(), filePath, 720, 80);
					}
					// Signals the inner handler instead of calling uploadImage here, so the upload
					// starts on the Looper thread and not on the pool thread.
					mHandler.sendEmptyMessage(UPLOAD_IMAGE_COMPRESS_SUCCESS_CODE);
				} catch (Exception e) {
					Log.e(TAG, "-----压缩失败----");
					e.printStackTrace();
					message.what = UPLOAD_IMAGE_FAILED_CODE;
					message.obj = imgUploadState;
					handler.sendMessage(message);
				}
			}
		});
	}
	
	/**
	 * Builds the path from index and type, e.g. index 3 and type 4 give the tmp dir plus /3/4; a
	 * second upload with the same pair writes to the same file.
	 */
	private static String getUploadFileName(int index, int type) {
		StringBuilder uploadFile = new StringBuilder(ImageUtils.getTmpImgPath());
		uploadFile.append("/").append(index).append("/").append(type);
		return uploadFile.toString();
	}

	/**
	 * Sends the file under the form field "file". A FileNotFoundException is only logged, and the
	 * request is still queued. Exactly one Message, with the index in an ImageInfoModel, goes to
	 * handler from whichever callback runs.
	 */
	public static void uploadImage(Context context, final File file, final Handler handler,
			final int index, final int type) {
		Log.e(TAG, "-----开始上传图片----filePath:" + file.getPath());
		final Message message = new Message();
		final ImageInfoModel imgUploadState = new ImageInfoModel();
		imgUploadState.index = index;

		AjaxParams params = new AjaxParams();
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "-----开传上传图片失败----");
		}
		final String url = "http://203.0.113.10:8080/user/updateHeadImg.json";
		// Request a string response from the provided URL.
		MultiPartRequest uploadImageRequest = new MultiPartRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "-----上传图片返回值----response:" + response);
				// The temporary file is deleted as soon as any response arrives, before the body
				// is checked; the error callback leaves it in place.
				FileUtil.deleteFile(file);
				JsonHolder<HashMap<String, String>> jsonHolder = GsonUtil.fromJson(response,
						new TypeToken<JsonHolder<HashMap<String, String>>>() {
						});
				// Success needs all of these: a parsed holder, code 1, non-null data and a
				// non-empty headImg value, which becomes pic_url. Anything else is reported as
				// failure.
				if (jsonHolder != null && jsonHolder.code == 1 && jsonHolder.data != null
						&& !StringUtil.empty(jsonHolder.data.get("headImg"))) {
					Log.e(TAG, "-----上传图片成功----");
					imgUploadState.pic_url = jsonHolder.data.get("headImg");
					message.what = UPLOAD_IMAGE_SUCCESS_CODE;
					message.obj = imgUploadState;
				} else {
					Log.e(TAG, "-----上传图片失败----");
					message.obj = imgUploadState;
					message.what = UPLOAD_IMAGE_FAILED_CODE;
				}
				handler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "  上传图片异常");
				message.obj = imgUploadState;
				message.what = UPLOAD_IMAGE_FAILED_CODE;
				handler.sendMessage(message);
			}
		}, params);
		// The response is kept out of Volley's cache, and the tag is what lets cancelUploadRequest
		// find this request.
		uploadImageRequest.setShouldCache(false);
		uploadImageRequest.setTag(TAG);
		// Add the request to the RequestQueue.
		AHttp.getMultiRequestQueue(ZYZApp.mApp).add(uploadImageRequest);
	}

	/**
	 * Starts an asynchronous load through the shared ImageLoader; every listener callback is
	 * empty, so the caller receives nothing back.
	 */
	public static void downloadImg(Context context, String curImgUrl) {
		Log.e(TAG, "-----下载图片----");
		ImageLoader.getInstance().loadImage(curImgUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Returns null when origB is null, and origB itself when markB is null. Otherwise it draws
	 * both onto a new ARGB_8888 bitmap the size of origB and leaves origB unchanged.
	 */
	public static Bitmap createBitmapForFotoMix(Bitmap origB, Bitmap markB) {
		Bitmap bitmap = origB;
		if (origB == null) {
			bitmap = null;
		} else if (markB != null) {
			int oWidth = origB.getWidth();
			int oHeight = origB.getHeight();
			int mWidth = markB.getWidth();
			int mHeight = markB.getHeight();
				int newWidth, newHeight;
				// Shrink the watermark so it takes at most half of the image width
				if (oWidth < mWidth * 2) {
					// Example: a 600-wide image and a 400-wide mark give 600 < 800, so the factor
					// 600 / 800 = 0.75 is passed and the mark's new size is read back.
					markB = ImageUtils.scaleWatermark(markB, (oWidth * 1f) / (mWidth * 2));
					mWidth = markB.getWidth();
					mHeight = markB.getHeight();
				}
				newWidth = oWidth;
				newHeight = oHeight;
				Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(newBitmap);
				canvas.drawBitmap(origB, 0, 0, null);
				// Puts the mark in the bottom-right corner, 10 pixels in from the right edge and
				// flush with the bottom, e.g. a 600x400 image and a 300x100 mark give (290, 300).
				canvas.drawBitmap(markB, newWidth - mWidth - 10, newHeight - mHeight, null);
				bitmap = newBitmap;
		} 
		return bitmap;
	}
	
	/**
	 * Clearing the queue drops only tasks still waiting in the pool returned by createThreadPool,
	 * so a compression already running continues. Cancelling by TAG then covers the requests made
	 * by uploadImage.
	 */
	public static void cancelUploadRequest() {
		// 清空上传队列
		ThreadPoolExecutor myThreadPool = MyThreadPool.createThreadPool();
		myThreadPool.getQueue().clear();

		// 停止所有上传请求
		AHttp.getMultiRequestQueue(ZYZApp.mApp).cancelAll(TAG);
	}
	
	public static void uploadFailedTag(){
		ToastFactory.toast(ZYZApp.mApp, "图片上传失败", "error");
	}

	public static String getThumbImageUrl(String imgKey) {
		return new StringBuffer("http://media.example/get.php").append("?").append("id")
				.append("=").append(imgKey).append(PIC_THUMB).toString();
	}
	
	/**
	 * Unlike the other key-based builders here, no thumb marker is appended.
	 */
	public static String getCompereHeadThumb(String imgKey) {
		return new StringBuffer("http://media.example/get.php").append("?").append("id")
				.append("=").append(imgKey).toString();
	}
	
	public static String getFrdHeadUrl(String pic_url) {
		return new StringBuffer("http://media.example/get.php").append("?").append("id")
				.append("=").append(pic_url).append(PIC_THUMB).toString();
	}
	
	public static String getBrandLogoPath(String pic_url) {
		return new StringBuffer("http://media.example/get.php").append("?").append("id")
				.append("=").append(pic_url).append(PIC_THUMB).toString();
	}
	
	/** 获得直播活动缩略图URL */
	public static String getAliveActThumbImgPth(String pic_url) {
		// Differs from getAliveActOriginImgPth only by the "sl" prefix in front of the file name.
		return new StringBuffer("http://203.0.113.10:8080").append("/")
				.append("uploadFile/activityImage/sl").append(pic_url).toString();
	}
	
	/** 获得直播活动原图URL */
	public static String getAliveActOriginImgPth(String pic_url) {
		return new StringBuffer("http://203.0.113.10:8080").append("/")
				.append("uploadFile/activityImage/").append(pic_url).toString();
	}
}
