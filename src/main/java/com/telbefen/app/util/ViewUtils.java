/*
 * Small view helpers: show or hide the soft keyboard for a view, grey out or restore a text
 * button, and build a row of tab labels that highlight when clicked.
 */
package com.telbefen.app.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 视图工具 */
public class ViewUtils {

	/** 显示或隐藏 v 的软键盘 */
	public static void setKeyboardVisible(View v, boolean visible) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Showing needs the view itself, while hiding needs only its window token.
		if (visible)
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		else
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** 导航栏右侧文字按钮不可用（变灰） */
	public static void setNavRightFontBtnUnable(TextView btn) {
		btn.setEnabled(false);
		// Disabling and the half alpha go together; setNavRightFontBtnAble undoes both.
		btn.setAlpha(0.5f);
	}

	public static void setNavRightFontBtnAble(TextView btn) {
		btn.setEnabled(true);
		btn.setAlpha(1f);
	}

	/**
	 * 在 row 中按 labels 排一行标签（tag 为序号），点击时高亮并回调 l；首个标签先选中
	 */
	public static void fillTabs(final LinearLayout row, String[] labels, final View.OnClickListener l) {
		for (int i = 0; i < labels.length; i++) {
			TextView tv = new TextView(row.getContext());
			tv.setText(labels[i]);
			// The tag holds the label's index, so the shared listener can read which tab was
			// clicked through getTag.
			tv.setTag(i);
			tv.setPadding(24, 16, 24, 16);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every child is cast to TextView, so row must hold only TextViews. The
					// clicked one turns red and the rest dark gray.
					for (int j = 0; j < row.getChildCount(); j++) {
						TextView child = (TextView) row.getChildAt(j);
						child.setTextColor(child == v ? Color.RED : Color.DKGRAY);
					}
					// The caller's listener runs after recolouring and receives the clicked
					// TextView.
					l.onClick(v);
				}
			});
			row.addView(tv);
		}
		// Clicking child 0 selects the first tab and fires the listener with index 0 at once;
		// labels must not be empty, since this needs a child at index 0.
		row.getChildAt(0).performClick();
	}
}
