/*
 * A TextView whose setText turns text containing '[' into a SpannableStringBuilder and adds image
 * spans for known codes while keeping existing spans. addEmoticonSpans is shared with
 * EmoticonsEditText and EmoteInputView, and CODES and ICONS pair by index.
 */
package com.telbefen.za.util.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telbefen.app.dyzyz.R;

/** 显示表情的 TextView：把表情代码显示成图片，保留原有的其他样式 */
public class EmoticonsTextView extends TextView {
	/** 表情代码和对应图片 */
	public static final String[] CODES = { "[微笑]", "[大笑]", "[流泪]", "[生气]", "[害羞]", "[惊讶]", "[爱心]", "[赞]" };
	/**
	 * Must match CODES in length and order, since both are read with the same index.
	 */
	public static final int[] ICONS = { R.drawable.emo_smile, R.drawable.emo_laugh, R.drawable.emo_cry,
			R.drawable.emo_angry, R.drawable.emo_shy, R.drawable.emo_surprise, R.drawable.emo_heart, R.drawable.emo_good };

	public EmoticonsTextView(Context context) {
		super(context);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Text without '[' cannot hold a code, so it is passed on unchanged.
		if (text != null && text.toString().indexOf('[') >= 0) {
			SpannableStringBuilder sb = new SpannableStringBuilder(text);
			addEmoticonSpans(getContext(), sb, (int) getTextSize());
			text = sb;
		}
		super.setText(text, type);
	}

	/** 给 text 中还没有图片的表情代码加上 ImageSpan，图片边长 size */
	public static void addEmoticonSpans(Context context, Spannable text, int size) {
		String s = text.toString();
		for (int i = 0; i < CODES.length; i++) {
			// The search restarts one character after each match, so repeated codes are all found.
			// Example: "[赞][赞]" matches at 0 and then at 3.
			for (int start = s.indexOf(CODES[i]); start >= 0; start = s.indexOf(CODES[i], start + 1)) {
				int end = start + CODES[i].length();
				// Codes that already carry an image are skipped, so calling this again does not
				// stack images.
				if (text.getSpans(start, end, ImageSpan.class).length > 0)
					continue;
				Drawable d = context.getResources().getDrawable(ICONS[i]);
				// The bounds give the image its drawn size, a square of side size.
				d.setBounds(0, 0, size, size);
				// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
				text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
