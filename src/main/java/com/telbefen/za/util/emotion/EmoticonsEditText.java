/*
 * An EditText that, after every text change, drops all ImageSpans and adds them back for each
 * complete emoticon code still present, sized to the text size. The Editable keeps the code
 * characters, so getText returns them.
 */
package com.telbefen.za.util.emotion;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/** 可输入表情的 EditText：文字里的表情代码显示成图片，getText() 仍是带代码的文字 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context) {
		super(context);
		init();
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 删改过的表情代码不再显示成图片
				for (ImageSpan span : s.getSpans(0, s.length(), ImageSpan.class))
					s.removeSpan(span);
				// The icon side is the current text size in pixels.
				EmoticonsTextView.addEmoticonSpans(getContext(), s, (int) getTextSize());
			}
		});
	}
}
