/*
 * Opens a pushed notice as a web page. The notice id from the intent is added to the common
 * request parameters, and every parameter is appended as a query parameter to the feature-detail
 * API address, which becomes mUrl. Leaving by the left button or the back key never walks web
 * history: it closes the screen, launching MainFrame first if no entry by that name is registered.
 */
package com.telbefen.app.act.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.telbefen.app.act.ui.MainFrame;
import com.telbefen.app.api.Api;
import com.telbefen.app.base.AWebActivity;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;

import java.util.HashMap;

public class PushNoticeDetailWeb extends AWebActivity {
	public static final String TAG = "PushNoticeDetailWeb";
	private int noticeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// A missing "notice_id" extra yields 0, so the URL carries id=0; a value of 42 gives id=42
		// next to the shared parameters.
		noticeId = getIntent().getIntExtra("notice_id",0);
		HashMap<String, String> urlParams = AHttpParams.getInstance();
		urlParams.put("id", noticeId+"");
		Uri.Builder url = Uri.parse(Api.V_GET_FEATURE_DETAIL).buildUpon();
		for (String key : urlParams.keySet())
			url.appendQueryParameter(key, urlParams.get(key));
		mUrl = url.toString();
		titleStr = "推送";
	}
	
	@Override
	protected void leftBtnClick(View v) {
		exit();
	}
	
	@Override
	public void initData() {
		super.initData();
	}
	
	private void exit(){
		// 主界面不在栈中时先打开主界面
		if (!ZYZApp.mApp.getAppManager().containsName("MainFrame")) {
			Intent it = new Intent(this, MainFrame.class);
			startActivity(it);
		}
		ZYZApp.exitActivity(TAG);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls exit() on ACTION_DOWN, and the event still goes on to the default
		// handler afterwards.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exit();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
