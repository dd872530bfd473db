/*
 * Shows a short or long system toast. Overloads that take a resource id resolve it to text, and
 * each overload ends in the four-argument String version.
 */
package com.telbefen.app.view;

import android.content.Context;
import android.widget.Toast;

/** 提示；type（error、failed、info、success）为提示类别，longTime 为 true 时显示长一些 */
public class ToastFactory {

	/**
	 * The overloads without longTime always use the short duration.
	 */
	public static void toast(Context context, int resId, String type) {
		toast(context, context.getString(resId), type, false);
	}

	public static void toast(Context context, String msg, String type) {
		toast(context, msg, type, false);
	}

	public static void toast(Context context, int resId, String type, boolean longTime) {
		toast(context, context.getString(resId), type, longTime);
	}

	public static void toast(Context context, String msg, String type, boolean longTime) {
		Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
