/*
 * Shows a web page in a screen. initUi finds the WebView and the progress view, turns on
 * JavaScript and hooks both clients so the progress view follows loading. initData, which
 * MyActivity.setContentView runs after initUi, then sets the nav title and loads mUrl. Each step
 * is skipped when its field is null, so subclasses must set titleStr and mUrl before initData, for
 * example in doGetBundleData.
 */
package com.telbefen.app.base;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbefen.app.dyzyz.R;
import com.telbefen.za.util.model.ShareModel;

/** Base of the web screens (layout v3_web_usual_v): shows titleStr and loads mUrl; proBar shows while loading. */
public class AWebActivity extends MyActivity {
	protected WebView mWebView;
	protected View proBar;
	protected String mUrl;
	protected String titleStr;
	protected ShareModel shareModel;

	@Override
	public void initUi() {
		super.initUi();
		mWebView = (WebView) findViewById(R.id.web_view);
		proBar = findViewById(R.id.pro_bar);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				proBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				proBar.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Both clients toggle proBar, so at 100 percent it hides even before
				// onPageFinished arrives.
				proBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		if (titleStr != null)
			navTitleTv.setText(titleStr);
		if (mUrl != null)
			mWebView.loadUrl(mUrl);
	}
}
