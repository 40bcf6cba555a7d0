/*
 * Storage check that is true only when external storage is mounted read-write.
 */
package com.solrano.common.utils;

import android.os.Environment;

public class Util {
	/**
	 * 外部存储卡是否可用
	 */
	public static boolean ExistExCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
