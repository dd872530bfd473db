/*
 * Shows a web page in the shared web-view screen, with its URL, title and share data taken from
 * the launching intent. The navigation bar's left button and the hardware back key both step back
 * through the page history first. Only the left button closes the screen, through
 * ZYZApp.exitActivity under TAG, once no history is left.
 */
package com.telbefen.app.act.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.telbefen.app.base.AWebActivity;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.util.StringUtil;
import com.telbefen.za.util.model.MobileUser;
import com.telbefen.za.util.model.ShareModel;

public class AdWebDetail extends AWebActivity {
	
	public static final String TAG = "AdWebDetail";
	private MobileUser user = MobileUser.getInstance();
	
	public static final int DESIGNATE_DDRIVE = 0x03;
	public static final int MY_ILLEGAL = 4;
	private final int PROGRESS_GONE = 0x01;
	private final int PROGRESS_SHOW = 0x02;
	
	/**
	 * Bound to the thread that builds the activity, this handler shows or hides proBar for
	 * PROGRESS_SHOW and PROGRESS_GONE messages; other codes, or an interrupted thread, leave it
	 * unchanged.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){
				switch (msg.what) {
				case PROGRESS_GONE:
					proBar.setVisibility(View.GONE);
					break;
				case PROGRESS_SHOW:
					proBar.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_web_usual_v);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		titleStr = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("cur_url");
		shareModel = (ShareModel) getIntent().getSerializableExtra("shareModel");
	}
	
	@Override
	public void initData() {
		super.initData();
		// An intent with a missing or empty "title" extra gets a fixed fallback heading.
		if (StringUtil.empty(titleStr))
			navTitleTv.setText("公告");
	}
	
	@Override
	protected void leftBtnClick(View v){
		exitCurActivity();
	}
	
	public void exitCurActivity(){	
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			ZYZApp.exitActivity(TAG);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the key keeps the screen open while history remains; with no history the
		// default back handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
