/*
 * String checks used by the picture code: emptiness, picture detection by extension, and lenient
 * integer parsing.
 */
package com.solrano.sendtopic.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	private static final String[] PIC_EXTS = { "jpg", "jpeg", "png", "gif", "bmp" };

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * 按扩展名判断是否图片文件
	 */
	public static boolean isPicFile(String path) {
		if (TextUtils.isEmpty(path) || path.lastIndexOf('.') < 0) {
			return false;
		}
		// Takes the extension after the last dot and lower-cases it with a fixed locale, so
		// "a/B.JPG" gives "jpg" and matches.
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		for (String e : PIC_EXTS) {
			if (e.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 转成整数, 不是数字时返回0
	 */
	public static int string2Int(String str) {
		try {
			// Null, blank or non-numeric input, or a value beyond int range, all yield 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
