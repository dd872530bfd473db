package com.telbefen.app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/** 视图工具 */
public class ViewUtils {

	/** 显示或隐藏 v 的软键盘 */
	public static void setKeyboardVisible(View v, boolean visible) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible)
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		else
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** 导航栏右侧文字按钮不可用（变灰） */
	public static void setNavRightFontBtnUnable(TextView btn) {
		btn.setEnabled(false);
		btn.setAlpha(0.5f);
	}

	public static void setNavRightFontBtnAble(TextView btn) {
		btn.setEnabled(true);
		btn.setAlpha(1f);
	}
}
