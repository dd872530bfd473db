/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel.
 */
package com.telbefen.app.util;

import android.content.Context;

/** 单位换算 */
public class UnitUtil {

	/** dp 转 px */
	public static int dip2px(Context context, float dp) {
		// Example: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
