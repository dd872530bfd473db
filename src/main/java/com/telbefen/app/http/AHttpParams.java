package com.telbefen.app.http;

import android.text.TextUtils;

import com.telbefen.za.util.model.MobileUser;

import java.util.HashMap;

/** Common request params: a new map on each call, with the logged-in user's uid. */
public class AHttpParams {

	public static HashMap<String, String> getInstance() {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = MobileUser.getInstance().uid;
		if (!TextUtils.isEmpty(uid))
			params.put("uid", uid);
		return params;
	}
}
