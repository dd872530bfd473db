/*
 * Builds an ACTION_VIEW intent for the parsed url, which the system hands to an app that can show
 * it.
 */
package com.telbefen.app.util;

import android.content.Intent;
import android.net.Uri;

/** 常用 Intent */
public class IntentFactory {

	/** 用浏览器打开 url */
	public static Intent getOpenUrlIntent(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
