/*
 * Small helpers for checking local paths and for building paths under external storage.
 */
package com.solrano.sendtopic.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 本地文件工具
 */
public class FileUtil {

	public static boolean isExists(String path) {
		// A null or empty path returns false before any File is built.
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * 存储卡根目录, 以 / 结尾
	 */
	public static String getSDCardRoot() {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The trailing separator lets callers append a relative directory name directly.
		if (!root.endsWith(File.separator)) {
			root += File.separator;
		}
		return root;
	}
}
