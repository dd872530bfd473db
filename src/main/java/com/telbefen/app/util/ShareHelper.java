/*
 * Joins a share model's title, content and url into newline-separated text, skipping blank parts,
 * and opens the system share chooser with it as plain text.
 */
package com.telbefen.app.util;

import android.content.Context;
import android.content.Intent;

import com.telbefen.za.util.model.ShareModel;

/** 分享：系统的分享选择框 */
public class ShareHelper {

	public static void begin(Context context, ShareModel sm) {
		StringBuilder text = new StringBuilder();
		for (String s : new String[] { sm.title, sm.content, sm.url }) {
			if (!StringUtil.emptyAll(s))
				text.append(text.length() > 0 ? "\n" : "").append(s);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// The subject always carries the title, even when it is blank.
		send.putExtra(Intent.EXTRA_SUBJECT, sm.title);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		context.startActivity(Intent.createChooser(send, "分享到"));
	}
}
