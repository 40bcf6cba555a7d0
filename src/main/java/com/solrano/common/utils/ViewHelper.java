/*
 * Builds LinearLayout params from pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
 */
package com.solrano.common.utils;

import android.widget.LinearLayout;

public class ViewHelper {
	/**
	 * LinearLayout 的布局参数
	 */
	public static LinearLayout.LayoutParams getLLParam(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}
}
