/*
 * A horizontal strip with one image per emoticon from EmoticonsTextView's CODES and ICONS. A tap
 * replaces the selection in the linked EmoticonsEditText with that code, and the edit text's
 * watcher then draws the code as an image. Until setEditText is called, taps do nothing.
 */
package com.telbefen.za.util.emotion;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** 表情面板：一行表情，点一个就在输入框光标处插入它的代码 */
public class EmoteInputView extends LinearLayout implements View.OnClickListener {
	private EmoticonsEditText mEditText;

	public EmoteInputView(Context context) {
		super(context);
		init();
	}

	public EmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		// ICONS is indexed by the CODES position, so both arrays must stay the same length and
		// order.
		for (int i = 0; i < EmoticonsTextView.CODES.length; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(EmoticonsTextView.ICONS[i]);
			iv.setContentDescription(EmoticonsTextView.CODES[i]);
			iv.setPadding(8, 16, 8, 16);
			// The tag holds the code text that onClick inserts.
			iv.setTag(EmoticonsTextView.CODES[i]);
			iv.setOnClickListener(this);
			// Width 0 with weight 1 gives every icon an equal share of the row.
			addView(iv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setEditText(EmoticonsEditText editText) {
		mEditText = editText;
	}

	@Override
	public void onClick(View v) {
		if (mEditText == null)
			return;
		Editable text = mEditText.getText();
		// A missing cursor gives -1, which is raised to 0, so the code then goes at the start.
		int start = Math.max(mEditText.getSelectionStart(), 0);
		int end = Math.max(mEditText.getSelectionEnd(), 0);
		// min and max handle a selection made backwards. Example: start 5 and end 2 replace
		// characters 2 to 5.
		text.replace(Math.min(start, end), Math.max(start, end), (String) v.getTag());
	}
}
