/*
 * Lenient number parsing that returns 0 instead of throwing.
 */
package com.solrano.common.utils;

public class UConvert {
	/**
	 * 字符串转 int, 不是数字时返回 0
	 */
	public static int ToInt(String s) {
		try {
			// Null, blank and out-of-range input all land in the catch and give 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 字符串转 double, 不是数字时返回 0
	 */
	public static double ToDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
