/*
 * Shows a splash-advert page whose URL, title and share data come from the "cur_url", "cur_title"
 * and "cur_share" extras. The left button and the back key step back through web history. Once the
 * history is empty, both hand the exit to ZYZApp.back2Main rather than closing under TAG.
 */
package com.telbefen.app.act.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.telbefen.app.base.AWebActivity;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.za.util.model.ShareModel;

public class SplashAdWeb extends AWebActivity {
	
	public static final String TAG = "SplashAdWeb";
	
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
		shareModel = (ShareModel) getIntent().getSerializableExtra("cur_share");
	}
	
	@Override
	protected void leftBtnClick(View v) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			exitCurActivity();
		}
	}
	
	public void exitCurActivity(){
		ZYZApp.back2Main(this);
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
						// Reached only when no web history is left; the key event then also goes
						// to the default handler.
						exitCurActivity();
					}
				}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
