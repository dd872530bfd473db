/*
 * A title-less dialog built in code with a prompt and two buttons. The dialog handles both clicks
 * and forwards them to a PictureSelectOnclickListenner: top to onTopButtonClick, bottom to
 * onBottomButtonClick. Neither click dismisses the dialog here, so the listener has to close it.
 * setHaveQuit controls whether back presses and outside taps may close it.
 */
package com.telbefen.app.zcxdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbefen.app.zcxlistener.PictureSelectOnclickListenner;

/** 提示完善个人信息的对话框：上按钮“去完善”，下按钮“取消” */
public class SetUserInfoDialog extends Dialog implements View.OnClickListener {
	private Button topBtn, bottomBtn;
	private PictureSelectOnclickListenner mListenner;

	public SetUserInfoDialog(Context context) {
		super(context);
		// The no-title feature must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(30, 30, 30, 30);
		TextView msg = new TextView(context);
		msg.setText("您的个人信息还不完善，请先完善个人信息");
		msg.setPadding(0, 0, 0, 30);
		root.addView(msg);
		topBtn = new Button(context);
		topBtn.setText("去完善");
		topBtn.setOnClickListener(this);
		root.addView(topBtn);
		bottomBtn = new Button(context);
		bottomBtn.setText("取消");
		bottomBtn.setOnClickListener(this);
		root.addView(bottomBtn);
		setContentView(root);
	}

	/** false：不能用返回键或点外面关闭 */
	public void setHaveQuit(boolean haveQuit) {
		// One flag sets both back-key cancelling and cancelling on an outside touch.
		setCancelable(haveQuit);
		setCanceledOnTouchOutside(haveQuit);
	}

	public void setListenner(PictureSelectOnclickListenner listenner) {
		mListenner = listenner;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks do nothing and the dialog stays open.
		if (mListenner == null)
			return;
		// Only the two buttons register this listener, so anything other than topBtn is the bottom
		// button.
		if (v == topBtn)
			mListenner.onTopButtonClick();
		else
			mListenner.onBottomButtonClick();
	}
}
