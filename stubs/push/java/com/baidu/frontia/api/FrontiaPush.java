// Stand-in for Baidu's push SDK (Frontia), which no package registry serves. start() binds at
// once: it sends the push service's bind result (error 0, a user id and a channel id) as an
// explicit broadcast to the app's own receivers.
package com.baidu.frontia.api;

import android.content.Context;
import android.content.Intent;

public class FrontiaPush {
	public static final String STUB_USER_ID = "stub-user-1";
	public static final String STUB_CHANNEL_ID = "stub-channel-1";

	public static void start(Context context) {
		Intent it = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		it.setPackage(context.getPackageName());
		it.putExtra("method", "method_bind");
		it.putExtra("error_msg", 0);
		it.putExtra("appid", "stub-app");
		it.putExtra("user_id", STUB_USER_ID);
		it.putExtra("channel_id", STUB_CHANNEL_ID);
		it.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(it);
	}
}
