/*
 * Starts the push service and records whether the device is bound, in the same preference file
 * that ZYZApp.kv reads, under BIND_KEY.
 */
package com.telbefen.app.util;

import android.content.Context;

import com.baidu.frontia.api.FrontiaPush;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.config.CityConstant;

/** 百度推送 */
public class BDPushUtils {
	/** 应用配置中保存绑定状态的键 */
	public static final String BIND_KEY = "push_bind";

	/** 启动推送，绑定结果回到 MyPushMessageReceiver.onBind */
	public static void initMyPush() {
		FrontiaPush.start(ZYZApp.mApp);
	}

	public static void setBind(Context context, boolean bind) {
		// Uses its own editor and commits at once, apart from any puts still pending on kv.
		context.getSharedPreferences(CityConstant.APP_KV_FILE_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean(BIND_KEY, bind).commit();
	}
}
