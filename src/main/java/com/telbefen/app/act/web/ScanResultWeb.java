/*
 * Shows the page for a scanned result, taking its URL and title from the "cur_url" and "cur_title"
 * extras. The left button and the back key both step back through web history, and close the
 * screen under TAG once the history is empty.
 */
package com.telbefen.app.act.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.telbefen.app.base.AWebActivity;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;

public class ScanResultWeb extends AWebActivity {
	public static final String TAG = "ScanResultWeb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		mUrl = getIntent().getStringExtra("cur_url");
		titleStr = getIntent().getStringExtra("cur_title");
	}
	
	@Override
	protected void leftBtnClick(View v) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			ZYZApp.exitActivity(TAG);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					} else {
						ZYZApp.exitActivity(TAG);
					}
				}
				break;
			case KeyEvent.ACTION_UP:
				
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
