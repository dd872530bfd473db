/*
 * Builds a single-choice dialog from a RadioDialogData: its title, the choices from its string
 * array resource and the preselected index. It returns the builder, so the caller adds buttons and
 * shows the dialog.
 */
package com.telbefen.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telbefen.app.model.RadioDialogData;

/** 对话框 */
public class DialogFactory {

	/** 单选对话框：rd 的字符串数组，选中 selectIndex，标题 title */
	public static AlertDialog.Builder createRadioDialog(Context context,
			DialogInterface.OnClickListener listener, RadioDialogData rd) {
		return new AlertDialog.Builder(context).setTitle(rd.title)
				.setSingleChoiceItems(rd.stringArrayId, rd.selectIndex, listener);
	}
}
