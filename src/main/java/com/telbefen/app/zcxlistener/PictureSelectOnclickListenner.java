/*
 * Callback for a two-button dialog, with one method per button; SetUserInfoDialog calls it.
 */
package com.telbefen.app.zcxlistener;

/** 两个按钮的对话框的点击监听 */
public interface PictureSelectOnclickListenner {
	void onTopButtonClick();

	void onBottomButtonClick();
}
