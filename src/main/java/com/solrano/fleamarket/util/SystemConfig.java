/*
 * Stores app runtime values in the "systemconfig" preferences file through static string and long
 * accessors, each opening the file on demand.
 */
package com.solrano.fleamarket.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 软件运行时要记住的值(定位结果, 头像地址, 下载编号等)
 */
public class SystemConfig {
	private static final String NAME = "systemconfig";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String def) {
		return sp(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes the value before returning, so a read straight after sees it.
		sp(context).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, String key, long def) {
		return sp(context).getLong(key, def);
	}

	public static void putLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}
}
