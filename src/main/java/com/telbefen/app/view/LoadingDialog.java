/*
 * A title-less dialog built in code, with a spinner beside one line of text that starts as a
 * loading message and can be changed by string or resource id.
 */
package com.telbefen.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 加载中对话框：转圈加一行文字 */
public class LoadingDialog extends Dialog {
	private TextView mText;

	public LoadingDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(30, 30, 30, 30);
		root.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setPadding(20, 0, 0, 0);
		mText.setText("正在加载...");
		root.addView(mText);
		setContentView(root);
	}

	/**
	 * Both overloads only change the text, and they can be called while the dialog is showing.
	 */
	public void setLoadText(String text) {
		mText.setText(text);
	}

	public void setLoadText(int resId) {
		mText.setText(resId);
	}
}
