/*
 * File helpers: numbers for local file names, creating directories, and a thumbnail call that
 * forwards to UBitmap.
 */
package com.solrano.common.utils;

import android.graphics.Bitmap;

import java.io.File;

public class CFileUtil {
	/**
	 * 随机数, 用作本地文件名
	 */
	public static long getRandNum() {
		// Milliseconds times 1000 plus a value from 0 to 999; for example, time 5 with random 0.42
		// gives 5420.
		return System.currentTimeMillis() * 1000 + (long) (Math.random() * 1000);
	}

	/**
	 * 目录不存在时建立
	 */
	public static void createPath(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 本地图片的 width x height 缩略图
	 */
	public static Bitmap getThumbnailBitmap(String path, float width, float height) {
		// Float sizes are truncated to int, so 99.9 becomes 99.
		return UBitmap.getThumbnailBitmap(path, (int) width, (int) height);
	}
}
