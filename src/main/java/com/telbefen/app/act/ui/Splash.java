/*
 * Shows the splash layout, then after SPLASH_DELAY milliseconds opens MainFrame and finishes
 * itself.
 */
package com.telbefen.app.act.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telbefen.app.base.MyActivity;
import com.telbefen.app.dyzyz.R;

/**
 * 启动页：显示应用名，稍后进入主界面并关闭自己
 */
public class Splash extends MyActivity {
	public static final String TAG = "Splash";
	private static final int SPLASH_DELAY = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the splash was left during the delay, MainFrame is not opened.
				if (isFinishing())
					return;
				startActivity(new Intent(Splash.this, MainFrame.class));
				// Finishing keeps Back in MainFrame from returning to the splash.
				finish();
			}
		}, SPLASH_DELAY);
	}
}
