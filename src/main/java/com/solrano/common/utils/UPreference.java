/*
 * Reads and writes values in the app's default SharedPreferences.
 */
package com.solrano.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 读写软件的默认配置文件
 */
public class UPreference {
	public static int getInt(Context context, String key, int def) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		// commit writes synchronously, so the calling thread waits until the preference file is
		// saved.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		// Same synchronous commit as putInt.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
