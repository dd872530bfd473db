/*
 * Checks the active network; when nothing is connected it shows an error toast and returns false.
 * isNetOkWithToast runs the same check with the default message.
 */
package com.telbefen.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telbefen.app.view.ToastFactory;

/** 网络状态 */
public class NetUtil {

	/** 无网络时提示 msg（null 用默认提示）并返回 false */
	public static boolean isConnected(Context context, String msg) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null info means there is no active network at all.
		if (info != null && info.isConnected())
			return true;
		ToastFactory.toast(context, msg == null ? "网络不可用，请检查网络连接" : msg, "error");
		return false;
	}

	public static boolean isNetOkWithToast(Context context) {
		return isConnected(context, null);
	}
}
